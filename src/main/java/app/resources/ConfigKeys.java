/*
 * Gives the app's boolean switches fixed names in one place. Each constant copies the id of the
 * bool resource of the same name, so code can pass it to Resources.getBoolean to learn whether a
 * feature is on. The class holds no state and has no instances, and no constant depends on
 * another, so any one can be added or removed alone.
 */
package app.resources;

/** The app's bool resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class ConfigKeys {
    /**
     * Each field holds a resource id, not the flag itself. A test such as config_enableAutoSearch
     * != 0 is true for every existing resource, so the flag must be read through Resources.
     */
    public static final int config_allowFinishInResultHeader = R.bool.config_allowFinishInResultHeader;
    public static final int config_allowShortTimeNames = R.bool.config_allowShortTimeNames;
    public static final int config_enableAutoSearch = R.bool.config_enableAutoSearch;
    public static final int config_enableDynamicFieldConfig = R.bool.config_enableDynamicFieldConfig;
    public static final int config_enableEventMenu = R.bool.config_enableEventMenu;
    public static final int config_enableHomeMultilineText = R.bool.config_enableHomeMultilineText;
    public static final int config_enableImageShare = R.bool.config_enableImageShare;
    /**
     * Names that differ only in part, such as config_enableLandscapeSplits,
     * config_enableResultSplits and config_enableStartTimeSplit, are separate resources with
     * separate ids, and each must be read on its own.
     */
    public static final int config_enableLandscapeSplits = R.bool.config_enableLandscapeSplits;
    public static final int config_enableLargeImages = R.bool.config_enableLargeImages;
    public static final int config_enableLeftDrawer = R.bool.config_enableLeftDrawer;
    public static final int config_enableLiveAutoSearch = R.bool.config_enableLiveAutoSearch;
    public static final int config_enableLiveTracking = R.bool.config_enableLiveTracking;
    public static final int config_enableLiveWCSearch = R.bool.config_enableLiveWCSearch;
    public static final int config_enableParticipantChallenge = R.bool.config_enableParticipantChallenge;
    public static final int config_enableParticipantDiploma = R.bool.config_enableParticipantDiploma;
    public static final int config_enableParticipantNotifications = R.bool.config_enableParticipantNotifications;
    public static final int config_enableParticipantPhoto = R.bool.config_enableParticipantPhoto;
    public static final int config_enableParticipantProfile = R.bool.config_enableParticipantProfile;
    public static final int config_enableParticipantVideo = R.bool.config_enableParticipantVideo;
    public static final int config_enablePreResults = R.bool.config_enablePreResults;
    public static final int config_enableProfileId = R.bool.config_enableProfileId;
    public static final int config_enableResultCategories = R.bool.config_enableResultCategories;
    public static final int config_enableResultDistances = R.bool.config_enableResultDistances;
    public static final int config_enableResultEvents = R.bool.config_enableResultEvents;
    public static final int config_enableResultGenderTabs = R.bool.config_enableResultGenderTabs;
    public static final int config_enableResultSplits = R.bool.config_enableResultSplits;
    public static final int config_enableResultSubtitles = R.bool.config_enableResultSubtitles;
    public static final int config_enableRightDrawer = R.bool.config_enableRightDrawer;
    public static final int config_enableStartTimeSplit = R.bool.config_enableStartTimeSplit;
    public static final int config_enableUltimateLiveAppMessage = R.bool.config_enableUltimateLiveAppMessage;
    public static final int config_enableUltimateLiveSplashScreen = R.bool.config_enableUltimateLiveSplashScreen;
    public static final int config_enableUltimateLiveTracking = R.bool.config_enableUltimateLiveTracking;
    public static final int config_enableUpcommingEvents = R.bool.config_enableUpcommingEvents;
    public static final int config_enableUpperCaseButtons = R.bool.config_enableUpperCaseButtons;
    public static final int config_enableUpperCaseHeaders = R.bool.config_enableUpperCaseHeaders;
    public static final int config_enableWCSearch = R.bool.config_enableWCSearch;
    /**
     * The fields are kept in name order, so a new flag goes in by its name. The order has no
     * effect on any value.
     */
    public static final int config_updateRaceTime = R.bool.config_updateRaceTime;
    public static final int config_updateTracking = R.bool.config_updateTracking;
    public static final int config_validateResults = R.bool.config_validateResults;

    /**
     * The private constructor keeps the class a holder of constants. No instance is ever needed,
     * and none can be made from outside the class.
     */
    private ConfigKeys() {
    }
}
