package app.resources;

/** The app's drawable resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class DrawableRes {
    public static final int map_pin10 = R.drawable.map_pin10;
    public static final int map_pin11 = R.drawable.map_pin11;
    public static final int map_pin12 = R.drawable.map_pin12;
    public static final int map_pin13 = R.drawable.map_pin13;
    public static final int map_pin14 = R.drawable.map_pin14;
    public static final int map_pin15 = R.drawable.map_pin15;
    public static final int map_pin16 = R.drawable.map_pin16;
    public static final int map_pin17 = R.drawable.map_pin17;
    public static final int map_pin18 = R.drawable.map_pin18;
    public static final int map_pin19 = R.drawable.map_pin19;
    public static final int map_pin20 = R.drawable.map_pin20;
    public static final int map_pin21 = R.drawable.map_pin21;
    public static final int map_pin22 = R.drawable.map_pin22;
    public static final int map_pin23 = R.drawable.map_pin23;
    public static final int map_pin24 = R.drawable.map_pin24;
    public static final int map_pin25 = R.drawable.map_pin25;
    public static final int map_pin26 = R.drawable.map_pin26;
    public static final int map_pin27 = R.drawable.map_pin27;
    public static final int map_pin28 = R.drawable.map_pin28;
    public static final int map_pin29 = R.drawable.map_pin29;
    public static final int map_pin7 = R.drawable.map_pin7;
    public static final int map_pin8 = R.drawable.map_pin8;
    public static final int map_pin9 = R.drawable.map_pin9;
    public static final int map_pin_dist = R.drawable.map_pin_dist;
    public static final int map_pin_dist_empty = R.drawable.map_pin_dist_empty;
    public static final int map_pin_fav = R.drawable.map_pin_fav;
    public static final int map_pin_fav_empty = R.drawable.map_pin_fav_empty;
    public static final int map_pin_time = R.drawable.map_pin_time;
    public static final int map_pin_time_empty = R.drawable.map_pin_time_empty;
    public static final int map_pin_top = R.drawable.map_pin_top;

    private DrawableRes() {
    }
}
