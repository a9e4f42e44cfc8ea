package app.listeners;

/**
 * Set on a BLEditText, makes the field drop its focus when the keyboard is closed with the back
 * key.
 */
public interface OnEditTextImeBackListener {
}
