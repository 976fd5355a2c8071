/*
 * Runs the keyboard service end to end under Robolectric: each test starts the service, binds it
 * to a focused EditText in a plain Activity, inflates its tray, and then drives it with taps, key
 * events and long presses. It checks the tray title, the columns the service holds, icon
 * drawables, the GIF database and the intents it starts. The helpers read the fields that start
 * sets, so start (run by setUp) must come before any of them, and tests needing another editor
 * package call start again. Each helper that triggers work drains the main looper so posted
 * callbacks finish before the assertions run.
 */
package keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatra.gifshare.AppDriver;
import com.zensatra.gifshare.R;
import com.zensatra.utils.Keyboard_Data;
import com.zensatra.utils.ZensaTra_Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Installs PickerShadow for every test here, so InputMethodManager calls made by the service go
 * through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyingTest.PickerShadow.class)
public class KeyingTest {

    /**
     * Replaces showInputMethodPicker with a counter, so a test can check the picker was requested
     * without any picker UI appearing.
     */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow instance itself; setUp zeroes it so counts
         * don't carry from one test into the next.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    /**
     * ime, field and tray are all replaced on each start call; tray is the inflated input view
     * that every lookup by id searches.
     */
    private Keying ime;
    private EditText field;
    private View tray;

    @Before
    public void setUp() {
        AppDriver.newProcess();
        PickerShadow.pickers = 0;
        start("com.example.chat");
    }

