/*
 * Runs the in-app store for four one-time items through the Play Billing Library. onCreate wires
 * the checkboxes, builds the BillingClient with a purchase listener and connects; once connected,
 * it asks for item details in the background and ticks and locks the items already owned. Buy
 * gathers ticked, unlocked items into pendingPurchaseList and starts one billing flow per item;
 * the listener acknowledges each new purchase and removes its item, and when the list is empty a
 * dialog restarts the app. Reset consumes every item in the purchase history so it can be bought
 * again.
 */
package com.zensatra.gifshare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends BaseActivity {
	/**
	 * Used from every callback below, and only after startConnection has reported OK.
	 */
	private BillingClient billingClient;
	CheckBox removeAdsCheck,GifPack1Check,GifPack2Check,GifPackAllCheck;
	/**
	 * Item ids waiting for acknowledgement, filled by Buy and drained by the acknowledge callback;
	 * an id added twice needs two acknowledgements before the list empties.
	 */
	List<String> pendingPurchaseList = new ArrayList<String>();
	/**
	 * Stays null until the details query answers, and Buy does nothing while it is null.
	 */
	List<SkuDetails> skuDetailsListLocal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_activity);
		txtTitle.setText("Stick Texting Store");
		btnBack.setVisibility(View.GONE);
		removeAdsCheck = (CheckBox) findViewById(R.id.checkRemoveAds);
		GifPack1Check = (CheckBox) findViewById(R.id.checkGF1);
		GifPack2Check = (CheckBox) findViewById(R.id.checkGF2);
		GifPackAllCheck = (CheckBox) findViewById(R.id.checkGFAll);
		
		// The separate packs and the all-pack exclude each other: ticking pack 1 or 2 clears the
		// all-pack, and ticking the all-pack clears both.
		GifPack1Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifPackAllCheck.setChecked(false);
            }
        });
		
		GifPack2Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifPackAllCheck.setChecked(false);
            }
        });
		
		GifPackAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifPack1Check.setChecked(false);
                GifPack2Check.setChecked(false);
            }
        });
		
		// The listener gets the result of every billing flow launched by this client. The library
		// requires enablePendingPurchases before build.
		billingClient = BillingClient.newBuilder(PurchaseActivity.this).setListener(new PurchasesUpdatedListener() {
	         @Override
	         public void onPurchasesUpdated(BillingResult billingResult,
	                                        @Nullable List<Purchase> purchases) {
	            // Cancelled or failed flows fail this test and are ignored, so their ids stay in
	            // pendingPurchaseList.
	            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
	                  && purchases != null) {
	               for (final Purchase p: purchases) {
	                  // Pending purchases and ones already acknowledged are skipped, so each
	                  // completed purchase is acknowledged once.
	                  if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED
	                        && !p.isAcknowledged()) {
	                     // Acknowledge the purchase.
	                     AcknowledgePurchaseParams acknowledgePurchaseParams = 
	                        AcknowledgePurchaseParams.newBuilder()
	                        .setPurchaseToken(p.getPurchaseToken())
	                        .build();
	                     billingClient.acknowledgePurchase(
	                        acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
	                           @Override
	                           public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
	                              if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
	                            	  // Only the first matching entry is removed, thanks to the
	                            	  // break.
	                            	  for(int i=0;i<pendingPurchaseList.size();i++){
	                            		  if(p.getSku().equals(pendingPurchaseList.get(i))){
	                            			  pendingPurchaseList.remove(i);
	                            			  break;
	                            		  }
	                            	  }
	                            	  // With remove_ads and gif_pack_1 bought, the list goes from
	                            	  // two entries to one to none, and only the second
	                            	  // acknowledgement shows the dialog.
	                            	  if(pendingPurchaseList.size() == 0){
	                            		  
	                            		  
	                            		  AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseActivity.this);
										builder.setCancelable(false);
										builder.setTitle("Success");
										builder.setMessage("Stick Texting will restart to apply your purchases");
										builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Opening the splash screen reloads the app so it
												// picks up the new purchases.
												startActivity(new Intent(PurchaseActivity.this,SplashActivity.class));
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
	                            		  
	                            	  }
	                              }
	                           }
	                        });
	                  }
	               }
	            }
	         }
	      }).enablePendingPurchases().build();
		// The connection is asynchronous; nothing below it in onCreate waits for it.
		billingClient.startConnection(new BillingClientStateListener() {
	         @Override
	         public void onBillingSetupFinished(BillingResult billingResult) {
	         if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
	            List<String> skuList = new ArrayList<> ();
	            skuList.add("remove_ads");
	            skuList.add("gif_pack_1");
	            skuList.add("gif_pack_2");
	            skuList.add("gif_pack_all");
	            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
	            // All four ids are one-time in-app products, not subscriptions.
	            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
	            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener(){
	               @Override
	               public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
	            	   // Stored whatever the response code, so a failed query can leave it null.
	            	   skuDetailsListLocal = skuDetailsList;
	               }
	            });
	            // Runs as soon as the details query is sent, without waiting for its answer,
	            // because it reads purchases directly from the client.
	            populatePurchasedItems();
	         }
	         }

	         @Override
	         public void onBillingServiceDisconnected() {
	            System.out.println("in here");
	         }
	      });
		
		Button resetBttn = (Button) findViewById(R.id.resetButton);
		resetBttn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The boxes are unlocked at once, before any consume call has finished.
            removeAdsCheck.setEnabled(true);
			removeAdsCheck.setChecked(false);
			GifPack1Check.setChecked(false);
			GifPack1Check.setEnabled(true);
			GifPack2Check.setChecked(false);
			GifPack2Check.setEnabled(true);
			GifPackAllCheck.setChecked(false);
			GifPackAllCheck.setEnabled(true);
			
			// The history lists each item bought on this account, so each one is consumed below.
			billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, 
	            new PurchaseHistoryResponseListener() {
	               @Override
	               public void onPurchaseHistoryResponse(
	                  BillingResult billingResult,
	                 List<PurchaseHistoryRecord> purchasesList) {
	                  // Check if the billing call is successful and
	                  // the returned purchase history list is not null.
	               if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
	                  && purchasesList != null) {
	                  for (final PurchaseHistoryRecord purchase: purchasesList) {
	                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
	                           .setPurchaseToken(purchase.getPurchaseToken())
	                           .setDeveloperPayload(purchase.getDeveloperPayload())
	                           .build();
	                        billingClient.consumeAsync(
	                           consumeParams, new ConsumeResponseListener () {
	                              @Override
	                              public void onConsumeResponse(BillingResult billingResult, String outToken) {
	                        	  // Success is judged by an empty debug message, not by the
	                        	  // response code.
	                        	  boolean isSuccess = TextUtils.isEmpty(billingResult.getDebugMessage());
	                                 if(isSuccess){
	                                	 if(purchase.getSku().equals("remove_ads")){
	                                		 SharedPreferences.Editor et = getSharedPreferences("MyPreferences", MODE_PRIVATE).edit();
	                                   		 // Consuming remove_ads sets should_show_ads back to
	                                   		 // true, so ads come back.
	                                   		 et.putBoolean("should_show_ads", true);
	                                   		 et.commit();
	                                	 }
	                                	 Toast.makeText(PurchaseActivity.this,"item "+purchase.getSku()+"canceled",Toast.LENGTH_SHORT).show();
	                                 }
	                              }
	                           }
	                        );
	                    }
	                  }
	               }
	         });
			
        }
    });
		
		Button buy = (Button) findViewById(R.id.buttonBuy);
		buy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
        	// Disabled boxes mark items already owned, so they are never added to the pending list
        	// even when ticked.
        	if(removeAdsCheck.isEnabled()){
    			if(removeAdsCheck.isChecked()){
    				pendingPurchaseList.add("remove_ads");
    			}
    				
    		}
    		if(GifPack1Check.isEnabled()){
    			if(GifPack1Check.isChecked()){
    				pendingPurchaseList.add("gif_pack_1");
    			}
    		}
    		if(GifPack2Check.isEnabled()){
    			if(GifPack2Check.isChecked()){
    				pendingPurchaseList.add("gif_pack_2");
    			}
    		}
    		if(GifPackAllCheck.isEnabled()){
    			if(GifPackAllCheck.isChecked()){
    				pendingPurchaseList.add("gif_pack_all");
    			}
    		}
    		// Ids stay in the pending list even when processPendingPurchases returns early, so a
    		// later Buy adds them again.
    		processPendingPurchases();
        }
    });
		
	}
	
	private void populatePurchasedItems()
	   {
	      // queryPurchases answers at once from the client, with no callback.
	      Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
	      List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
	      if (queryPurchases  != null  && queryPurchases.size() > 0) {
	         for (Purchase purchase: queryPurchases) {
	        	 // Only completed purchases tick and lock a box; pending ones leave it open for
	        	 // Buy.
	        	 if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
		             if(purchase.getSku().equals("remove_ads")){
		            	 removeAdsCheck.setChecked(true);
		            	 removeAdsCheck.setEnabled(false);
		             }else if(purchase.getSku().equals("gif_pack_1")){
		            	 GifPack1Check.setChecked(true);
		            	 GifPack1Check.setEnabled(false);
		             }
		             if(purchase.getSku().equals("gif_pack_2")){
		            	 GifPack2Check.setChecked(true);
		            	 GifPack2Check.setEnabled(false);
		             }
		             if(purchase.getSku().equals("gif_pack_all")){
		            	 GifPackAllCheck.setChecked(true);
		            	 GifPackAllCheck.setEnabled(false);
		             }
	        	 }
	         }
	      }
	   }
	
	private void processPendingPurchases()
	   {
	      // SKU details may not have been loaded yet
	      if (skuDetailsListLocal == null) {
	         return;
	      }
	      // Each pending id is matched to its details by name; an id with no details is skipped
	      // and gets no flow.
	      for (String s: pendingPurchaseList) {
	        for(SkuDetails details: skuDetailsListLocal){
	    		if(details.getSku().equals(s)){
	    			 BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
	                    .setSkuDetails(details)
	                    .build();
	                 // One billing flow is launched for each matched id, in the order the ids were
	                 // added.
	                 billingClient.launchBillingFlow(PurchaseActivity.this, billingFlowParams);
	    			break;
	    		}
	    	}
	      }
	   }

}
