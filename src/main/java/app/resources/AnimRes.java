package app.resources;

/** The app's anim resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class AnimRes {
    public static final int bottom_to_up = R.anim.bottom_to_up;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int hold = R.anim.hold;

    private AnimRes() {
    }
}
