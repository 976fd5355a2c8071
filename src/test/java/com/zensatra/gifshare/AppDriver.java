package com.zensatra.gifshare;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.InterstitialAd;
import com.zensatra.utils.ZensaTra_Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: from the launcher, through the screens it opens. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Statics outlive a test in Robolectric's sandbox; a new process starts with these. */
    public static void newProcess() {
        // Values a new process starts with; DBName names the free database until launch chooses.
        ZensaTra_Const.state = null;
        ZensaTra_Const.loadgridonstart = 0;
        ZensaTra_Const.loaditemindx = 0;
        ZensaTra_Const.glbImgDetails = null;
        ZensaTra_Const.SelectedimgID = -1;
        ZensaTra_Const.selectedimgpos = -1;
        ZensaTra_Const.DBName = "dbF.sqlite";
        // Billing ownership, the interstitial count and FileProvider's static cache outlive a test
        // too.
        BillingClient.resetForTest();
        InterstitialAd.shownForTest = 0;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper, letting background work finish, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds with 20 ms sleeps, about 4 s, before failing.
        for (int i = 0; i < 200; i++) {
            // Idle first so the condition sees posted work; the sleep gives background threads
            // time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The intent the activity started last, waiting for it if need be. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here, not asked for
        // again.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        // Only explicit intents can be followed; setup runs create, start and resume.
        assertNotNull(intent.getComponent());
        try {
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the manifest's launcher activity. */
    public static SplashActivity launchSplash() {
        Context context = RuntimeEnvironment.getApplication();
        return follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Launches the app and waits out the splash for the category list. */
    public static CategoryActivity launch() {
        return follow(nextStarted(launchSplash()));
    }

    /** Taps a category row and follows the screen it opens. */
    public static <T extends Activity> T openRow(CategoryActivity categories, int position) {
        ListView list = categories.findViewById(R.id.categoryListView);
        // The click passes a freshly built row view, with the position as id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(nextStarted(categories));
    }

    /** Opens a GIF grid row and waits for the grid to load from the database. */
    public static GIFImageGridActivity openGrid(CategoryActivity categories, int position) {
        GIFImageGridActivity grid = openRow(categories, position);
        // The adapter is set only once the database load is done.
        waitFor(() -> ((GridView) grid.findViewById(R.id.gridimages)).getAdapter() != null);
        return grid;
    }
}
