/*
 * An AppCompatEditText that clears its focus when the back key is released before the input method
 * handles it, but only once a listener has been set through either setter. The key event is then
 * passed on through dispatchKeyEvent, so normal back handling still happens.
 */
package dk.jaldedex.common.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.listeners.OnEditTextDismissListener;
import app.listeners.OnEditTextImeBackListener;

public class BLEditText extends AppCompatEditText {
    public OnEditTextImeBackListener imeBackListener;

    public BLEditText(Context context) {
        super(context);
    }

    public BLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                this.getText().toString();
                clearFocus();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextDismissListener(OnEditTextDismissListener listener) {
        imeBackListener = listener;
        // The dismiss listener is stored as the back listener and also registered for editor
        // actions, so its type must be both.
        setOnEditorActionListener(listener);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        imeBackListener = listener;
    }
}
