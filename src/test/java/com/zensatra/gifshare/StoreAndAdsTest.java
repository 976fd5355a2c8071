/*
 * Robolectric tests for purchases and ads. Each test resets the process, then sets which products
 * BillingClient reports as owned before launching. They check which database launch picks, whether
 * banners and interstitials show, how the store's checkboxes follow ownership, that finished
 * purchases lead to a restart, that reset turns ads back on, and that a tapped GIF animates.
 * Helpers idle the main looper after each action so posted work runs before the assertions.
 */
package com.zensatra.gifshare;

import static com.zensatra.gifshare.AppDriver.follow;
import static com.zensatra.gifshare.AppDriver.nextStarted;
import static com.zensatra.gifshare.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.InterstitialAd;
import com.zensatra.utils.ZensaTra_Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {

    /**
     * Category row of the With Punch Line grid, whose size differs between databases.
     */
    private static final int WITH_PUNCH_LINE = 2;

    @Before
    public void setUp() {
        AppDriver.newProcess();
    }

    @Test
    public void launchPicksTheDatabaseOfTheOwnedPacks() {
        // Owned packs map to a database name, whatever their order: both packs give dbF12.sqlite,
        // and the grid grows from 3 to 5 GIFs.
        String[][] cases = {{}, {"gif_pack_1"}, {"gif_pack_2"}, {"gif_pack_2", "gif_pack_1"}};
        String[] databases = {"dbF.sqlite", "dbF1.sqlite", "dbF2.sqlite", "dbF12.sqlite"};
        int[] withPunchLine = {3, 4, 4, 5};
        for (int i = 0; i < cases.length; i++) {
            // Each case needs a fresh process, since DBName is a static chosen at launch.
            AppDriver.newProcess();
            BillingClient.ownForTest(cases[i]);
            GIFImageGridActivity grid = AppDriver.openGrid(AppDriver.launch(), WITH_PUNCH_LINE);
            assertEquals(databases[i], ZensaTra_Const.DBName);
            assertEquals(withPunchLine[i], gridView(grid).getAdapter().getCount());
        }
    }

    @Test
    public void adsShowBannersAndOneInterstitialAfterEachShare() {
        CategoryActivity categories = AppDriver.launch();
        // With nothing owned, launch stores should_show_ads as true.
        assertTrue(adsOn());
        assertBannerShown(categories, R.id.adView_category, true);
        GIFImageGridActivity grid = AppDriver.openGrid(categories, WITH_PUNCH_LINE);
        assertBannerShown(grid, R.id.adView, true);

        shareAndComeBack(grid);
        assertEquals(1, InterstitialAd.shownForTest);
        // A resume without a share shows no further interstitial; the count stays at one.
        comeBack(grid);
        assertEquals(1, InterstitialAd.shownForTest);
    }

    @Test
    public void ownedRemoveAdsTurnsAdsOff() {
        BillingClient.ownForTest("remove_ads");
        CategoryActivity categories = AppDriver.launch();
        assertFalse(adsOn());
        assertBannerShown(categories, R.id.adView_category, false);
        GIFImageGridActivity grid = AppDriver.openGrid(categories, WITH_PUNCH_LINE);
        assertBannerShown(grid, R.id.adView, false);

        shareAndComeBack(grid);
        assertEquals(0, InterstitialAd.shownForTest);
    }

    @Test
    public void storeLocksOwnedItemsAndBuysOnlyCheckedFreeOnes() {
        BillingClient.ownForTest("remove_ads", "gif_pack_1");
        PurchaseActivity store = store();
        // Owned items show checked and disabled; unowned ones show unchecked and enabled.
        assertBox(store, R.id.checkRemoveAds, true, false);
        assertBox(store, R.id.checkGF1, true, false);
        assertBox(store, R.id.checkGF2, false, true);
        assertBox(store, R.id.checkGFAll, false, true);

        // Only the newly checked pack is launched for purchase, and no owned item is included.
        store.findViewById(R.id.checkGF2).performClick();
        store.findViewById(R.id.buttonBuy).performClick();
        idle();
        assertEquals(List.of("gif_pack_2"), BillingClient.launchedForTest());
        // Launching a purchase alone shows no dialog, and on reopening the pack is still unowned
        // and enabled.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertBox(reopen(store), R.id.checkGF2, false, true);
    }

    @Test
    public void acknowledgedPurchasesAskForARestartThatAppliesThem() {
        PurchaseActivity store = store();
        store.findViewById(R.id.checkGF1).performClick();
        store.findViewById(R.id.checkGF2).performClick();
        store.findViewById(R.id.buttonBuy).performClick();

        // The success dialog waits until both checked packs are bought; one of the two shows
        // nothing.
        BillingClient.buyForTest("gif_pack_1");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        BillingClient.buyForTest("gif_pack_2");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Success", shadowOf(dialog).getTitle().toString());

        // Confirming restarts at the splash screen. The splash then picks the database for both
        // packs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent restart = nextStarted(store);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Follows the splash and waits for its next start, by which time launch has set DBName.
        nextStarted(follow(restart));
        assertEquals("dbF12.sqlite", ZensaTra_Const.DBName);
    }

    @Test
    public void resetConsumesPurchasesAndTurnsAdsBackOn() {
        BillingClient.ownForTest("remove_ads", "gif_pack_2");
        PurchaseActivity store = store();
        assertFalse(adsOn());

        // waitFor polls until the reset has written the ads preference back to true.
        store.findViewById(R.id.resetButton).performClick();
        waitFor(this::adsOn);
        // The store already open updates its remove-ads box too, not only a reopened one.
        assertBox(store, R.id.checkRemoveAds, false, true);
        PurchaseActivity reopened = reopen(store);
        assertBox(reopened, R.id.checkRemoveAds, false, true);
        assertBox(reopened, R.id.checkGF2, false, true);
    }

    @Test
    public void tappingAGifAnimatesItFromItsGifFile() throws Exception {
        GridView grid = gridView(AppDriver.openGrid(AppDriver.launch(), WITH_PUNCH_LINE));
        tapGif(grid, 0);
        assertAnimated(grid, 0, "Angry_Stomp");
        tapGif(grid, 1);
        assertAnimated(grid, 1, "Happy_Dance");
        // Selecting a second GIF hides the first cell's animation.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.animatedGifView).getVisibility());
    }

    private static GridView gridView(Activity grid) {
        return grid.findViewById(R.id.gridimages);
    }

    private static PurchaseActivity store() {
        GIFImageGridActivity grid = AppDriver.openGrid(AppDriver.launch(), WITH_PUNCH_LINE);
        // The grid's back button opens the store.
        grid.btnBack.performClick();
        Intent next = nextStarted(grid);
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        PurchaseActivity store = follow(next);
        idle();
        // Clears the dialogs shown while the store opened, so tests see only the dialogs their own
        // actions raise.
        ShadowAlertDialog.reset();
        return store;
    }

    private static PurchaseActivity reopen(PurchaseActivity store) {
        PurchaseActivity again = follow(new Intent(store, PurchaseActivity.class));
        idle();
        return again;
    }

    private static void shareAndComeBack(GIFImageGridActivity grid) {
        tapGif(gridView(grid), 0);
        grid.findViewById(R.id.imgviewallmedia).performClick();
        nextStarted(grid);
        comeBack(grid);
    }

    private static void comeBack(Activity grid) {
        // A manual pause and resume stands for coming back from the share target; the tests expect
        // an interstitial on the first return after a share.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(grid);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(grid);
        idle();
    }

    private static void tapGif(GridView grid, int position) {
        idle();
        grid.getChildAt(position).findViewById(R.id.itemimgvw).performClick();
        idle();
    }

    private static void assertAnimated(GridView grid, int position, String filename) throws Exception {
        View cell = grid.getChildAt(position);
        ImageView gif = cell.findViewById(R.id.animatedGifView);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.itemimgvw).getVisibility());
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        try (InputStream in = grid.getContext().getAssets().open("images/" + filename + ".gif")) {
            Bitmap expected = BitmapFactory.decodeStream(in);
            // The shown drawable must equal the asset decoded as a single bitmap, which ties the
            // animation to that GIF file.
            assertTrue(((BitmapDrawable) gif.getDrawable()).getBitmap().sameAs(expected));
        }
    }

    private static void assertBannerShown(Activity screen, int banner, boolean shown) {
        idle();
        // Idles first so posted work that shows or hides the banner has run.
        assertEquals(shown ? View.VISIBLE : View.GONE, screen.findViewById(banner).getVisibility());
    }

    private static void assertBox(Activity store, int box, boolean checked, boolean enabled) {
        CheckBox check = store.findViewById(box);
        assertEquals(checked, check.isChecked());
        assertEquals(enabled, check.isEnabled());
    }

    private boolean adsOn() {
        // Reads the flag the app stores; it is false if never written.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("should_show_ads", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
