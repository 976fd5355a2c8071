/*
 * Robolectric tests that start the app from its launcher and walk its screens: category list, GIF
 * grids, favourites, sharing, recents, search, help, keyboard tutorial and the More screen. Before
 * each test, process statics are reset and the category list is launched. Screens are then opened
 * through AppDriver, and the tests check views, started intents and rows of the app's SQLite
 * database. Database helpers open the dbF.sqlite file read-write for one statement and close it
 * again, so each check reads what the app has written.
 */
package com.zensatra.gifshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.zensatra.utils.ZensaTra_Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The app's screens, driven from the launcher: jobs 1-7, 9, 11 and 12 of JOBS.md. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Category titles in list order. Rows 0 to 4 open grids, row 5 opens the keyboard tutorial and
     * row 6 opens More.
     */
    private static final String[] ROWS = {"Favorites", "Recents", "With Punch Line", "Without Punch Line", "New", "Keyboard", "More"};
    /**
     * Prefix that each tutorial page's instruction text starts with, indexed by page.
     */
    private static final String[] STEPS = {"- Go to Setting", "- Select Language", "- Check Stick", "- You must allow", "- Set Stick", "1. Select"};
    private final Application app = RuntimeEnvironment.getApplication();
    private CategoryActivity categories;
    /**
     * Request from the latest openSearch, kept so returnFrom can hand the result back to the grid
     * with the same intent.
     */
    private ShadowActivity.IntentForResult searchRequest;

    @Before
    public void setUp() {
        // Statics are reset before launching because the launch reads them and Robolectric keeps
        // them between tests.
        AppDriver.newProcess();
        categories = AppDriver.launch();
    }

    @Test
    public void launchCopiesTheFreeDatabaseOnceAndKeepsFavouritesAcrossLaunches() {
        assertEquals("dbF.sqlite", ZensaTra_Const.DBName);
        // Long-pressing the first GIF of the With Punch Line grid (Angry_Stomp) marks it
        // favourite, and that must survive a relaunch.
        longPress(grid(2), 0);
        relaunch();
        assertEquals(List.of("Angry_Stomp"), names(grid(0)));

        // With a different stored version, the test expects the relaunch to bring back a database
        // without the favourite.
        sql("update tblVersion set version = 52");
        relaunch();
        assertEquals(List.of(), names(grid(0)));
    }

    @Test
    public void categoryRowsShowTheirTitlesAndOpenTheirScreens() {
        ListView list = categories.findViewById(R.id.categoryListView);
        assertEquals(ROWS.length, list.getAdapter().getCount());
        for (int row = 0; row < ROWS.length; row++) {
            View view = list.getAdapter().getView(row, null, list);
            assertEquals(ROWS[row], text(view, R.id.txttitle));
            assertNotNull(((ImageView) view.findViewById(R.id.imgknot)).getDrawable());
            list.performItemClick(view, row, row);
            // Rows 0 to 4 start the grid screen, row 5 the keyboard tutorial and row 6 More.
            Class<?> screen = row < 5 ? GIFImageGridActivity.class : row == 5 ? KeyboardSettingActivity.class : MoreActivity.class;
            assertEquals(screen.getName(), AppDriver.nextStarted(categories).getComponent().getClassName());
            if (row < 5) {
                // Grid rows store their category id in shared preferences as 101 plus the row: row
                // 0 gives "101" and row 4 gives "105".
                assertEquals("" + (101 + row), app.getSharedPreferences("MyPreferences", 0).getString("catagory_id", null));
            }
        }
    }

    @Test
    public void gridShowsEachCategoryAndATapSelectsAGif() {
        // Expected GIF names for each grid row. Favorites and Recents start empty, so those two
        // grids show the no-content text.
        String[][] gifs = {{}, {}, {"Angry_Stomp", "Happy_Dance", "Hello_Wave"}, {"Chill_Relax", "Sad_Rain"}, {"Happy_Dance", "Sad_Rain"}};
        for (int row = 0; row < gifs.length; row++) {
            GIFImageGridActivity grid = grid(row);
            assertEquals(ROWS[row], title(grid));
            assertEquals(Arrays.asList(gifs[row]), names(grid));
            assertEquals(gifs[row].length == 0 ? View.VISIBLE : View.GONE, grid.findViewById(R.id.txtnocontent).getVisibility());
        }
        GIFImageGridActivity grid = grid(2);
        // Waits until the first cell holds a decoded bitmap still before tapping.
        AppDriver.waitFor(() -> ((ImageView) cell(grid, 0).findViewById(R.id.itemimgvw)).getDrawable() instanceof BitmapDrawable still
                && still.getBitmap() != null);
        tap(grid, 1);
        // The tapped position becomes the global selection, and only that cell shows its animated
        // view.
        assertEquals("Happy_Dance", ZensaTra_Const.glbImgDetails.getImage_Name());
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.animatedGifView).getVisibility());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.animatedGifView).getVisibility());
    }

    @Test
    public void longPressSetsAFavouriteAndInFavouritesClearsIt() {
        GIFImageGridActivity grid = grid(3);
        longPress(grid, 1);
        assertEquals(1, favourite("Sad_Rain"));
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.itemfev).getVisibility());
        tap(grid, 0);
        // A long press on the animated view of a selected cell also sets the favourite, as on the
        // still.
        cell(grid, 0).findViewById(R.id.animatedGifView).performLongClick();
        assertEquals(1, favourite("Chill_Relax"));

        GIFImageGridActivity favourites = grid(0);
        assertEquals(List.of("Chill_Relax", "Sad_Rain"), names(favourites));
        // In the Favorites grid a long press clears the favourite and drops the row from the list
        // at once.
        longPress(favourites, 0);
        assertEquals(List.of("Sad_Rain"), names(favourites));
        assertEquals(0, favourite("Chill_Relax"));
    }

    @Test
    public void shareButtonsSendTheSelectedGifToTheirApps() throws Exception {
        // Gives the device a default SMS app so the messaging button has a package to target.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.example.sms");
        GIFImageGridActivity grid = grid(2);
        tap(grid, 1);
        File gif = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Happy_Dance.gif");
        Uri content = Uri.parse("content://com.zensatra.provider/pictures/Happy_Dance.gif");
        // Background tasks now start 300 ms late. click waits for the started intent through
        // nextStarted, so each send is checked only after that work is done.
        ShadowPausedAsyncTask.overrideExecutor(CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS));
        assertSend(click(grid, R.id.imgvwmms), "org.example.sms", "image/gif", content);
        // The file in the pictures folder must be a byte-for-byte copy of the asset.
        try (InputStream asset = app.getAssets().open("images/Happy_Dance.gif")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(gif.toPath()));
        }
        assertSend(click(grid, R.id.imgvwmail), "com.whatsapp", "image/gif", content);
        // The third button shares a file URI to the same file, not the content URI.
        assertSend(click(grid, R.id.imgvwmessnger), "com.facebook.orca", "image/gif", Uri.fromFile(gif));
        Intent chooser = click(grid, R.id.imgviewallmedia);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share-all button wraps its send intent in a chooser, with no target package.
        Intent all = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSend(all, null, "image/gif", content);
    }

    @Test
    public void aRecycledCellKeepsTheStillItIsReboundTo() {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the test decides their order.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        GIFImageGridActivity grid = grid(2);
        ImageView still = cell(grid, 0).findViewById(R.id.itemimgvw);
        // Runs only the first queued task; the load queued for cell 0 is still pending.
        background.remove(0).run(); // the adapter's preload caches every still; cell 0's own load waits
        GridView cells = grid.findViewById(R.id.gridimages);
        // Rebinds cell 0's view to position 1, as a scrolling grid recycles it, while cell 0's own
        // load is still queued.
        cells.getAdapter().getView(1, cell(grid, 0), cells);
        Drawable cached = still.getDrawable();
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Running the stale load later must not replace the still shown for the new position.
        assertSame(cached, still.getDrawable());
    }

    @Test
    public void shareAsksForASelectionAndAlertsWhenTheAppIsMissing() {
        GIFImageGridActivity grid = grid(2);
        int[] buttons = {R.id.imgvwmms, R.id.imgvwmail, R.id.imgvwmessnger, R.id.imgviewallmedia};
        for (int button : buttons) {
            grid.findViewById(button).performClick();
        }
        // With nothing selected, each of the four buttons shows a toast and starts nothing.
        assertEquals(buttons.length, ShadowToast.shownToastCount());
        assertEquals("Please select image to share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());

        tap(grid, 0);
        // startActivity now fails for intents that no installed activity handles, so the first
        // three buttons show their not-available alerts.
        shadowOf(app).checkActivities(true);
        String[] alerts = {"Messaging service", "WhatsApp", "Facebook Messenger service"};
        for (int i = 0; i < alerts.length; i++) {
            grid.findViewById(buttons[i]).performClick();
            assertEquals(alerts[i] + " not available on this device.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void recentsListSharedGifsNewestFirst() throws Exception {
        GIFImageGridActivity grid = grid(2);
        // Shares positions 0, 2 and 1 in that order, pausing briefly between them. Recents must
        // list them newest first: 1, 2, 0.
        for (int position : new int[] {0, 2, 1}) {
            tap(grid, position);
            click(grid, R.id.imgvwmail);
            Thread.sleep(5);
        }
        assertEquals(List.of("Happy_Dance", "Hello_Wave", "Angry_Stomp"), names(grid(1)));
    }

    @Test
    public void searchByKeywordsOrCategoryComesBackAsSearchResults() {
        GIFImageGridActivity grid = grid(2);
        SearchActivity search = openSearch(grid);
        // Backing out gives no OK result, so the grid keeps its category title and three GIFs.
        search.onBackPressed();
        returnFrom(search, grid);
        assertEquals("With Punch Line", title(grid));
        assertEquals(3, names(grid).size());

        search = openSearch(grid);
        ((EditText) search.findViewById(R.id.keyword_edit_field)).setText("mad, dance");
        searchButton(search, 1).performClick();
        returnFrom(search, grid);
        assertEquals("Search Results", title(grid));
        assertEquals(List.of("Angry_Stomp", "Happy_Dance"), names(grid));

        search = openSearch(grid);
        ((Spinner) search.findViewById(R.id.spinner)).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        searchButton(search, 3).performClick();
        returnFrom(search, grid);
        assertEquals("Search Results", title(grid));
        assertEquals(List.of("Sad_Rain"), names(grid));

        search = openSearch(grid);
        // A keyword search with an empty field comes back with five GIFs.
        searchButton(search, 1).performClick();
        returnFrom(search, grid);
        assertEquals(5, names(grid).size());
    }

    @Test
    public void helpShowsTheHelpTextAndDoneClosesIt() throws Exception {
        GIFImageGridActivity grid = grid(2);
        grid.findViewById(R.id.btn_help).performClick();
        HelpActivity help = AppDriver.follow(AppDriver.nextStarted(grid));
        // The web view's loaded data must contain the raw help resource, decoded as UTF-8.
        try (InputStream raw = app.getResources().openRawResource(R.raw.helptext)) {
            String loaded = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadData().data;
            assertTrue(loaded.contains(new String(raw.readAllBytes(), "UTF-8")));
        }
        assertEquals("Done", text(help.getWindow().getDecorView(), R.id.btn_back));
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void keyboardTutorialTurnsItsSixPages() {
        KeyboardSettingActivity tutorial = AppDriver.openRow(categories, 5);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        ViewGroup indicators = tutorial.findViewById(R.id.footer);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, indicators.getChildCount());
        assertPage(tutorial, 0);
        // Previous on the first page and next on the last page leave the page unchanged.
        tutorial.findViewById(R.id.butpre).performClick();
        assertPage(tutorial, 0);
        tutorial.findViewById(R.id.butnxt).performClick();
        assertPage(tutorial, 1);
        // Tapping an indicator jumps straight to that indicator's page.
        indicators.getChildAt(4).performClick();
        assertPage(tutorial, 4);
        pager.setCurrentItem(5);
        assertPage(tutorial, 5);
        tutorial.findViewById(R.id.butnxt).performClick();
        assertPage(tutorial, 5);

        // A fresh tutorial opens on page 0 and its next button still works.
        tutorial.finish();
        KeyboardSettingActivity again = AppDriver.openRow(categories, 5);
        assertPage(again, 0);
        again.findViewById(R.id.butnxt).performClick();
        assertPage(again, 1);
    }

    @Test
    public void moreOpensMailBrowserAndVideosAndBackCloses() {
        MoreActivity more = AppDriver.openRow(categories, 6);
        assertMail(click(more, R.id.txtcontus), "support@gifapp.example");
        assertMail(click(more, R.id.txttellfrnd), "");
        assertView(click(more, R.id.txtaboutus), "http://www.gifapp.example");
        assertView(click(more, R.id.txtmorstictxting), "https://play.google.com/store");
        assertView(click(more, R.id.txtvw_videolink_sticktxt), "vnd.youtube://PD5Ln5obI5U");
        assertView(click(more, R.id.txtvw_videolink_colgseries), "vnd.youtube://awj67qqax4o");
        assertView(click(more, R.id.txtvw_videolink_gifdownloadmanger), "vnd.youtube://QR6fq5YMC_w");

        // A browser activity is registered for https and activity checks are switched on. The
        // video link then cannot open its app scheme, so it falls back to the https address and
        // shows the toast.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        assertView(click(more, R.id.txtvw_videolink_colgseries), "https://www.youtube.com/watch?v=awj67qqax4o");
        assertEquals("YouTube Player is not installed. Redirecting to browser", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.btn_back).performClick();
        assertTrue(more.isFinishing());
    }

    /**
     * A new process in effect: statics are reset and the app is launched again, while files and
     * preferences stay.
     */
    private void relaunch() {
        AppDriver.newProcess();
        categories = AppDriver.launch();
    }

    private GIFImageGridActivity grid(int row) {
        return AppDriver.openGrid(categories, row);
    }

    /**
     * Reads the grid's backing list rather than its views, so items that are not laid out count
     * too.
     */
    private static List<String> names(GIFImageGridActivity grid) {
        return grid.imagelists.stream().map(gif -> gif.getImage_Name()).collect(Collectors.toList());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.txt_title);
    }

    /**
     * Idles the main looper so the grid has laid out its children. The position is a child index,
     * so it works only for cells on screen.
     */
    private static View cell(GIFImageGridActivity grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((GridView) grid.findViewById(R.id.gridimages)).getChildAt(position);
    }

    private static void tap(GIFImageGridActivity grid, int position) {
        // Taps and long presses go to the still image view inside the cell.
        cell(grid, position).findViewById(R.id.itemimgvw).performClick();
    }

    private static void longPress(GIFImageGridActivity grid, int position) {
        cell(grid, position).findViewById(R.id.itemimgvw).performLongClick();
    }

    /**
     * Returns the next intent the screen starts, polling until one appears.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return AppDriver.nextStarted(screen);
    }

    private static void assertSend(Intent send, String target, String type, Uri stream) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(target, send.getPackage());
        assertEquals(type, send.getType());
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private SearchActivity openSearch(GIFImageGridActivity grid) {
        grid.findViewById(R.id.imgvwsearch).performClick();
        searchRequest = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), searchRequest.intent.getComponent().getClassName());
        // follow builds search as a separate activity, so the grid is paused here and resumed in
        // returnFrom. The lifecycle then matches a real switch of screens.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(grid);
        return AppDriver.follow(searchRequest.intent);
    }

    private static View searchButton(SearchActivity search, int child) {
        // Buttons are found by child index among the spinner's siblings; the tests use 1 for
        // keywords and 3 for category.
        return ((ViewGroup) search.findViewById(R.id.spinner).getParent()).getChildAt(child);
    }

    private void returnFrom(SearchActivity search, GIFImageGridActivity grid) {
        assertTrue(search.isFinishing());
        ListAdapter before = ((GridView) grid.findViewById(R.id.gridimages)).getAdapter();
        // Delivers the search's result code and data intent to the grid, as onActivityResult
        // would.
        shadowOf(grid).receiveResult(searchRequest.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(grid);
        // Only an OK result reloads the grid. Without this check, waiting for a new adapter after
        // a cancel would time out.
        if (shadowOf(search).getResultCode() == Activity.RESULT_OK) {
            AppDriver.waitFor(() -> ((GridView) grid.findViewById(R.id.gridimages)).getAdapter() != before);
        }
    }

    private static void assertPage(KeyboardSettingActivity tutorial, int page) {
        assertEquals(page, ((ViewPager) tutorial.findViewById(R.id.view_pager)).getCurrentItem());
        // Even pages show one background colour and odd pages the other; only the current page's
        // indicator is white and all the others are grey.
        assertTrue(text(tutorial.getWindow().getDecorView(), R.id.textViewinstructions).startsWith(STEPS[page]));
        assertEquals(Color.parseColor(page % 2 == 0 ? "#75adff" : "#ff5959"),
                ((ColorDrawable) tutorial.findViewById(R.id.mainrl).getBackground()).getColor());
        ViewGroup indicators = tutorial.findViewById(R.id.footer);
        for (int i = 0; i < indicators.getChildCount(); i++) {
            assertEquals(i == page ? Color.WHITE : Color.GRAY, indicatorColour(indicators, i));
        }
    }

    private static int indicatorColour(ViewGroup indicators, int i) {
        return ((GradientDrawable) indicators.getChildAt(i).getBackground()).getColor().getDefaultColor();
    }

    private static void assertMail(Intent chooser, String to) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(to, mail.getData().getSchemeSpecificPart());
    }

    private static void assertView(Intent view, String uri) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
    }

    private int favourite(String name) {
        try (SQLiteDatabase db = database()) {
            // Reads Is_Favourite for one filename; longForQuery throws if no row matches.
            return (int) DatabaseUtils.longForQuery(db, "select Is_Favourite from tblGIFs where Filename = ?", new String[] {name});
        }
    }

    private void sql(String statement) {
        try (SQLiteDatabase db = database()) {
            db.execSQL(statement);
        }
    }

    private SQLiteDatabase database() {
        // Always opens dbF.sqlite, whatever ZensaTra_Const.DBName holds.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("dbF.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
