/*
 * Starts the keyboard service with the same binding steps as KeyingTest.start, minus window focus
 * and field focus, then prints the tray title and both image names of every column. It asserts
 * nothing, so it passes as long as startup does not throw.
 */
package keyboard;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatra.gifshare.R;
import com.zensatra.utils.Keyboard_Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the keyboard service under Robolectric as the system binds it to a text field, and
 * prints its tray (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartKeyboard {

    @Test
    public void keyboard() {
        Keying ime = Robolectric.buildService(Keying.class).create().get();
        EditText field = new EditText(Robolectric.setupActivity(Activity.class));
        EditorInfo editor = new EditorInfo();
        editor.inputType = InputType.TYPE_CLASS_TEXT;
        editor.packageName = "com.example.chat";
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editor), editor);
        View tray = ime.onCreateInputView();
        ime.setInputView(tray);
        ime.onStartInputView(editor, false);
        System.out.println("Keyboard: \"" + ((TextView) tray.findViewById(R.id.tvcategorytitle)).getText() + "\"");
        // A column with only one image prints an empty second name after the slash.
        for (Keyboard_Data column : ime.keyboarddata) {
            System.out.println("  " + column.getImagedetail(0).getImage_Name() + " / " + column.getImagedetail(1).getImage_Name());
        }
    }
}
