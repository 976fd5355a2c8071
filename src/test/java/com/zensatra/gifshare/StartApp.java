/*
 * Single test that builds the launcher activity, then polls the main looper every 50 ms until the
 * splash starts its next screen. It builds that screen and prints its title, then the title and
 * info text of each category list row. It asserts nothing; the output goes to standard output.
 */
package com.zensatra.gifshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Starts the app under Robolectric as its launcher does and prints the screen it reaches (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches the manifest's MAIN/LAUNCHER activity and follows it past the splash. */
    @Test
    public void app() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        // Gives up after 100 rounds, about five seconds; next is then still null and building the
        // next screen fails.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + " \"" + ((TextView) screen.findViewById(R.id.txt_title)).getText() + "\"");
        // Expects the reached screen to hold the category list. Rows come from getView directly,
        // so no layout pass is needed.
        ListView list = screen.findViewById(R.id.categoryListView);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txttitle)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.txtinfo)).getText());
        }
    }
}
