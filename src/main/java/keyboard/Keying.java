/*
 * Runs an input method service whose view puts a horizontal strip of GIF images, grouped by
 * numeric category ids, above a soft keyboard, with icon buttons that switch category, share the
 * picked image or bring up the keyboard. Lifecycle callbacks build the two keyboards, pick one
 * from the editor's input type and inflate the view, whose icons are wired by initUI. onKey and
 * onRelease then route each key code to composing text or to keyboard switches, or, while
 * mSearchMode is set, to a keyword buffer that a search turns into mKeywords. setkeyboard and
 * getImageData reload the strip from the database and clear the shared selection in
 * ZensaTra_Const.glbImgDetails. Sharing copies the selected asset to external storage and sends it
 * with an intent aimed at the editing app's package.
 */
package keyboard;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatra.adapters.KeyboardHorizontalRecyclerViewAdapter;
import com.zensatra.customeviews.StickkeyboardView;
import com.zensatra.dbmanager.DBhandler;
import com.zensatra.gifshare.R;
import com.zensatra.utils.AppConfig;
import com.zensatra.utils.Image_Details;
import com.zensatra.utils.Keyboard_Data;
import com.zensatra.utils.ZensaTra_Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Keying extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {

    static final boolean DEBUG = false;
    static final boolean PROCESS_HARD_KEYS = true;
    /**
     * Replaced with a new adapter each time getImageData reloads the strip.
     */
    KeyboardHorizontalRecyclerViewAdapter adapter;

    ImageView icon_share, icon_ime, icon_fav, icon_rec, icon_wop, icon_wp, icon_new, icon_querty,icon_back;
    LinearLayout icon_LL;
    /**
     * Display name of the category in the strip; setkeyboard sets it, and the -40 key passes it
     * back in when returning from the keyboard.
     */
    String current_category;
    TextView tvcategorytitle;
    RecyclerView recyclerView;
    /**
     * Rows for the current category id, padded by getImageData to an even count before they are
     * paired.
     */
    ArrayList<Image_Details> imagedata;
    /**
     * One entry per strip column, each holding two images; setkeyboard reads its size to detect an
     * empty category.
     */
    ArrayList<Keyboard_Data> keyboarddata;
    Image_Details selectedimagedetail;
    private StickkeyboardView mInputView;
    /**
     * Set on each ordinary key press and read only to log the press duration in onRelease.
     */
    private long mKeyDownStart = 0L;
    private CompletionInfo[] mCompletions;
    /**
     * Text shown as the editor's composing region. It is committed by commitTyped, shortened by
     * handleBackspace, and its last char may be folded into a dead-key combination by
     * translateKeyDown.
     */
    private StringBuilder mComposing = new StringBuilder();
    /**
     * True only for text fields that are not password, email, URI, filter or auto-complete. It
     * gates both composing and hard-key translation.
     */
    private boolean mPredictionOn;
    private boolean mCompletionOn;
    private LatinKeyboard mSymbolsKeyboard;
    private LatinKeyboard mQwertyKeyboard;
    private LatinKeyboard mCurKeyboard;
    private String mWordSeparators;
    /**
     * Packed meta-key state kept by MetaKeyKeyListener across hard key down and up events.
     */
    private long mMetaState;
    /**
     * Null when external storage is unavailable or the directory could not be created;
     * copyFileAssets checks this before copying.
     */
    File mediaStorageDir;
    /**
     * Ids "101" to "105" name fixed categories, and "108" and "109" name keyword and category
     * search results. The strip starts on "103".
     */
    String categoryID = "103";
    /**
     * Kind of search pending until return is pressed: "108" for keywords, "109" for a category,
     * empty when none.
     */
    String tmpCategoryID = "";
    /**
     * Flipped by every call to updateShiftKeyState, so successive shift presses alternate.
     */
    private boolean mShifted = false;

    // search mode vars
    private boolean mSearchMode = false;
    private long mLastShiftTime;
    /**
     * Text typed while in keyword search, built one char at a time by appendKeywords.
     */
    private String mKeywordString = "";
    /**
     * Category label picked from the dialog in displayCategoryMenu.
     */
    private String mCategoryString = "";
    /**
     * Search terms passed to every getCategoryData query. initKeywords sets it to null, and
     * searchAndDisplayResults sets it, after which it stays in effect for later category reloads.
     */
    private String[] mKeywords = null;

    // search mode views
    private TextView mSearchLabel;
    private TextView mSelectKeywordsLink;
    private TextView mSelectCategoryLink;
    private EditText mEditKeywords;
    private TextView mCancelKeywordSearch;
    private TextView mSelectCategoryLabel;
    private TextView mSearchCategory;
    private TextView mCancelCategorySearch;

    /**
     * Package of the app whose field is being edited, refreshed on each onStartInputView;
     * shareOnMMS uses it on API 21 and later to choose the intent target.
     */
    private String mPackageName;

    /**
     * Prepares the app-specific pictures directory and the database before any view exists.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        debug("onCreate");
        // getExternalFilesDir returns null when shared storage is unavailable, which leaves
        // sharing disabled.
        mediaStorageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (mediaStorageDir == null) {
            new AppConfig().showToast(Keying.this, "This app needs external storage to run.");
        } else {
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    new AppConfig().showToast(Keying.this, "Cannot create external media directory.");
                    // Clearing the field on a failed mkdirs makes copyFileAssets refuse to copy
                    // instead of writing into a missing directory.
                    mediaStorageDir = null;
                }
            }
        }
        // Loaded here because isWordSeparator reads this string on every key release.
        mWordSeparators = getResources().getString(R.string.word_separators);
        // Runs in onCreate, so the database exists before onCreateInputView makes the first
        // category query through initUI.
        new DBhandler().createAppDB(this, ZensaTra_Const.DBName, ZensaTra_Const.DBVersion);
    }

    /**
     * Builds both layouts. onStartInput dereferences whichever one it picks, so they must exist
     * before it runs.
     */
    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();
        debug("onInitializeInterface");
        mSymbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
        mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
    }

    @Override
    public void onBindInput() {
        super.onBindInput();
        debug("onBindInput");
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        debug("onStartInput");
        // A restart within the same field keeps the tracked meta keys; a new field starts with
        // none held.
        if (!restarting) {
            mMetaState = 0;
        }

        mPredictionOn = false;
        mCompletionOn = false;
        mCompletions = null;

        // Chooses the layout from the input class and leaves prediction on only for ordinary text.
        // For example, TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD gets qwerty with
        // mPredictionOn false, so each char is committed at once rather than composed, while
        // TYPE_CLASS_NUMBER gets the symbols layout.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                mCurKeyboard = mSymbolsKeyboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                mCurKeyboard = mSymbolsKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                mCurKeyboard = mQwertyKeyboard;
                mPredictionOn = true;
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mPredictionOn = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    mPredictionOn = false;
                }
                // Auto-complete fields turn composing off; completions are enabled only in
                // fullscreen mode and are used by swipeRight and pickSuggestionManually.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    mPredictionOn = false;
                    mCompletionOn = isFullscreenMode();
                }

                break;

            default:
                mCurKeyboard = mQwertyKeyboard;
        }

        // The default branch ensures mCurKeyboard is never left unset here, as long as
        // onInitializeInterface has built the layouts.
        mCurKeyboard.setImeOptions(getResources(), attribute.imeOptions);
    }

    /**
     * Inflates the view, hides the keyboard and search controls so the image strip is the first
     * screen, then wires the icons and loads the initial category.
     */
    @Override
    public View onCreateInputView() {
        super.onCreateInputView();

        debug("onCreateInputView");
        // The layout root is a ScrollView, and every other view is looked up inside its inner
        // LinearLayout.
        ScrollView sv = (ScrollView) getLayoutInflater().inflate(R.layout.input, null);
        LinearLayout ll = (LinearLayout) sv.findViewById(R.id.ll_keyboard);
        mInputView = (StickkeyboardView) ll.findViewById(R.id.keyboard);
        icon_LL = (LinearLayout) ll.findViewById(R.id.icon_layout);
        tvcategorytitle = (TextView) ll.findViewById(R.id.tvcategorytitle);
        recyclerView = (RecyclerView) ll.findViewById(R.id.recyclerView);
        // use a linear layout manager
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        // Without this listener soft key presses would never reach onPress, onKey, onRelease or
        // onText.
        mInputView.setOnKeyboardActionListener(this);
        mInputView.setKeyboard(mCurKeyboard);
        // Starts hidden; the qwerty icon reveals it and setkeyboard hides it again on every
        // category reload.
        mInputView.setVisibility(View.GONE);

        //Initialize search mode
        mSearchLabel = (TextView) ll.findViewById(R.id.search_label);
        mSelectKeywordsLink = (TextView) ll.findViewById(R.id.select_keywords_link);
        mSelectCategoryLink = (TextView) ll.findViewById(R.id.select_category_link);

        mEditKeywords = (EditText) ll.findViewById(R.id.edit_keywords);
        mCancelKeywordSearch = (TextView) ll.findViewById(R.id.cancel_keyword_search);

        mSelectCategoryLabel = (TextView) ll.findViewById(R.id.select_category_label);
        mSearchCategory = (TextView) ll.findViewById(R.id.search_category);
        mCancelCategorySearch = (TextView) ll.findViewById(R.id.cancel_category_search);

        // All search controls start hidden; the qwerty icon shows the basic links through
        // showBasicSearchControls.
        mSearchLabel.setVisibility(View.GONE);
        mSelectKeywordsLink.setVisibility(View.GONE);
        mSelectCategoryLink.setVisibility(View.GONE);

        mEditKeywords.setText("");
        mEditKeywords.setVisibility(View.GONE);
        mCancelKeywordSearch.setVisibility(View.GONE);

        mSelectCategoryLabel.setVisibility(View.GONE);
        mSearchCategory.setVisibility(View.GONE);
        mCancelCategorySearch.setVisibility(View.GONE);


        // Must come after the title and strip lookups, because initUI calls setkeyboard, which
        // writes the title and fills the strip. It must also come before setbackground, which uses
        // the icon fields initUI assigns.
        initUI(icon_LL);
        setbackground();
        return sv;
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        debug("onStartInputView");
        // Recorded per field, so a share targets the app currently being typed into.
        mPackageName = attribute.packageName;
        // Drops composing text left from an earlier field so it cannot reach the new one.
        mComposing.setLength(0);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        debug("onFinishInput");
        mComposing.setLength(0);
        setCandidatesViewShown(false);
        mCurKeyboard = mQwertyKeyboard;
        if (mInputView != null) {
            // Lets the view dismiss any open popup keys before the field goes away.
            mInputView.closing();
        }
    }

    @Override
    public void onUnbindInput() {
        super.onUnbindInput();
        debug("onUnbindInput");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        debug("onDestroy");

        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (icon_share != null) icon_share.setVisibility(View.GONE);
        if (icon_ime != null) icon_ime.setVisibility(View.GONE);
        if (icon_fav != null) icon_fav.setVisibility(View.GONE);
        if (icon_rec != null) icon_rec.setVisibility(View.GONE);
        if (icon_wop != null) icon_wop.setVisibility(View.GONE);
        if (icon_wp != null) icon_wp.setVisibility(View.GONE);
        if (icon_new != null) icon_new.setVisibility(View.GONE);
        if (icon_querty != null) icon_querty.setVisibility(View.GONE);
        if (icon_back != null) icon_back.setVisibility(View.GONE);
        if (tvcategorytitle != null) tvcategorytitle.setVisibility(View.GONE);
        if (mInputView != null) mInputView.setVisibility(View.GONE);

        mediaStorageDir = null;
        categoryID = null;
        current_category = null;
        recyclerView = null;
        icon_share = null;
        icon_ime = null;
        icon_fav = null;
        icon_rec = null;
        icon_wop = null;
        icon_wp = null;
        icon_new = null;
        icon_querty = null;
        icon_back = null;
        tvcategorytitle = null;
        imagedata = null;
        adapter = null;
        keyboarddata = null;
        selectedimagedetail = null;
        icon_LL = null;
        mInputView = null;
        mCompletions = null;
        mComposing = null;
        mSymbolsKeyboard = null;
        mQwertyKeyboard = null;
        mCurKeyboard = null;
        mWordSeparators = null;
    }

    /**
     * Tracks the meta state for an incoming hard key event, folds a pending dead key from the
     * composing text into the character when it combines, and types the character as a soft key
     * would.
     */
    private boolean translateKeyDown(int keyCode, KeyEvent event) {
        debug("translateKeyDown");
        mMetaState = MetaKeyKeyListener.handleKeyDown(mMetaState,
                keyCode, event);
        // Reads the char using the tracked meta state, so a held or latched shift or alt changes
        // the result.
        int c = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(mMetaState));
        // Clears one-shot meta keys once a char has been produced, while locked ones stay on.
        mMetaState = MetaKeyKeyListener.adjustMetaAfterKeypress(mMetaState);
        InputConnection ic = getCurrentInputConnection();
        if (c == 0 || ic == null) {
            return false;
        }

        // A dead key sets the COMBINING_ACCENT bit; masking it off leaves the accent itself as the
        // char to combine.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        if (mComposing.length() > 0) {
            char accent = mComposing.charAt(mComposing.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);

            // A zero result means the pair does not combine, and the composing text is left whole.
            if (composed != 0) {
                c = composed;
                mComposing.setLength(mComposing.length() - 1);
            }
        }

        // Routing through onKey and onRelease makes a hard key behave exactly like the matching
        // soft key, including search mode and word separators.
        onKey(c, null);
        onRelease(c);
        return true;
    }

    /**
     * Use this to monitor key events being delivered to the application.
     * We get first crack at them, and can either resume them or let them
     * continue to the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        debug("onKeyDown");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event, not repeats, lets the keyboard view consume it, for
                // example to close its popup; otherwise the framework's default back handling
                // applies.
                if (event.getRepeatCount() == 0 && mInputView != null) {
                    if (mInputView.handleBack()) {
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DEL:
                // With composing text present the delete key removes from it, as the soft delete
                // key does, and goes no further.
                if (mComposing.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_ENTER:
                // Returning false leaves Enter unhandled by this service, so the event goes on to
                // the app.
                return false;

            default:

                // Alt with Space types a fixed seven-letter word as separate key events; the alt
                // state is cleared first so the letters arrive plain.
                if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {

                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        keyDownUp(KeyEvent.KEYCODE_A);
                        keyDownUp(KeyEvent.KEYCODE_N);
                        keyDownUp(KeyEvent.KEYCODE_D);
                        keyDownUp(KeyEvent.KEYCODE_R);
                        keyDownUp(KeyEvent.KEYCODE_O);
                        keyDownUp(KeyEvent.KEYCODE_I);
                        keyDownUp(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }

                // Hard keys are translated only where prediction is on; otherwise they take the
                // default path.
                if (mPredictionOn && translateKeyDown(keyCode, event)) {
                    return true;
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        debug("onKeyUp");
        // Meta state is tracked only in prediction fields, matching the only place
        // translateKeyDown is used.
        if (mPredictionOn) {
            mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState,
                    keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Commits the composing text as final, with the cursor after it, and empties the buffer; does
     * nothing when nothing is composed.
     */
    private void commitTyped() {
        InputConnection ic = getCurrentInputConnection();
        if (mComposing.length() > 0) {
            ic.commitText(mComposing, 1);
            mComposing.setLength(0);
        }
    }

    /**
     * Acts only when an editor info is present and qwerty is the shown layout. Each call flips
     * mShifted and applies it to the view, so two calls return to lower case.
     */
    private void updateShiftKeyState(EditorInfo attr) {
        if (attr != null
                && mInputView != null && mQwertyKeyboard == mInputView.getKeyboard()) {
            if (attr.inputType != EditorInfo.TYPE_NULL) {
                getCurrentInputConnection().getCursorCapsMode(attr.inputType);
            }
            mInputView.setShifted(mShifted ^= true);
        }
    }

    /**
     * Uses Character.isLetter on the code point, so letters from any script count, not just ASCII.
     */
    private boolean isAlphabet(int code) {
        if (Character.isLetter(code)) {
            return true;
        } else {
            return false;
        }
    }

    // Helper to send a key down / key up pair to the current editor.
    private void keyDownUp(int keyEventCode) {
        debug("keyDownUp");
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Sends a newline as an Enter key event so the editor reacts to Enter itself. Digits go as key
     * codes, for example '7' is 55, minus '0' at 48 gives 7, added to KEYCODE_0 to give KEYCODE_7.
     * Any other code is committed as a single char.
     */
    private void sendKey(int keyCode) {
        debug(String.format("sendKey %d", keyCode));
        switch (keyCode) {
            case '\n':
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
                }
                break;
        }
    }

    /**
     * Example: composing "cat" becomes "ca" and is re-sent as the composing region. With nothing
     * composed, a delete key event goes to the editor instead.
     */
    public void handleBackspace() {
        final int length = mComposing.length();
        if (length > 0) {
            mComposing.delete(length - 1, length);
            getCurrentInputConnection().setComposingText(mComposing, 1);
        } else {
            keyDownUp(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * Shift is handled only while qwerty is shown; on the symbols layout it does nothing.
     */
    private void handleShift() {
        debug("handleShift");

        if (mInputView == null) {
            return;
        }

        Keyboard currentKeyboard = mInputView.getKeyboard();
        if (mQwertyKeyboard == currentKeyboard) {
            debug("handleShift,qwerty");
            updateShiftKeyState(getCurrentInputEditorInfo());
        }
    }

    /**
     * Codes 32 to 95: space, digits, upper-case letters and most punctuation.
     */
    private boolean isSymbolOrDigit(int code) {
        return code >= 32 && code <= 95;
    }

    /**
     * Applies the view's shift state, then either extends the composing text or commits the char
     * at once.
     */
    private void handleCharacter(int primaryCode) {
        debug(String.format("handleCharacter %c", (char) primaryCode));

        // Checked before reading the view's shift state, so keys arriving while the view is hidden
        // are not upper-cased.
        if (isInputViewShown()) {
            if (mInputView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }

        // In a prediction field 'a' (a letter) or '5' (code 53, within 32 to 95) is appended to
        // the composing text; in any other field, or for a code outside these sets, the char is
        // committed directly.
        if ((isAlphabet(primaryCode) || isSymbolOrDigit(primaryCode)) && mPredictionOn) {
            mComposing.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(mComposing, 1);
        } else {
            getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    /**
     * Commits pending text before hiding the keyboard so nothing typed is lost, then lets the view
     * close its popups.
     */
    public void handleClose() {
        commitTyped();
        requestHideSelf(0);
        mInputView.closing();
    }

    private String getWordSeparators() {
        return mWordSeparators;
    }

    /**
     * A code is a separator when its char appears anywhere in the separator string loaded in
     * onCreate.
     */
    public boolean isWordSeparator(int code) {
        String separators = getWordSeparators();
        return separators.contains(String.valueOf((char) code));
    }

    public void pickDefaultCandidate() {
        pickSuggestionManually(0);
    }

    /**
     * Commits the completion at index when completions are on and the index is in range; otherwise
     * it commits whatever is composed.
     */
    public void pickSuggestionManually(int index) {
        if (mCompletionOn && mCompletions != null && index >= 0 && index < mCompletions.length) {
            CompletionInfo ci = mCompletions[index];
            getCurrentInputConnection().commitCompletion(ci);
        } else if (mComposing.length() > 0) {
            commitTyped();
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // In search mode key presses are ignored here; the codes reach onKeyForSearchMode through
        // onKey instead.
        if (mSearchMode) {
            return;
        }
        debug("onPress");
        // Shift and cancel act on press, not release; every other key only records its press time.
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
        } else {
            mKeyDownStart = System.currentTimeMillis();
        }
    }

    /**
     * Handles layout switches and view changes only. Printable chars do nothing here and are typed
     * later in onRelease, except in search mode, where all codes go to onKeyForSearchMode.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (mSearchMode) {
            onKeyForSearchMode(primaryCode);
            return;
        }

        debug(String.format("onKey %c %d", (char) primaryCode, primaryCode));

        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            if (mInputView != null) {
                Keyboard current = mInputView.getKeyboard();
                LatinKeyboard next;
                if (current == mSymbolsKeyboard) {
                    next = mQwertyKeyboard;
                } else {
                    next = mSymbolsKeyboard;
                }
                mInputView.setKeyboard(next);
            }
        } else if (primaryCode == 1000) {
            if (mInputView != null) {
                Keyboard current = mInputView.getKeyboard();
                LatinKeyboard next;
                if (current == mSymbolsKeyboard) {
                    next = mQwertyKeyboard;
                } else if (current == mQwertyKeyboard) {
                    next = mQwertyKeyboard;
                } else {
                    next = mQwertyKeyboard;
                }
                mInputView.setKeyboard(next);
            }
        } else if (primaryCode == -40) {
            if (mInputView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                icon_LL.setVisibility(View.VISIBLE);
                hideAllControls();
                setkeyboard(categoryID, current_category, mInputView);
                setbackground();
            }

        } else if (primaryCode == -50) {
            if (mInputView != null) {
                LatinKeyboard next = mQwertyKeyboard;
                mInputView.setKeyboard(next);
            }

        } else if (primaryCode == -60) {
            if (mInputView != null) {
                LatinKeyboard next = mQwertyKeyboard;
                mInputView.setKeyboard(next);
            }
        } else if (primaryCode == -1111) {
            if (mInputView != null) {
                handleShift();
            }

        }
    }

    /**
     * Produces the typed output. A separator commits the composing text before sending itself, the
     * listed control codes are only logged, and anything else goes to handleCharacter.
     */
    @Override
    public void onRelease(int primaryCode) {
        if (mSearchMode) {
            return;
        }
        if (isWordSeparator(primaryCode)) {
            debug("onRelease,isWordSeparator");
            if (mComposing.length() > 0) {
                commitTyped();
            }
            sendKey(primaryCode);
        } else if (primaryCode == Keyboard.KEYCODE_DELETE
                || primaryCode == Keyboard.KEYCODE_SHIFT
                || primaryCode == Keyboard.KEYCODE_CANCEL
                || primaryCode == Keyboard.KEYCODE_MODE_CHANGE
                || primaryCode == -40
                || primaryCode == -1111) {
            debug(String.format("onRelease code %d", primaryCode));
        } else {
            debug(String.format("onRelease after %d ms", System.currentTimeMillis() - mKeyDownStart));
            handleCharacter(primaryCode);
        }
    }

    /**
     * Inserts a whole string from a multi-char key, after committing any composing text.
     */
    @Override
    public void onText(CharSequence text) {
        if (mSearchMode) {
            return;
        }
        debug("onText");

        // Only checks that the text names an asset and warns if not; the text is committed either
        // way.
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            try (InputStream asset = assetManager.open(text.toString())) {
                if (asset == null) {
                    Toast.makeText(getApplicationContext(), "Image not found to share" + text, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Unabale to share image." + e.toString(), Toast.LENGTH_LONG).show();
        }


        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        // The batch makes the editor see the committed composing text and the new text as a single
        // update.
        ic.beginBatchEdit();
        if (mComposing.length() > 0) {
            commitTyped();
        }
        // A cursor position of 1 leaves the cursor just after the inserted text.
        ic.commitText(text, 1);
        ic.endBatchEdit();
    }

    /**
     * In completion mode a right swipe commits the first completion or the composing text;
     * otherwise it does nothing.
     */
    @Override
    public void swipeRight() {
        if (mSearchMode) {
            return;
        }
        if (mCompletionOn) {
            pickDefaultCandidate();
        }
    }

    /**
     * A left swipe deletes one char, as the delete key does.
     */
    @Override
    public void swipeLeft() {
        if (mSearchMode) {
            return;
        }
        handleBackspace();
    }

    /**
     * A down swipe commits pending text and hides the keyboard.
     */
    @Override
    public void swipeDown() {
        if (mSearchMode) {
            return;
        }
        handleClose();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Logs every message under the tag "Keying".
     */
    public void debug(String message) {
        Log.d("Keying", message);
    }

    public void shareOnMMS(File fileWithinMyDir) {

        // On API 21 and later the target is the editor's package from onStartInputView; older
        // versions read the top task's package instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (mPackageName.startsWith("com.google.android.gm")) {
                try {
                    Intent intent = new Intent();
                    Uri muri = Uri.parse("file:///" + fileWithinMyDir.getAbsolutePath());
                    intent.putExtra(Intent.EXTRA_STREAM, muri);
                    intent.setType("image/jpeg");
                    intent.setPackage(mPackageName);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to share image with this application.", Toast.LENGTH_LONG).show();
                }
            } else if (mPackageName.startsWith("com.facebook.orca")) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.setPackage(mPackageName);
                    share.putExtra("sms_body", "");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                    share.setType("image/gif");
                    startActivity(share);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to share image with this application.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            } else if (mPackageName.startsWith("com.whatsapp")) {
                try {
                    Intent intent = new Intent();
                    Uri muri = Uri.parse("file:///" + fileWithinMyDir.getAbsolutePath());
                    intent.putExtra(Intent.EXTRA_STREAM, muri);
                    intent.setType("image/jpeg");
                    intent.setPackage(mPackageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error :  " + e.toString(), Toast.LENGTH_LONG).show();
                }
            } else if (mPackageName.startsWith("com.android.mms")) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra("sms_body", "");
                share.setPackage(mPackageName);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileWithinMyDir.getAbsolutePath() + "")));
                share.setType("image/gif");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(share);
            } else if (mPackageName.startsWith("com.google.android.apps.messaging")) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra("sms_body", "");
                    share.setPackage(mPackageName.toString().trim());
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                    share.setType("image/gif");
                    getApplicationContext().startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to share image with this application.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra("sms_body", "");
                    share.setPackage(mPackageName.toString().trim());
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                    share.setType("image/gif");
                    getApplicationContext().startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Sorry!!!\nUnable to share with this application.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        } else {
            // getRunningTasks(1) returns at most the top task, and its top activity's package is
            // the target. An empty list or any other failure ends in the outer catch with a toast.
            try {
                ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> mRunningTaskInfo = mActivityManager.getRunningTasks(1);
                String packageName = mRunningTaskInfo.get(0).topActivity.getPackageName();
                // On this path three packages are matched exactly by equals, and the last two by
                // prefix.
                if (packageName.equals("com.facebook.orca")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.setPackage(packageName);
                        share.putExtra("sms_body", "");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                        share.setType("image/gif");
                        startActivity(share);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to share image with this application.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();

                    }
                } else if (packageName.equals("com.google.android.gm")) {
                    try {
                        Intent intent = new Intent();
                        Uri muri = Uri.parse("file:///" + fileWithinMyDir.getAbsolutePath());
                        intent.putExtra(Intent.EXTRA_STREAM, muri);
                        intent.setType("image/jpeg");
                        intent.setPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Gmail Error :  " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else if (packageName.equals("com.whatsapp")) {
                    try {
                        Intent intent = new Intent();
                        Uri muri = Uri.parse("file:///" + fileWithinMyDir.getAbsolutePath());
                        intent.putExtra(Intent.EXTRA_STREAM, muri);
                        intent.setType("image/jpeg");
                        intent.setPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Error :  " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else if (packageName.startsWith("com.android.mms")) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra("sms_body", "");
                    share.setPackage(packageName);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileWithinMyDir.getAbsolutePath() + "")));
                    share.setType("image/gif");
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(share);
                } else if (packageName.startsWith("com.google.android.apps.messaging")) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra("sms_body", "");
                        share.setPackage(mRunningTaskInfo.get(0).topActivity.getPackageName().toString().trim());
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                        share.setType("image/gif");
                        getApplicationContext().startActivity(share);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Unable to share image with this application.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra("sms_body", "");
                        share.setPackage(mRunningTaskInfo.get(0).topActivity.getPackageName().toString().trim());
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
                        share.setType("image/gif");
                        getApplicationContext().startActivity(share);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Sorry!!!\nUnable to share with this application.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Sorry!!!\nUnable to share with this application.", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies an asset GIF to external storage only once; if a file of that name already exists it
     * is shared unchanged, without recopying. The copy is written to a ".part" file and renamed
     * only when complete, so a failed copy never stands under the shared name.
     */
    private void copyFileAssets(String filename, String pathToCopy) {
        // Example: filename "x.gif" with pathToCopy "images/" opens the asset "images/x.gif",
        // writes "<pictures dir>/x.gif.part", renames it to "x.gif", then shares that file.
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream in = null;
        OutputStream out = null;

        try {
            // Checked before opening the asset so nothing is opened when there is nowhere to
            // write.
            if (mediaStorageDir == null) {
                new AppConfig().showToast(Keying.this, "This app needs external storage to run.");
                return;
            }
            in = assetManager.open(pathToCopy + filename);
            File outFile = new File(mediaStorageDir.getAbsolutePath(), filename);
            if (!outFile.exists()) {
                File partFile = new File(outFile.getPath() + ".part");
                out = new FileOutputStream(partFile);
                copyFile(in, out);
                // Each stream is nulled right after closing, so the finally block closes only what
                // an exception left open.
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
                partFile.renameTo(outFile);
            }
            // Runs whether the file was just copied or already existed.
            shareOnMMS(new File(mediaStorageDir.getAbsolutePath(), filename));
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Error file write " + e.toString(), Toast.LENGTH_LONG).show();
            Log.e("tag", "Failed to copy asset file: ", e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("tag", "Failed to close asset file: ", e);
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count read, since the
     * last chunk is usually short. For example, a 2500-byte asset is written as 1024, 1024 and 452
     * bytes.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Queries the database for the numeric id, filtered by mKeywords, pairs the rows into
     * two-image columns and installs a new adapter. Integer.parseInt throws for an id that is not
     * numeric.
     */
    public void getImageData(String id) {
        keyboarddata = new ArrayList<Keyboard_Data>();
        imagedata = new DBhandler().getCategoryData(getApplicationContext(), Integer.parseInt(id), mKeywords);
        if (imagedata != null && imagedata.size() > 0) {
            // An odd count gets one empty Image_Details so every column has two entries.
            if ((imagedata.size() % 2) > 0) {
                imagedata.add(new Image_Details());
            }
            // pair item i of the first half with item i of the second half
            for (int i = 0; i < (imagedata.size() / 2); i++) {
                ArrayList<Image_Details> itemlst = new ArrayList<>();
                itemlst.add(imagedata.get(i));
                itemlst.add(imagedata.get(i + (imagedata.size() / 2)));
                Keyboard_Data kdata = new Keyboard_Data();
                kdata.setListItems(itemlst);
                keyboarddata.add(kdata);
            }
            adapter = new KeyboardHorizontalRecyclerViewAdapter(getApplicationContext(), keyboarddata, categoryID);
            if(recyclerView!=null) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapter);
            }else{
                Toast.makeText(getApplicationContext(),"Null Data",Toast.LENGTH_LONG).show();
            }
        } else {
            // An empty result still gets an adapter with no items, and the strip becomes
            // INVISIBLE, keeping its space in the layout. setkeyboard then sees the empty list and
            // retitles.
            keyboarddata.clear();
            adapter = new KeyboardHorizontalRecyclerViewAdapter(getApplicationContext(), keyboarddata, categoryID);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Finds the icon views inside the given layout, attaches their click handlers, then loads the
     * category named by categoryID so a reopened view shows the same category it last showed.
     */
    public void initUI(LinearLayout ll) {
        icon_share = (ImageView) ll.findViewById(R.id.icon_share);
        icon_ime = (ImageView) ll.findViewById(R.id.icon_IME);
        icon_fav = (ImageView) ll.findViewById(R.id.icon_fav);
        icon_rec = (ImageView) ll.findViewById(R.id.icon_rec);
        icon_wop = (ImageView) ll.findViewById(R.id.icon_wop);
        icon_wp = (ImageView) ll.findViewById(R.id.icon_wp);
        icon_new = (ImageView) ll.findViewById(R.id.icon_new);
        icon_querty = (ImageView) ll.findViewById(R.id.icon_keyboard);

        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // setkeyboard clears this selection on every reload, so a GIF must be picked
                    // again from the current strip before sharing.
                    if (ZensaTra_Const.glbImgDetails == null || ZensaTra_Const.glbImgDetails.getImage_Name().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select a GIF first.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    AssetManager assetManager = getApplicationContext().getAssets();
                    // AssetManager.open throws when the asset is missing, so the not-found case
                    // reaches the catch below and not the else branch.
                    InputStream gif = assetManager.open("images/" + ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif");
                    if (gif != null) {
                        gif.close();
                        copyFileAssets(ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif", "images/");
                    } else {
                        Toast.makeText(getApplicationContext(), "File not found " + ZensaTra_Const.glbImgDetails.getImage_Name() + ".gif", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Errrr " + e.toString(), Toast.LENGTH_LONG).show();
                }


            }
        });

        // Opens the system input method picker, then commits pending text and hides this keyboard.
        icon_ime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
                handleClose();


            }
        });

        // Each category icon sets categoryID, reloads the strip under its display name and
        // re-highlights the icons, returning early when that category is already shown. The
        // mapping is 101 Favorites, 102 Recents, 103 With Punch Line, 104 Without Punch Line, 105
        // New.
        icon_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryID == "101") return;
                categoryID = "101";
                setkeyboard(categoryID, "Favorites", mInputView);
                setbackground();
            }
        });

        icon_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryID == "102") return;
                categoryID = "102";
                setkeyboard(categoryID, "Recents", mInputView);
                setbackground();
            }
        });

        icon_wop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryID == "104") return;
                categoryID = "104";
                setkeyboard(categoryID, "Without Punch Line", mInputView);
                setbackground();
            }
        });


        icon_wp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryID == "103") return;
                categoryID = "103";
                setkeyboard(categoryID, "With Punch Line", mInputView);
                setbackground();
                icon_wp.setImageResource(R.drawable.wp_key_sel);
            }
        });


        icon_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryID == "105") return;
                categoryID = "105";
                setkeyboard(categoryID, "New", mInputView);
                setbackground();
            }
        });

        // Leaves search mode, hides the strip and icons, and shows the keyboard with the basic
        // search links above it.
        icon_querty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchMode = false;
                tvcategorytitle.setText("Keyboard");
                recyclerView.setVisibility(View.GONE);
                icon_LL.setVisibility(View.GONE);
                showBasicSearchControls();
                mInputView.setVisibility(View.VISIBLE);
                setbackground();
            }
        });

        // Maps the current id back to its display name. The search ids "108" and "109" both get
        // "Search Results", and an unknown id gets an empty name.
        String category = "";
        switch (categoryID) {
            case "105":
                category = "New";
                break;
            case "101":
                category = "Favorites";
                break;
            case "103":
                category = "With Punch Line";
                break;
            case "102":
                category = "Recents";
                break;
            case "104":
                category = "Without Punch Line";
                break;
            case "108":
            case "109":
                category = "Search Results";
                break;
            default:
                category = "";
        }
        setkeyboard(categoryID, category, mInputView);
    }

    /**
     * Retitles, reloads the strip for categoryId and hides v, which callers pass as the keyboard
     * view, so the strip replaces the keyboard.
     */
    public void setkeyboard(String categoryId, String category, final View v) {
        current_category = category;
        // For search ids the title is always "Search Results", whatever name the caller passed.
        if (categoryId.equals("108") || categoryId.equals("109")) {
            tvcategorytitle.setText("Search Results");
        } else {
            tvcategorytitle.setText(category);
        }
        getImageData(categoryId);
        // Example: an empty Favorites reload shows "Favorites folder is empty".
        if (keyboarddata.size() == 0) {
            tvcategorytitle.setText(category + " folder is empty");
        }
        v.setVisibility(View.GONE);
        // Clearing the shared selection means the share icon shows "Please select a GIF first."
        // until an image from the new strip is picked.
        ZensaTra_Const.glbImgDetails = null;


    }

    /**
     * Resets every icon to its plain image, then swaps in the selected image for the icon matching
     * categoryID. Search ids match no case, so no icon stays highlighted after a search.
     */
    public void setbackground() {

        icon_share.setImageResource(R.drawable.share);
        icon_ime.setImageResource(R.drawable.icon_world_key);
        icon_fav.setImageResource(R.drawable.favourite_key);
        icon_rec.setImageResource(R.drawable.recent_key);
        icon_wop.setImageResource(R.drawable.wop_key);
        icon_wp.setImageResource(R.drawable.wp_key);
        icon_new.setImageResource(R.drawable.new_key);
        icon_querty.setImageResource(R.drawable.keyboard_key);

        switch (categoryID) {
            case "105":
                icon_new.setImageResource(R.drawable.new_key_sel);
                break;
            case "101":
                icon_fav.setImageResource(R.drawable.favourite_key_sel);
                break;
            case "103":
                icon_wp.setImageResource(R.drawable.wp_key_sel);
                break;
            case "102":
                icon_rec.setImageResource(R.drawable.recent_key_sel);
                break;
            case "104":
                icon_wop.setImageResource(R.drawable.wop_key_sel);
                break;

        }
    }

    /**
     * Enters keyword search: soft keys now feed the keyword buffer, which is cleared along with
     * mKeywords. The View argument is not read.
     */
    public void selectKeywords(View w) {
        mSearchMode = true;
        tmpCategoryID = "108";
        initKeywords();
        showKeywordControls();
    }

    /**
     * Leaves keyword search and clears both the buffer and mKeywords, so later reloads are no
     * longer filtered.
     */
    public void cancelKeywordSearch(View w) {
        showBasicSearchControls();
        mSearchMode = false;
        tmpCategoryID = "";
        initKeywords();
    }

    /**
     * Enters category search and opens the category menu at once; the search runs when return is
     * pressed.
     */
    public void selectCategory(View w) {
        mSearchMode = true;
        tmpCategoryID = "109";
        initKeywords();
        showCategoryControls();
        displayCategoryMenu(null);
    }

    /**
     * Unlike cancelKeywordSearch it does not call initKeywords, so the buffer and mKeywords keep
     * their values.
     */
    public void cancelCategorySearch(View w) {
        showBasicSearchControls();
        mSearchMode = false;
        tmpCategoryID = "";
    }

    /**
     * Offers seven fixed labels. A choice only stores and shows the label; searchAndDisplayResults
     * later lower-cases it into mKeywords.
     */
    public void displayCategoryMenu(View w) {
        final CharSequence[] items = {"Angry", "Celebrate", "Chill", "Greeting", "Happy", "Joking", "Sad"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Category");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CharSequence c = items[item];
                mCategoryString = c.toString();
                mSearchCategory.setText(mCategoryString);
            }
        });
        AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        // When the dialog has no window, it is logged and not shown.
        if (window == null) {
            Log.d("Keying", "Unable to get window for keyboard!");
            return;
        }

        // attach the dialog to the keyboard window, since a service has no activity
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.token = mInputView.getWindowToken();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(layoutParams);
        // With this flag the focusable dialog does not take the input method for itself, so this
        // keyboard stays attached to the original field.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertDialog.show();
    }

    /**
     * Clears every search control, then shows the label and the two links that start a search.
     */
    private void showBasicSearchControls() {
        hideAllControls();
        mSearchLabel.setVisibility(View.VISIBLE);
        mSelectKeywordsLink.setVisibility(View.VISIBLE);
        mSelectCategoryLink.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the keyword field and its cancel link, and sets the current layout's search key after
     * hideAllControls has set the return key.
     */
    private void showKeywordControls() {
        hideAllControls();
        mEditKeywords.setVisibility(View.VISIBLE);
        mEditKeywords.requestFocus();
        mCancelKeywordSearch.setVisibility(View.VISIBLE);
        mCurKeyboard.setSearchKey(getResources(), mInputView);
    }

    /**
     * Shows the chosen-category label and value with a cancel link, and sets the search key as
     * showKeywordControls does.
     */
    private void showCategoryControls() {
        hideAllControls();
        mSelectCategoryLabel.setVisibility(View.VISIBLE);
        mSearchCategory.setVisibility(View.VISIBLE);
        mCancelCategorySearch.setVisibility(View.VISIBLE);
        mCurKeyboard.setSearchKey(getResources(), mInputView);
    }

    /**
     * Hides every search control and sets the return key. Each show method calls this first, so
     * exactly one group of controls is visible afterwards.
     */
    private void hideAllControls() {
        mSearchLabel.setVisibility(View.GONE);
        mSelectKeywordsLink.setVisibility(View.GONE);
        mSelectCategoryLink.setVisibility(View.GONE);

        mEditKeywords.setVisibility(View.GONE);
        mCancelKeywordSearch.setVisibility(View.GONE);

        mSelectCategoryLabel.setVisibility(View.GONE);
        mSearchCategory.setVisibility(View.GONE);
        mCancelCategorySearch.setVisibility(View.GONE);
        mCurKeyboard.setReturnKey(getResources(), mInputView);
    }

    /**
     * In search mode only ASCII letters, comma and space extend the buffer, '\n' runs the search,
     * and delete removes one char; every other code, including layout switches, is ignored.
     */
    void onKeyForSearchMode(int primaryCode) {
        if (isSearchChar(primaryCode)) {
            appendKeywords(Character.toString((char) primaryCode));
        } else if (isReturnChar(primaryCode)) {
            searchAndDisplayResults();
        } else if (isBackspaceChar(primaryCode)) {
            performBackspace();
        }
    }

    /**
     * Turns the pending input into mKeywords and shows the results. Example: keyword text
     * "Cats,,dogs " becomes "Cats dogs " after commas turn to spaces, then "Cats dogs" after
     * trimming and collapsing runs of spaces, then "cats dogs", and splits into ["cats", "dogs"].
     * A category label such as "Happy" gives ["happy"].
     */
    void searchAndDisplayResults() {
        if (tmpCategoryID.equals("108")) {
            mKeywordString = mKeywordString.replaceAll(",+", " ");
            mKeywordString = mKeywordString.trim().replaceAll(" +", " ");
            mKeywordString = mKeywordString.toLowerCase();
            mKeywords = mKeywordString.split(" ");
        } else {
            mCategoryString = mCategoryString.toLowerCase();
            mKeywords = mCategoryString.split(" ");
        }

        recyclerView.setVisibility(View.VISIBLE);
        icon_LL.setVisibility(View.VISIBLE);
        hideAllControls();

        // Moving the pending id into categoryID before the reload makes setkeyboard title the
        // strip "Search Results" and makes getImageData query with the new mKeywords.
        categoryID = tmpCategoryID;
        tmpCategoryID = "";
        setkeyboard(categoryID, "Search Results", mInputView);
        setbackground();
    }

    /**
     * The buffer, not the EditText, holds the text; each change is copied into the field with the
     * cursor placed at the end.
     */
    void appendKeywords(String s) {
        mKeywordString = mKeywordString + s;
        mEditKeywords.setText(mKeywordString);
        mEditKeywords.setSelection(mKeywordString.length());
    }

    /**
     * Empties the buffer and the field and drops mKeywords, so later queries run unfiltered.
     */
    void initKeywords() {
        mKeywordString = "";
        mEditKeywords.setText(mKeywordString);
        mEditKeywords.setSelection(mKeywordString.length());
        mKeywords = null;
    }

    /**
     * Drops the last buffered char and refreshes the field; an empty or null buffer is left
     * unchanged.
     */
    void performBackspace() {
        if (mKeywordString != null && mKeywordString.length() > 0) {
            mKeywordString = mKeywordString.substring(0, mKeywordString.length() - 1);
            mEditKeywords.setText(mKeywordString);
            mEditKeywords.setSelection(mKeywordString.length());
        }
    }

    /**
     * Accepts only ASCII letters, comma and space, so digits and accented letters are ignored
     * while searching.
     */
    boolean isSearchChar(int primaryCode) {
        return (primaryCode >= 'A' && primaryCode <= 'Z')
                || (primaryCode >= 'a' && primaryCode <= 'z')
                || (primaryCode == ',')
                || (primaryCode == ' ');
    }

    boolean isBackspaceChar(int primaryCode) {
        return primaryCode == Keyboard.KEYCODE_DELETE;
    }

    /**
     * Return arrives as '\n' (code 10), the same code that sendKey turns into an Enter key outside
     * search mode.
     */
    boolean isReturnChar(int primaryCode) {
        return primaryCode == '\n';
    }
}
