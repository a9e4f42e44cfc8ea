package app.resources;

/** The app's style resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class StyleRes {
    public static final int AlertDialogStyle = R.style.AlertDialogStyle;
    public static final int AppTheme = R.style.AppTheme;
    public static final int CustomDialog = R.style.CustomDialog;

    private StyleRes() {
    }
}
