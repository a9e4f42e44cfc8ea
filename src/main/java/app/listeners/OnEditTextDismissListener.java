package app.listeners;

import android.widget.TextView;

/**
 * Both ways a BLEditText's keyboard goes away: the back key and the keyboard's action key.
 */
public interface OnEditTextDismissListener extends OnEditTextImeBackListener, TextView.OnEditorActionListener {
}
