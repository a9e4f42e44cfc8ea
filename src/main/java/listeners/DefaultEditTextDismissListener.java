/*
 * Any text field can use this, since the keyboard service comes from the field's own context.
 * actionId and event are ignored, so every action key acts the same.
 */
package listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.listeners.OnEditTextDismissListener;

/**
 * The keyboard's action key hides the keyboard and clears the field's focus.
 */
public class DefaultEditTextDismissListener implements OnEditTextDismissListener {

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
        // Returning true consumes the action, so the editor's default handling does not also run.
        return true;
    }
}
