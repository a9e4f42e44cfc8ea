/*
 * Collects the ids of the app's drawable images under short names. Each constant equals the
 * R.drawable field of the same name, so a screen can pass one to ImageView.setImageResource or
 * give one to ImageLoader as a placeholder. The class has no state and no instances. The values
 * are plain ints, so nothing stops a drawable id from being passed where another kind of resource
 * is expected.
 */
package app.resources;

/** The app's drawable resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class DrawableRes {
    /**
     * Plain and _selected images come in pairs (btn_bell, btn_star, ic_action_star, ic_heart).
     * They are two unrelated ids, so the caller picks one by state.
     */
    public static final int btn_bell = R.drawable.btn_bell;
    public static final int btn_bell_selected = R.drawable.btn_bell_selected;
    public static final int btn_star = R.drawable.btn_star;
    public static final int btn_star_selected = R.drawable.btn_star_selected;
    /**
     * The _default images (calendar, ext_news, main, news, post, social) suit the placeholder
     * argument of ImageLoader.load. There, an id of 0 falls back to the loader's own default, and
     * if that is also 0, no placeholder is shown.
     */
    public static final int calendar_default = R.drawable.calendar_default;
    public static final int event_logo = R.drawable.event_logo;
    public static final int ext_news_default = R.drawable.ext_news_default;
    public static final int ic_action_star = R.drawable.ic_action_star;
    public static final int ic_action_star_selected = R.drawable.ic_action_star_selected;
    public static final int ic_heart = R.drawable.ic_heart;
    public static final int ic_heart_selected = R.drawable.ic_heart_selected;
    public static final int ic_profile = R.drawable.ic_profile;
    public static final int ic_side_menu = R.drawable.ic_side_menu;
    public static final int ic_social_facebook = R.drawable.ic_social_facebook;
    public static final int ic_social_flickr = R.drawable.ic_social_flickr;
    public static final int ic_social_instagram = R.drawable.ic_social_instagram;
    public static final int ic_social_twitter = R.drawable.ic_social_twitter;
    public static final int ic_social_youtube = R.drawable.ic_social_youtube;
    public static final int ic_spectator = R.drawable.ic_spectator;
    public static final int image_share_default = R.drawable.image_share_default;
    public static final int image_share_overlay = R.drawable.image_share_overlay;
    public static final int list_caret = R.drawable.list_caret;
    public static final int main_default = R.drawable.main_default;
    public static final int map_location_compass = R.drawable.map_location_compass;
    public static final int map_location_off = R.drawable.map_location_off;
    public static final int map_location_on = R.drawable.map_location_on;
    public static final int map_my_location = R.drawable.map_my_location;
    public static final int map_my_location_arrow = R.drawable.map_my_location_arrow;
    public static final int map_overlay = R.drawable.map_overlay;
    /**
     * Numbered pins exist only for 7 through 29. Because the fields are sorted as text, map_pin7,
     * map_pin8 and map_pin9 come after map_pin29, since the character 7 sorts after 2. Code that
     * picks a pin by number from these constants must stay within 7 to 29.
     */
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
    /**
     * The _empty versions of the dist, fav and time pins are separate images with their own ids.
     * map_pin_top has no such partner.
     */
    public static final int map_pin_dist = R.drawable.map_pin_dist;
    public static final int map_pin_dist_empty = R.drawable.map_pin_dist_empty;
    public static final int map_pin_fav = R.drawable.map_pin_fav;
    public static final int map_pin_fav_empty = R.drawable.map_pin_fav_empty;
    public static final int map_pin_time = R.drawable.map_pin_time;
    public static final int map_pin_time_empty = R.drawable.map_pin_time_empty;
    public static final int map_pin_top = R.drawable.map_pin_top;
    public static final int map_start_area = R.drawable.map_start_area;
    public static final int news_default = R.drawable.news_default;
    public static final int post_default = R.drawable.post_default;
    public static final int social_default = R.drawable.social_default;

    /**
     * The private constructor only blocks instances; the constants are all the class offers.
     */
    private DrawableRes() {
    }
}
