/*
 * Shows the splash layout, then asks the billing library which in-app products are owned before
 * going further. Owned products decide whether ads are shown, which is stored in shared
 * preferences, and which bundled SQLite file name is put in the shared static
 * ZensaTra_Const.DBName. Once that name is chosen, the database is created through DBhandler. Only
 * then does showSplash start ad initialization and a two-second timer that opens CategoryActivity,
 * so navigation waits on the billing setup callback.
 */
package com.zensatra.gifshare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zensatra.dbmanager.DBhandler;
import com.zensatra.utils.ZensaTra_Const;

import java.util.List;

/** Splash screen. */
public class SplashActivity extends Activity {

    /**
     * Set only by the purchase loop in the billing callback and read right after it to pick the
     * database file; both start false for each new activity instance.
     */
    boolean isGifPack1Purchased = false;
    boolean isGifPack2Purchased = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

        // Ads default to on at every launch, and only an owned remove_ads purchase found below
        // turns them off. commit writes synchronously, so the default is stored before the billing
        // query runs.
        SharedPreferences sharedPreferences = this.getSharedPreferences(ZensaTra_Const.PREFERENCES_NAME, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ZensaTra_Const.SHOULD_SHOW_ADS, true).commit();

        final BillingClient billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The null and size checks skip the loop when nothing is returned, leaving both
                // pack flags false and ads on.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                if (purchasesResult != null) {
                    if (purchasesResult.getPurchasesList() != null) {
                        if (purchasesResult.getPurchasesList().size() > 0) {
                            for (Purchase purchase : purchasesResult.getPurchasesList())
                            {
                                // Only fully purchased items count, so a pending purchase leaves
                                // its flag unchanged.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                {
                                    if (purchase.getSku().equals("remove_ads")) {
                                        sharedPreferences.edit().putBoolean(ZensaTra_Const.SHOULD_SHOW_ADS, false).commit();
                                    }

                                    if (purchase.getSku().equals("gif_pack_1")) {
                                        isGifPack1Purchased = true;
                                    }

                                    if (purchase.getSku().equals("gif_pack_2")) {
                                        isGifPack2Purchased = true;
                                    }


                                }
                            }
                        }
                    }
                }

                // Maps owned packs to a database file: both packs give dbF12.sqlite, only pack 1
                // gives dbF1.sqlite, only pack 2 gives dbF2.sqlite, and none gives dbF.sqlite. For
                // example, gif_pack_2 plus remove_ads yields dbF2.sqlite with ads turned off.
                if (isGifPack1Purchased && isGifPack2Purchased) {
                    ZensaTra_Const.DBName = "dbF12.sqlite";
                } else if (isGifPack1Purchased) {
                    ZensaTra_Const.DBName = "dbF1.sqlite";
                } else if (isGifPack2Purchased) {
                    ZensaTra_Const.DBName = "dbF2.sqlite";
                } else {
                    ZensaTra_Const.DBName = "dbF.sqlite";
                }

                // DBName must be set before this call, since Databasehelper.getDbVersion also
                // reads the static name when checking the stored version.
                DBhandler databasehelper = new DBhandler();
                databasehelper.createAppDB(SplashActivity.this, ZensaTra_Const.DBName, ZensaTra_Const.DBVersion);

                showSplash();
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });



	}

    private void showSplash(){
        // initialize admob
        MobileAds.initialize(SplashActivity.this, new OnInitializationCompleteListener(){
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                System.out.println("in here");
            }
        });

        Thread timerThread = new Thread()
        {
            public void run()
            {
                try
                {
                    synchronized (this)
                    {
                        // Waits on the thread's own monitor for about two seconds; an interrupt
                        // only ends the wait early, and navigation still runs.
                        wait(2000);
                    }
                }
                catch (InterruptedException e)
                {

                }
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {

                        Intent intent = new Intent(SplashActivity.this, CategoryActivity.class);
                        // finish runs before startActivity so the splash leaves the back stack.
                        // REORDER_TO_FRONT brings an already running CategoryActivity in the task
                        // forward instead of creating another one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        finish();
                        startActivity(intent);
                    }
                });
            }
        };
        timerThread.start();

    }

} // Class Ends