    /**
     * Follows the binding order the system uses: create the service, focus the field in a focused
     * window, start input on the field's connection, then create, set and start the input view;
     * the share tests expect intents aimed at packageName.
     */
    private void start(String packageName) {
        ime = Robolectric.buildService(Keying.class).create().get();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(host.get());
        host.get().setContentView(field);
        host.windowFocusChanged(true);
        field.requestFocus();
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = packageName;
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editor), editor);
        tray = ime.onCreateInputView();
        ime.setInputView(tray);
        ime.onStartInputView(editor, false);
    }

    private void tap(int id) {
        tray.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric attaches services to the application's context, where android:onClick can't find the
     *  service's method; call the method the layout names on the service, as a device does. */
    private void link(int id) {
        // android:onClick leaves a listener in View's mListenerInfo whose mMethodName is the
        // method named in the layout; that method is then called on ime with the view as its
        // argument.
        View view = tray.findViewById(id);
        Object listener = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnClickListener");
        ReflectionHelpers.callInstanceMethod(ime, ReflectionHelpers.getField(listener, "mMethodName"), ClassParameter.from(View.class, view));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls press, key and release in the order KeyboardView reports a single tap, with the code
     * also as the only entry of the codes array.
     */
    private void key(int code) {
        ime.onPress(code);
        ime.onKey(code, new int[] {code});
        ime.onRelease(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String letters) {
        // Each char is used as its own key code, so ' ' acts as the space key and '\n' as the
        // Return key that returnLabel finds.
        for (char c : letters.toCharArray()) key(c);
    }

    private static boolean shown(RecyclerView.ViewHolder column, int id) {
        return column.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String title() {
        return ((TextView) tray.findViewById(R.id.tvcategorytitle)).getText().toString();
    }

    private boolean shown(int id) {
        return tray.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Each column has two images; joining them with a slash makes a column with an empty second
     * name read, for example, "Happy_Dance/".
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Keyboard_Data column : ime.keyboarddata) {
            names.add(column.getImagedetail(0).getImage_Name() + "/" + column.getImagedetail(1).getImage_Name());
        }
        return names;
    }

    /**
     * Returns, in icon order, the ids of category icons whose drawable came from the matching
     * selected resource; the tests expect exactly one.
     */
    private List<Integer> selectedIcons() {
        List<Integer> selected = new ArrayList<>();
        int[] icons = {R.id.icon_fav, R.id.icon_rec, R.id.icon_wop, R.id.icon_wp, R.id.icon_new};
        int[] sel = {R.drawable.favourite_key_sel, R.drawable.recent_key_sel, R.drawable.wop_key_sel,
                R.drawable.wp_key_sel, R.drawable.new_key_sel};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = tray.findViewById(icons[i]);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == sel[i]) selected.add(icons[i]);
        }
        return selected;
    }

    private View cell(int column, int id) {
        // RecyclerView creates holders only during layout, so the tray is measured at 720 px wide
        // with free height and laid out on each call; a cell then reflects whatever the last click
        // or bind changed.
        tray.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        tray.layout(0, 0, 720, tray.getMeasuredHeight());
        return ime.recyclerView.findViewHolderForAdapterPosition(column).itemView.findViewById(id);
    }

    /**
     * Reads Is_Favourite straight from the database file, so tests see what a long press wrote; an
     * ID with no row makes getInt throw after moveToFirst fails.
     */
    private int favourite(int id) {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("dbF.sqlite");
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("select Is_Favourite from tblGIFs where ID = " + id, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private String text() {
        return field.getText().toString();
    }

    /**
     * Finds the key whose first code is '\n' on the keyboard currently shown, whose label switches
     * between "Return" and "Search"; failing loudly keeps a missing key from passing silently.
     */
    private CharSequence returnLabel() {
        for (Keyboard.Key k : ((KeyboardView) tray.findViewById(R.id.keyboard)).getKeyboard().getKeys()) {
            if (k.codes[0] == '\n') return k.label;
        }
        throw new AssertionError("no Return key");
    }

    @Test
    public void trayOpensOnPunchLinePairsAndIconsSwitchCategory() {
        assertEquals("With Punch Line", title());
        assertEquals(List.of("Angry_Stomp/Hello_Wave", "Happy_Dance/"), names());
        assertEquals(List.of(R.id.icon_wp), selectedIcons());

        // With nothing marked yet, both folders show an empty-folder title and hide the list.
        tap(R.id.icon_fav);
        assertEquals("Favorites folder is empty", title());
        assertFalse(shown(R.id.recyclerView));
        assertEquals(List.of(R.id.icon_fav), selectedIcons());

        tap(R.id.icon_rec);
        assertEquals("Recents folder is empty", title());
        assertEquals(List.of(R.id.icon_rec), selectedIcons());

        tap(R.id.icon_wop);
        assertEquals("Without Punch Line", title());
        assertTrue(shown(R.id.recyclerView));
        assertEquals(List.of("Chill_Relax/Sad_Rain"), names());
        assertEquals(List.of(R.id.icon_wop), selectedIcons());

        tap(R.id.icon_new);
        assertEquals("New", title());
        assertEquals(List.of("Happy_Dance/Sad_Rain"), names());
        assertEquals(List.of(R.id.icon_new), selectedIcons());

        tap(R.id.icon_wp);
        assertEquals("With Punch Line", title());
        assertEquals(List.of("Angry_Stomp/Hello_Wave", "Happy_Dance/"), names());
        assertEquals(List.of(R.id.icon_wp), selectedIcons());
    }

    @Test
    public void tapAnimatesGifAndLongPressSetsThenClearsFavourite() {
        // A tap on column 0's second image makes it the global selection and swaps its still view
        // for a visible animated view holding a GifDrawable.
        cell(0, R.id.itemimgvw2).performClick();
        assertEquals("Hello_Wave", ZensaTra_Const.glbImgDetails.getImage_Name());
        View gif = cell(0, R.id.animatedGifView2);
        assertTrue(gif.getVisibility() == View.VISIBLE && ((ImageView) gif).getDrawable() instanceof GifDrawable);
        assertEquals(View.GONE, cell(0, R.id.itemimgvw2).getVisibility());
        assertEquals(View.VISIBLE, cell(0, R.id.itemimgvw1).getVisibility());

        // The long press on Happy_Dance sets Is_Favourite on row ID 2 and shows itemfev1 on that
        // column.
        cell(1, R.id.itemimgvw1).performLongClick();
        assertEquals(1, favourite(2));
        assertEquals("Happy_Dance", ZensaTra_Const.glbImgDetails.getImage_Name());
        assertEquals(View.VISIBLE, cell(1, R.id.itemfev1).getVisibility());

        tap(R.id.icon_fav);
        assertEquals("Favorites", title());
        assertEquals(List.of("Happy_Dance/"), names());
        // The same long press in the Favorites list clears the flag, so the gesture toggles.
        cell(0, R.id.itemimgvw1).performLongClick();
        assertEquals(0, favourite(2));
    }

    @Test
    public void aRecycledColumnShowsOnlyItsNewRow() {
        List<Runnable> background = new ArrayList<>();
        // Queues every AsyncTask instead of running it, so the test decides when image loads
        // finish relative to the rebind.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        tap(R.id.icon_wop);
        tap(R.id.icon_wp);
        // Counts the tasks queued by the two category switches, before the long press and rebind
        // queue their own.
        int preloads = background.size();
        cell(0, R.id.itemimgvw2).performLongClick();
        ImageView still = (ImageView) cell(0, R.id.itemimgvw1);
        RecyclerView.ViewHolder column = ime.recyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(shown(column, R.id.animatedGifView2) && shown(column, R.id.itemfev2));
        // Copies the sublist first because running tasks can add to background, which would break
        // a live subList view.
        new ArrayList<>(background.subList(0, preloads)).forEach(Runnable::run);

        ((RecyclerView.Adapter) ime.recyclerView.getAdapter()).bindViewHolder(column, 1);
        Drawable cached = still.getDrawable();
        // Runs every queued task, including late results for the old row; the still view must keep
        // the drawable the rebind set, and the old row's animated view and itemfev2 must stay
        // hidden.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cached, still.getDrawable());
        assertFalse(shown(column, R.id.animatedGifView2) || shown(column, R.id.itemfev2));
    }

    @Test
    public void shareCopiesSelectedGifAndSendsItToTheEditorsApp() {
        // With no selection, sharing only shows a toast and starts no activity.
        tap(R.id.icon_share);
        assertEquals("Please select a GIF first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        cell(1, R.id.itemimgvw1).performClick();
        tap(R.id.icon_share);
        // Sharing copies the selected GIF into the app's external Pictures directory under the
        // image name and sends that file's Uri.
        File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Happy_Dance.gif");
        assertTrue(copy.length() > 0);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("image/gif", share.getType());
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Switching category drops the selection, so sharing refuses again.
        tap(R.id.icon_wop);
        tap(R.id.icon_share);
        assertEquals("Please select a GIF first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareToWhatsAppSendsJpegStreamToThatPackage() {
        // For this editor package the intent has no action and type image/jpeg, yet its stream
        // still points at the .gif copy.
        start("com.whatsapp");
        cell(0, R.id.itemimgvw1).performClick();
        tap(R.id.icon_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Pictures/Angry_Stomp.gif"));
    }

    @Test
    public void keyboardComposesLettersAndCommitsAtSeparators() {
        tap(R.id.icon_keyboard);
        assertEquals("Keyboard", title());
        assertTrue(shown(R.id.keyboard));
        assertFalse(shown(R.id.icon_layout) || shown(R.id.recyclerView));

        // Letters stay composing from offset 0 until a separator commits them;
        // getComposingSpanStart returns -1 when no composing span is left.
        type("hi");
        assertEquals("hi", text());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(field.getText()));
        type(" ");
        assertEquals("hi ", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));

        type("a");
        // The first delete removes the composing "a"; the second removes the committed space.
        key(Keyboard.KEYCODE_DELETE);
        assertEquals("hi ", text());
        key(Keyboard.KEYCODE_DELETE);
        assertEquals("hi", text());
        type("\n");
        assertEquals("hi\n", text());
    }

    @Test
    public void hardwareKeysTypeIntoTheField() {
        for (int code : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I}) {
            // onKeyDown must return true, claiming the hardware key, and the letter must reach the
            // field.
            assertTrue(ime.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
            ime.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        assertEquals("hi", text());
    }

    @Test
    public void shiftSymbolsGifKeyAndGlobe() {
        tap(R.id.icon_keyboard);
        KeyboardView keys = tray.findViewById(R.id.keyboard);
        key(Keyboard.KEYCODE_SHIFT);
        assertTrue(keys.isShifted());
        key(Keyboard.KEYCODE_SHIFT);
        assertFalse(keys.isShifted());

        // Mode change swaps to a layout whose first key is '1' and back to the one starting with
        // 'q'.
        key(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals('1', keys.getKeyboard().getKeys().get(0).codes[0]);
        key(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals('q', keys.getKeyboard().getKeys().get(0).codes[0]);

        // After key code -40 the tray is back on the default GIF list with the keyboard hidden.
        key(-40);
        assertEquals("With Punch Line", title());
        assertTrue(shown(R.id.icon_layout) && shown(R.id.recyclerView));
        assertFalse(shown(R.id.keyboard));

        tap(R.id.icon_keyboard);
        type("ok");
        // icon_IME asks for the input method picker, counted by PickerShadow, and leaves "ok"
        // committed with no composing span.
        tap(R.id.icon_IME);
        assertEquals(1, PickerShadow.pickers);
        assertEquals("ok", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
    }

    @Test
    public void keywordSearchTypesIntoKeywordFieldAndReturnShowsResults() {
        tap(R.id.icon_keyboard);
        assertEquals("Return", returnLabel().toString());
        // Keyword mode shows the keyword field and relabels Return as "Search"; letters then go to
        // edit_keywords, not the editor.
        link(R.id.select_keywords_link);
        assertTrue(shown(R.id.edit_keywords) && shown(R.id.cancel_keyword_search));
        assertEquals("Search", returnLabel().toString());

        type("mad");
        assertEquals("mad", ((TextView) tray.findViewById(R.id.edit_keywords)).getText().toString());
        assertEquals("", text());
        // Return runs the search, shows the results list, restores the "Return" label and puts
        // nothing into the editor.
        type("\n");
        assertEquals("Search Results", title());
        assertEquals(List.of("Angry_Stomp/"), names());
        assertTrue(shown(R.id.recyclerView));
        assertEquals("Return", returnLabel().toString());
        assertEquals("", text());
    }

    @Test
    public void categorySearchPicksFromDialogAndCancelLinksLeaveSearchMode() {
        tap(R.id.icon_keyboard);
        link(R.id.select_category_link);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The category dialog lists seven items; item 2 fills search_category with "Chill", and
        // Return searches that category.
        assertEquals(7, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(2);
        assertEquals("Chill", ((TextView) tray.findViewById(R.id.search_category)).getText().toString());
        type("\n");
        assertEquals("Search Results", title());
        assertEquals(List.of("Chill_Relax/"), names());

        tap(R.id.icon_keyboard);
        link(R.id.select_category_link);
        // Cancelling the category search brings the keyword link back; "b" typed in keyword mode
        // never reaches the editor, so after cancelling it holds "ac".
        link(R.id.cancel_category_search);
        assertTrue(shown(R.id.select_keywords_link));
        type("a");
        link(R.id.select_keywords_link);
        type("b");
        link(R.id.cancel_keyword_search);
        assertEquals("Return", returnLabel().toString());
        type("c");
        assertEquals("ac", text());
    }
}
