/*
 * Holds the id of each menu resource under its name, copied from the R.menu field of the same name
 * and ready for a MenuInflater. The class has no state or instances.
 */
package app.resources;

/** The app's menu resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class MenuRes {
    public static final int events_list_menu = R.menu.events_list_menu;
    public static final int events_menu = R.menu.events_menu;
    public static final int maps_menu = R.menu.maps_menu;
    /**
     * maps_menu_ul and maps_menu are two separate menus with their own ids, and the caller chooses
     * between them.
     */
    public static final int maps_menu_ul = R.menu.maps_menu_ul;
    public static final int news_menu = R.menu.news_menu;
    public static final int pace_details_menu = R.menu.pace_details_menu;
    public static final int participant_menu = R.menu.participant_menu;
    public static final int photobrowser_menu = R.menu.photobrowser_menu;
    public static final int results_menu = R.menu.results_menu;
    public static final int right_drawer_menu = R.menu.right_drawer_menu;
    public static final int social_menu = R.menu.social_menu;
    public static final int tracker_menu = R.menu.tracker_menu;
    public static final int workouts_menu = R.menu.workouts_menu;

    private MenuRes() {
    }
}
