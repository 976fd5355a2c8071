/*
 * Keyboard layout that remembers the key whose first code is newline while the layout XML is
 * parsed, then relabels that key. setImeOptions picks a label from the editor's action and stores
 * it, setSearchKey shows the search label for the moment, and setReturnKey puts the stored label
 * back. The last two cast the given view to KeyboardView and redraw all keys so the new label
 * appears. Every setter writes through mReturnKey, which only parsing a newline key assigns.
 */
package keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.zensatra.gifshare.R;

/**
 * Typing keyboard whose Return key (code 10) is labelled after the editor's action, and shows
 * Search while a keyboard search waits for Return.
 */
public class LatinKeyboard extends Keyboard {

    /**
     * Set only when the layout has a key whose first code is newline; stays null otherwise.
     */
    private Key mReturnKey;
    /**
     * Label that setReturnKey restores: first the XML label, then whatever setImeOptions chose.
     */
    private CharSequence mReturnLabel;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        // Only the first code is checked; if several keys start with newline, the last one parsed
        // wins.
        if (key.codes[0] == '\n') {
            mReturnKey = key;
            mReturnLabel = key.label;
        }
        return key;
    }

    /**
     * Labels Return with the editor's IME action: Go, Next, Search or Send, else Return.
     */
    public void setImeOptions(Resources res, int options) {
        int label;
        // The no-enter-action flag is part of the mask, so an option value carrying it matches no
        // action case; e.g. IME_ACTION_GO plus the flag falls to the Return label.
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.label_go_key;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.label_next_key;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.label_search_key;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.label_send_key;
                break;
            default:
                label = R.string.label_return_key;
        }
        mReturnLabel = res.getText(label);
        mReturnKey.label = mReturnLabel;
    }

    public void setSearchKey(Resources res, View keyboardView) {
        mReturnKey.label = res.getText(R.string.label_search_key);
        ((KeyboardView) keyboardView).invalidateAllKeys();
    }

    public void setReturnKey(Resources res, View keyboardView) {
        mReturnKey.label = mReturnLabel;
        ((KeyboardView) keyboardView).invalidateAllKeys();
    }
}
