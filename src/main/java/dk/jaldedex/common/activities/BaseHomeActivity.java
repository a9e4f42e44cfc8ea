/*
 * Runs the shared home screen that concrete home activities extend, through the layout they
 * supply. On create it lets only one home instance stay alive; a second one forwards its launch
 * data to MainActivity and finishes. It then checks the selected event and reads deep-link query
 * parameters or launch extras into the pending fields. Next it opens a result, participant or page
 * screen, or shows a message, and warns when the installed version is older than the configured
 * one. Feature buttons and banners are built from sections of a parsed menu XML, and
 * createIntentFor maps each menu item type to a screen. The returnedFromActivity flag suppresses
 * the offline alert on the next resume, and the countdown timer is started in onCreate and
 * onRestart and cancelled in onStop.
 */
package dk.jaldedex.common.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import dk.jaldedex.common.data.App;
import dk.jaldedex.common.objects.RelativeLayoutButton;

import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.EventMenu;
import app.results.MenuItem2;
import app.results.Profile;
import app.results.Racer;
import app.results.ResultExtra;
import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import app.results.util.RemoteConfigHelper;
import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.ui.SignupCancelListener;
import app.ui.SignupOkListener;

import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Base for the home activities. Subclasses provide the content layout, which is placed inside the
 * main drawer layout, and may rely on the pending deep-link fields filled during onCreate.
 */
public abstract class BaseHomeActivity extends BaseMainActivity {

    // Home view and Counter View
    public CountDownTimer countDownTimer = null;
    /**
     * Stays null when the layout has no view named counter_container; the counter text views are
     * then never looked up and startCounter does nothing.
     */
    public View counterContainer;
    public TextView counterHeader;
    public TextView secView;
    public TextView minView;
    public TextView hourView;
    public TextView dayView;
    /**
     * Set from App.getConfig in onCreate. It is read for the event list, the minimum Android
     * version and the countdown target date.
     */
    public AppConfig appConfig;
    /**
     * Ids taken from the deep link or launch extras. A value of 0 or less counts as absent in the
     * routing checks in onCreate.
     */
    public int eventId = 0;
    public int participantId = 0;
    public int onRegId = 0;
    public int profileId = 0;
    public boolean addFavorite = false;
    /**
     * Message, title, page, url and extra from the launch data. A non-null pendingPage builds a
     * MenuItem2 to open, and a non-null pendingMessage is passed on or shown as an alert.
     */
    public String pendingMessage = null;
    public String pendingTitle = null;
    public String pendingPage = null;
    public String pendingUrl = null;
    public String pendingExtra = null;

    /**
     * Content layout of the concrete home screen. onCreate passes it to setContentWithDrawer
     * together with the main layout.
     */
    public abstract int getLayoutResId();

    /**
     * Restored back from other app
     */
    public boolean returnedFromActivity = false;

    /**
     * Static handle to the live home screen. onCreate sets it when it is null; when it is already
     * set, the new activity forwards its data and finishes. onBackPressed clears it before
     * finishing.
     */
    public static BaseHomeActivity homeInstance = null;

    /**
     * Builds the services tag used to filter the menu XML: "google," is prefixed when Play
     * services are available. For example, role "runner" gives "google,runner", or just "runner"
     * without Play services. profile must be loaded before this runs.
     */
    @Override
    public String getThirdPartyServices() {
        return (checkPlayServices(false) ? "google," : "").concat(profile.getRole());
    }

    /**
     * Asks before leaving the app for the injury map. The positive button opens item.url in a
     * browser. The negative button reads "read more" and opens item.extra when extra is set;
     * otherwise it is a plain cancel.
     */
    @Override
    public final void showInjuryMapAlert(final MenuItem2 item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
        builder.setMessage(getString(StringIds.injurymap_alert_message))
                .setTitle(getString(StringIds.injurymap_alert_title))
                .setPositiveButton(getString(StringIds.app_get_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    AnalyticsLogger.logSelectContent("main_injurymap_dialog", "main_injurymap_dialog_app", getString(StringIds.app_get_app));
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                                    BaseActivity.logBrowserEvent(StringUtils.nonNull(item.getPageId()), item.title);
                                } catch (ActivityNotFoundException ex) {
                                    showToast(1, "You don't have any browser to open web pages");
                                }
                            }
                        })
                .setNegativeButton(getString(StringUtils.isEmpty(item.extra) ? StringIds.app_cancel : StringIds.app_read_more),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only open the read more page when one is configured
                                if (!StringUtils.isEmpty(item.extra)) {
                                    try {
                                        AnalyticsLogger.logSelectContent("main_injurymap_dialog", "main_injurymap_dialog_more", getString(StringIds.app_read_more));
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.extra)));
                                        // Uses pageId for the browser log entry and falls back to
                                        // the read-more url when pageId is empty.
                                        BaseActivity.logBrowserEvent(StringUtils.nonNull(StringUtils.isEmpty(item.pageId)
                                                ? StringUtils.nonNull(item.extra) : item.pageId), item.title);
                                    } catch (ActivityNotFoundException ex) {
                                        showToast(1, "You don't have any browser to open web pages");
                                    }
                                }
                            }
                        });
        builder.show();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA window surface, the same format that onCreate sets.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public final void onBackPressed() {
        // One back press closes at most one open drawer, the left one first. Only with both
        // drawers closed does it clear the static instance and finish, so the next launch is not
        // treated as a duplicate.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, true);
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END, true);
        } else {
            homeInstance = null;
            finish();
        }
    }

    /**
     * The right drawer's profile row: the profile choice, whose answer (request code 100) each
     * home screen handles. HomeActivity adds its pending entry id.
     */
    public void onProfileButtonClick(View view) {
        // Request code 100 marks the profile choice result for the home screens' result handling.
        startActivityForResult(new Intent(this, SimpleProfileSelectActivity.class), 100);
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
    }

    /**
     * Banner index comes from the view's tag. A tag that is not a number leaves the index at 0,
     * which is the first banner.
     */
    public void onBannerClick(View view) {
        // Called in xml
        int id = 0;
        try {
            id = Integer.parseInt(view.getTag().toString());
        } catch (NumberFormatException ex) {

        }
        // The index must be below the banner section size, so an empty or failed menu load shows
        // no dialog. The menu XML is parsed again for each loadMenu call here.
        if (id < loadMenu(1).items.size()) {
            MenuItem2 item = loadMenu(1).getItem(id);
            BaseActivity.logItemEvent("main_banner", id, item);
            showPageDialog(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the profile before the layout and feature buttons are set up, because loadMenu
        // reads profile.getRole through getThirdPartyServices.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        profile = Profile.load(App.getSelectedEventId());
        useDrawer = getResources().getBoolean(ConfigKeys.config_enableLeftDrawer);
        hasRightDrawer = getResources().getBoolean(ConfigKeys.config_enableRightDrawer);
        setContentWithDrawer(LayoutRes.main, getLayoutResId());

        // No title text on the action bar. The home layout supplies its own header.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //===================================
        // Single task greb
        //===================================
        if (homeInstance != null) {
            // Another home screen is already live. Clearing the static lets the relaunched
            // MainActivity register itself. NEW_TASK with CLEAR_TOP brings the existing task
            // forward instead of stacking a new home. For package "a.b" the target class is
            // "a.b.MainActivity".
            homeInstance = null;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), getPackageName().concat(".MainActivity")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Copies only the known string keys from the launch extras, so the relaunched home can
            // run the same deep-link handling.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String message = extras.getString("message");
                if (message != null) {
                    intent.putExtra("message", message);
                }
                String title = extras.getString("title");
                if (title != null) {
                    intent.putExtra("title", title);
                }
                String page = extras.getString("page");
                if (page != null) {
                    intent.putExtra("page", page);
                }
                String url = extras.getString("url");
                if (url != null) {
                    intent.putExtra("url", url);
                }
                String extra = extras.getString("extra");
                if (extra != null) {
                    intent.putExtra("extra", extra);
                }
                String eventID = extras.getString("eventid");
                if (eventID != null) {
                    intent.putExtra("eventid", eventID);
                }
                String entryID = extras.getString("entryid");
                if (entryID != null) {
                    intent.putExtra("entryid", entryID);
                }
                String onregID = extras.getString("onregid");
                if (onregID != null) {
                    intent.putExtra("onregid", onregID);
                }
                for (String key : extras.keySet()) {
                    Objects.toString(extras.get(key));
                }

                String action = getIntent().getAction();

                // For a VIEW intent the URI query parameters are added after the extras, so a
                // query value replaces an extra with the same key.
                if (Intent.ACTION_VIEW.equals(action)) {
                    Uri data = getIntent().getData();
                    String eventIDParameter = data.getQueryParameter("eventid");
                    if (eventIDParameter != null) {
                        intent.putExtra("eventid", eventIDParameter);
                    }
                    String entryIDParameter = data.getQueryParameter("entryid");
                    if (entryIDParameter != null) {
                        intent.putExtra("entryid", entryIDParameter);
                    }
                    String onregIDParameter = data.getQueryParameter("onregid");
                    if (onregIDParameter != null) {
                        intent.putExtra("onregid", onregIDParameter);
                    }
                    String messageParameter = data.getQueryParameter("message");
                    if (messageParameter != null) {
                        intent.putExtra("message", messageParameter);
                    }
                    String titleParameter = data.getQueryParameter("title");
                    if (titleParameter != null) {
                        intent.putExtra("title", titleParameter);
                    }
                    String pageParameter = data.getQueryParameter("page");
                    if (pageParameter != null) {
                        intent.putExtra("page", pageParameter);
                    }
                    String urlParameter = data.getQueryParameter("url");
                    if (urlParameter != null) {
                        intent.putExtra("url", urlParameter);
                    }
                    String extraParameter = data.getQueryParameter("extra");
                    if (extraParameter != null) {
                        intent.putExtra("extra", extraParameter);
                    }
                    String profileIDParameter = data.getQueryParameter("profileid");
                    if (profileIDParameter != null) {
                        intent.putExtra("profileid", profileIDParameter);
                    }
                    // pid is forwarded as is; the receiving onCreate splits it into event and
                    // registration ids.
                    String interceptData = data.getQueryParameter("pid");
                    if (interceptData != null) {
                        intent.putExtra("pid", interceptData);
                    }
                    String favoriteParameter = data.getQueryParameter("favorite");
                    if (favoriteParameter != null) {
                        intent.putExtra("favorite", favoriteParameter);
                    }
                    data.getQuery();
                }
            }
            // Finishing and returning here skips all the setup below for this duplicate instance.
            startActivity(intent);
            finish();
            return;
        } else {
            homeInstance = this;
        }

        appConfig = App.getConfig();

        // Resets the selected event when its id matches no event index in the config, then
        // replaces 0 with the config's default. Example: selected 7 with events indexed 1 and 2
        // becomes 0, then appConfig.eventId. An empty event list also falls back to the default.
        int selectedEventId = App.getSelectedEventId();
        boolean eventMissing = true;
        ArrayList<ResultExtra> eventList = appConfig.events;
        if (eventList.size() > 0) {
            for (ResultExtra resultExtra : eventList) {
                if (resultExtra.index == selectedEventId) {
                    eventMissing = false;
                    break;
                }
            }
        }
        if (eventMissing) {
            App.setSelectedEventId(0);
        }

        if (App.getSelectedEventId() == 0) {
            App.setSelectedEventId(appConfig.eventId);
        }

        // The analytics instance must be set before the setUserProperty calls below, and remote
        // config must be started before startCounter reads its values.
        AnalyticsLogger.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        RemoteConfigHelper.initRemoteConfig();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Turns the screen size bits into a label such as "NORMAL", with "_LONG" added for long
        // screens, e.g. "NORMAL_LONG".
        int screenType = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String sizeStr = "SMALL";
        switch (screenType) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeStr = "SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeStr = "NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeStr = "LARGE";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeStr = "XLARGE";
                break;
            default:
                sizeStr = "UNKNOWN";
                break;
        }
        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LONG_YES) > 0) {
            sizeStr += "_LONG";
        }
        String screen = String.format("%dx%d@%.2f", (int) (dm.widthPixels / dm.density),
                (int) (dm.heightPixels / dm.density), dm.density);

        Objects.toString(getResources().getConfiguration().locale);

        String make = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // The device_make property receives Build.MODEL. app_config receives the config version
        // and device_screen the dp string built above.
        AnalyticsLogger.setUserProperty(make, "device_make");
        AnalyticsLogger.setUserProperty(appConfig.version, "app_config");
        AnalyticsLogger.setUserProperty(screen, "device_screen");

        // Must run after setContentWithDrawer, because it looks up the feature button and banner
        // views in the inflated layout.
        setupFeatureButtons();

        counterContainer = findViewByName("counter_container");
        if (counterContainer != null) {
            counterHeader = (TextView) findViewByName("counter_header");

            // Retrieve view ID and assign to TextView
            secView = findViewById(ViewIds.secValue);
            minView = findViewById(ViewIds.minValue);
            hourView = findViewById(ViewIds.hourValue);
            dayView = findViewById(ViewIds.dayValue);

            // Set all view to zero (count down starts at launch)
            secView.setText("0");
            minView.setText("0");
            hourView.setText("0");
            dayView.setText("0");

            // Start timer
            startCounter();
        }

        // Resolve pending link data from the launch intent
        FirebaseDynamicLinks linkService = FirebaseDynamicLinks.getInstance();
        // Resolves pending dynamic-link data for the launch intent. The listeners are registered
        // with the activity, so the Tasks API removes them when the activity stops.
        Task<PendingDynamicLinkData> linkTask = linkService.getDynamicLink(getIntent());
        // The bodies of the two listeners were lost in the decompile; the deep link below is read
        // from the intent itself.
        linkTask.addOnSuccessListener(this, linkData -> { });
        linkTask.addOnFailureListener(this, e -> { });

        // ====== Check for deep links =====
        // Get intent action
        String action = getIntent().getAction();

        // A VIEW intent takes its values from the URI query; any other launch reads the same keys
        // as string extras. Ids that are missing or not numeric are parsed to 0 and then count as
        // absent.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = getIntent().getData();
            eventId = StringUtils.parseIntOrZero(data.getQueryParameter("eventid"));
            participantId = StringUtils.parseIntOrZero(data.getQueryParameter("entryid"));
            onRegId = StringUtils.parseIntOrZero(data.getQueryParameter("onregid"));
            profileId = StringUtils.parseIntOrZero(data.getQueryParameter("profileid"));
            addFavorite = StringUtils.parseIntOrZero(data.getQueryParameter("favorite")) > 0;
            pendingUrl = data.getQueryParameter("url");
            pendingExtra = data.getQueryParameter("extra");
            pendingPage = data.getQueryParameter("page");
            pendingTitle = data.getQueryParameter("title");
            pendingMessage = data.getQueryParameter("message");
            // pid packs "event:registration[:favorite]". For example, "12:345:1" sets eventId 12,
            // onRegId 345 and addFavorite true, replacing the separate parameters. A single part
            // such as "12" changes nothing.
            String interceptData = data.getQueryParameter("pid");
            if (interceptData != null) {
                String[] dataArray = interceptData.split(":");
                if (dataArray.length >= 2) {
                    eventId = StringUtils.parseIntOrZero(dataArray[0]);
                    onRegId = StringUtils.parseIntOrZero(dataArray[1]);
                }
                if (dataArray.length >= 3) {
                    addFavorite = StringUtils.parseIntOrZero(dataArray[2]) > 0;
                }
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                pendingUrl = bundle.getString("url");
                pendingExtra = bundle.getString("extra");
                pendingPage = bundle.getString("page");
                pendingTitle = bundle.getString("title");
                pendingMessage = bundle.getString("message");
                eventId = StringUtils.parseIntOrZero(bundle.getString("eventid", "0"));
                participantId = StringUtils.parseIntOrZero(bundle.getString("entryid", "0"));
                onRegId = StringUtils.parseIntOrZero(bundle.getString("onregid", "0"));
                profileId = StringUtils.parseIntOrZero(bundle.getString("profileid", "0"));
                // Unlike the id keys, favorite has no "0" default here, so a missing key passes
                // null to the parser.
                addFavorite = StringUtils.parseIntOrZero(bundle.getString("favorite")) > 0;
                String interceptData = bundle.getString("pid");
                if (interceptData != null) {
                    String[] dataArray = interceptData.split(":");
                    if (dataArray.length >= 2) {
                        eventId = StringUtils.parseIntOrZero(dataArray[0]);
                        onRegId = StringUtils.parseIntOrZero(dataArray[1]);
                    }
                    if (dataArray.length >= 3) {
                        addFavorite = StringUtils.parseIntOrZero(dataArray[2]) > 0;
                    }
                }
            }
        }

        // Routing order: an event id opens a screen; otherwise a page opens; otherwise a lone
        // message is shown as an alert. With no participant and no registration id the event's
        // results open. Otherwise the participant screen opens for Racer(participantId, onRegId).
        // The title is passed only together with a message.
        if (eventId > 0) {
            Intent intent = null;
            if (participantId <= 0 && onRegId <= 0) {
                intent = new Intent(this, ResultActivity.class);
                intent.putExtra("dk.jaldedex.navigation.drawer", true);
                intent.putExtra("dk.jaldedex.event_id", eventId);
                if (pendingMessage != null) {
                    intent.putExtra("dk.jaldedex.message", pendingMessage);
                    if (pendingTitle != null) {
                        intent.putExtra("dk.jaldedex.message_title", pendingTitle);
                    }
                }
            } else {
                Racer participantData = new Racer(participantId, onRegId);
                intent = new Intent(this, ParticipantActivity.class);
                intent.putExtra("dk.jaldedex.extra_participant_data", participantData);
                intent.putExtra("dk.jaldedex.event_id", eventId);
                intent.putExtra("dk.jaldedex.extra_add_favorite", addFavorite);
                intent.putExtra("dk.jaldedex.navigation.drawer", true);
                if (pendingMessage != null) {
                    intent.putExtra("dk.jaldedex.message", pendingMessage);
                    if (pendingTitle != null) {
                        intent.putExtra("dk.jaldedex.message_title", pendingTitle);
                    }
                }
            }
            startActivity(intent);
            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
            // Clears the ids and message once used, so they are not acted on again.
            eventId = 0;
            participantId = 0;
            pendingMessage = null;
            pendingTitle = null;
        } else if (pendingPage != null) {

            // Builds a menu item from the pending page fields. createIntentFor returns null for an
            // unknown page type, and then nothing opens and returnedFromActivity stays false.
            MenuItem2 item = new MenuItem2(pendingPage, pendingTitle, pendingUrl, pendingExtra);
            Intent intent = createIntentFor(item);
            if (intent != null) {
                intent.putExtra("dk.jaldedex.navigation.drawer", true);
                intent.putExtra(Intent.EXTRA_TITLE, item.getTitle());
                if (pendingMessage != null) {
                    intent.putExtra("dk.jaldedex.message", pendingMessage);
                    if (pendingTitle != null) {
                        intent.putExtra("dk.jaldedex.message_title", pendingTitle);
                    }
                }
                startActivity(intent);
                overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                // onResume runs right after onCreate. This flag makes it skip the offline alert
                // once, because another screen is being opened.
                returnedFromActivity = true;
            }
        } else if (pendingMessage != null) {
            // The alert title falls back to the app name when no title was given.
            showAlertDialog(StringUtils.valueOrDefault(pendingTitle, getString(StringIds.app_name)), pendingMessage, "pending_message");
            pendingMessage = null;
            pendingTitle = null;
        }

        // ===== Check for new version ======
        boolean isOldVersionAlert = false;
        if (appConfig != null) {
            // Holds the installed versionCode, not a minimum. If the package lookup fails it stays
            // 999. An alert appears when it is below the config's androidVersion; for example,
            // installed 40 with config 42 warns.
            int minVersion = 999;
            try {
                minVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {

            }
            if (minVersion < appConfig.androidVersion) {
                isOldVersionAlert = true;
            }
        }
        if (isOldVersionAlert) {
            showAlertResource(StringIds.app_old_version_title, StringIds.app_old_version_message, "app_old_version");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Currently active event configuration
        App.eventStore = null;
        // Shows the offline alert only when not coming back from a screen this activity opened.
        // The flag is then cleared, so the next resume checks again.
        if (!returnedFromActivity) {
            if (!isNetworkConnected()) {
                showAlertResource(StringIds.app_offline_alert_title, StringIds.app_offline_alert_mesage, "app_offline_alert");
            }
        }
        returnedFromActivity = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop cancels the timer, so it is restarted when the screen comes back. The first start
        // happens in onCreate.
        startCounter();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Remove timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Fills the layout's feature buttons from menu section 0: item i goes to the view named
     * feature_button(i+1), so the first item goes to feature_button1. Each item is wrapped in its
     * own try, so a failing item is printed and the loop continues with the next. Banner images
     * then come from section 1.
     */
    public final void setupFeatureButtons() {
        // ===========================================
        // Main buttons and Banners
        // ===========================================
        EventMenu buttonMenu = loadMenu(0);
        for (int i = 0; i < buttonMenu.items.size(); i++) {
            MenuItem2 item = buttonMenu.getItem(i);
            try {
                String buttonName = String.format("feature_button%d", i + 1);
                int resId = App.instance.getResources().getIdentifier(buttonName, "id", App.instance.getPackageName());
                // Final copy of the index for the click listener's log call.
                final int id = i;
                RelativeLayoutButton button = new RelativeLayoutButton(this, resId);
                // A non-empty image name is resolved to a drawable and tinted with homeTintColor
                // when that color is non-zero. An empty name clears the button image.
                if (item.defaultImageUrl.length() > 0) {
                    int drawableId = App.getDrawableId(item.defaultImageUrl);
                    int tintColor = ContextCompat.getColor(this, ColorResources.homeTintColor);
                    View imageView = button.findViewById(ViewIds.main_button_image);
                    if (imageView != null && imageView instanceof ImageView) {
                        ImageView buttonImage = (ImageView) imageView;
                        buttonImage.setImageResource(drawableId);
                        if (tintColor != 0) {
                            ImageViewCompat.setImageTintList(buttonImage, ColorStateList.valueOf(tintColor));
                        }
                    }
                } else {
                    View imageView = button.findViewById(ViewIds.main_button_image);
                    if (imageView != null && imageView instanceof ImageView) {
                        ((ImageView) imageView).setImageDrawable(null);
                    }
                }
                View textView = button.findViewById(ViewIds.main_button_text);
                if (textView != null && textView instanceof TextView) {
                    ((TextView) textView).setText(item.title);
                }
                View detailsView = button.findViewById(ViewIds.main_button_details);
                if (detailsView != null && detailsView instanceof TextView) {
                    ((TextView) detailsView).setText(item.details);
                }
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BaseActivity.logItemEvent("main_feature", id, item);
                        // Type signup asks for confirmation through the signup listeners, and
                        // injurymap shows its own alert. Any other type opens the screen from
                        // createIntentFor; a null intent means the click does nothing.
                        if (item.type.equalsIgnoreCase("signup")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseHomeActivity.this, StyleRes.AlertDialogStyle);
                            builder.setMessage(getString(StringIds.app_signup_alert_message))
                                    .setTitle(getString(StringIds.app_signup_alert_title))
                                    .setPositiveButton(getString(StringIds.app_ok), new SignupOkListener(BaseHomeActivity.this, item))
                                    .setNegativeButton(getString(StringIds.app_cancel), new SignupCancelListener(BaseHomeActivity.this));
                            builder.show();

                        } else if (item.type.equalsIgnoreCase("injurymap")) {
                            showInjuryMapAlert(item);
                        } else {
                            Intent intent = createIntentFor(item);
                            if (intent == null) {
                                return;
                            }
                            intent.putExtra("dk.jaldedex.navigation.drawer", true);
                            intent.putExtra(Intent.EXTRA_TITLE, item.getTitle());
                            startActivity(intent);
                            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                            // Suppresses the offline alert when the user returns from the opened
                            // screen.
                            returnedFromActivity = true;
                        }
                    }
                });

                // Extra "alert" recolors the button image and title with the alert colors.
                if (item.extra.equalsIgnoreCase("alert")) {
                    ImageView imageView = button.findViewById(ViewIds.main_button_image);
                    imageView.setColorFilter(getResources().getColor(ColorResources.alertColor));
                    TextView titleView = button.findViewById(ViewIds.main_button_text);
                    titleView.setTextColor(getResources().getColor(ColorResources.alertTextColor));
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The first banner item sets the left banner image and the second sets the right one. Each
        // is skipped when the menu has too few items, the image name is empty or the view is
        // missing.
        EventMenu bannerMenu = loadMenu(1);
        if (bannerMenu.items.size() > 0) {
            MenuItem2 item = bannerMenu.getItem(0);
            try {
                ImageView imageView = (ImageView) findViewByName("left_banner_image");
                if (!StringUtils.isEmpty(item.defaultImageUrl) && imageView != null) {
                    imageView.setImageResource(App.getDrawableId(item.defaultImageUrl));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bannerMenu.items.size() > 1) {
            MenuItem2 item = bannerMenu.getItem(1);
            try {
                ImageView imageView = (ImageView) findViewByName("right_banner_image");
                if (!StringUtils.isEmpty(item.defaultImageUrl) && imageView != null) {
                    imageView.setImageResource(App.getDrawableId(item.defaultImageUrl));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Left banner is fixed to banner item 0 and asks before opening it, like onBannerClick.
     */
    public void onLeftBannerClick(View view) {
        // Called in xml
        MenuItem2 item = loadMenu(1).getItem(0);
        BaseActivity.logItemEvent("main_banner", 0, item);
        showPageDialog(item);
    }

    /**
     * Right banner is fixed to banner item 1.
     */
    public void onRightBannerClick(View view) {
        // Called in xml
        MenuItem2 item = loadMenu(1).getItem(1);
        BaseActivity.logItemEvent("main_banner", 1, item);
        showPageDialog(item);
    }

    /**
     * Maps a menu item type to an intent, ignoring case. my_results and my_registrations open the
     * same screen. Program, info and social screens receive the name of the XML file they read.
     * shop, banner, browser and safari return a VIEW intent for item.url and log the browser event
     * when the intent is built. A type with no match returns null. Any exception, including a null
     * type, is rethrown as a RuntimeException naming the type.
     */
    public Intent createIntentFor(MenuItem2 item) {
        try {
            if (item.type.equalsIgnoreCase("results")) {
                return new Intent(this, ResultActivity.class);
            } else if (item.type.equalsIgnoreCase("event_bar")) {
                return new Intent(this, EventBarActivity.class);
            } else if (item.type.equalsIgnoreCase("event_list")) {
                return new Intent(this, EventListActivity.class);
            } else if (item.type.equalsIgnoreCase("my_results")) {
                return new Intent(this, MyRegistrationsActivity.class);
            } else if (item.type.equalsIgnoreCase("my_registrations")) {
                return new Intent(this, MyRegistrationsActivity.class);
            } else if (item.type.equalsIgnoreCase("my_offers")) {
                return new Intent(this, MyEventsActivity.class);
            } else if (item.type.equalsIgnoreCase("workouts")) {
                return new Intent(this, MyWorkoutsActivity.class);
            } else if (item.type.equalsIgnoreCase("training")) {
                Intent intent = new Intent(this, ProgramActivity.class);
                // Training reuses the program screen with its own data file and screen name;
                // schedule and calendar read program_data.xml.
                intent.putExtra("program_data.xml", "training_data.xml");
                intent.putExtra("screen_name", "Training");
                return intent;
            } else if (item.type.equalsIgnoreCase("schedule")) {
                Intent intent = new Intent(this, ProgramActivity.class);
                intent.putExtra("program_data.xml", "program_data.xml");
                return intent;
            } else if (item.type.equalsIgnoreCase("calendar")) {
                Intent intent = new Intent(this, CalendarActivity.class);
                intent.putExtra("program_data.xml", "program_data.xml");
                return intent;
            } else if (item.type.equalsIgnoreCase("news")) {
                return new Intent(this, NewsActivity.class);
            } else if (item.type.equalsIgnoreCase("info")) {
                Intent intent = new Intent(this, InfoActivity.class);
                intent.putExtra("info_data.xml", "info_data.xml");
                return intent;
            } else if (item.type.equalsIgnoreCase("info_bar")) {
                Intent intent = new Intent(this, InfoBarActivity.class);
                intent.putExtra("info_data.xml", "info_data.xml");
                return intent;
            } else if (item.type.equalsIgnoreCase("map")) {
                Intent intent = new Intent(this, MapsActivity.class);
                // The map id is passed only when extra is set; the route section is always
                // enabled.
                if (!StringUtils.isEmpty(item.extra)) {
                    intent.putExtra("dk.jaldedex.extra_map_id", item.extra);
                }
                intent.putExtra("enable_route_section", true);
                return intent;
            } else if (item.type.equalsIgnoreCase("map_select")) {
                return new Intent(this, MapBarActivity.class);
            } else if (item.type.equalsIgnoreCase("media")) {
                return new Intent(this, VideoActivity.class);
            } else if (item.type.equalsIgnoreCase("photo")) {
                Intent intent = new Intent(getApplicationContext(), SocialActivity.class);
                intent.putExtra("social_data.xml", "photo_data.xml");
                return intent;
            } else if (item.type.equalsIgnoreCase("pace")) {
                return new Intent(this, PaceActivity.class);
            } else if (item.type.equalsIgnoreCase("share")) {
                Intent intent = new Intent(this, ImageShareActivity.class);
                intent.putExtra("dk.jaldedex.extra_share_type", 0);
                return intent;
            } else if (item.type.equalsIgnoreCase("social")) {
                return new Intent(this, SocialActivity.class);
            } else if (item.type.equalsIgnoreCase("shop")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                BaseActivity.logBrowserEvent(item.getPageId(), item.title);
                return intent;
            } else if (item.type.equalsIgnoreCase("banner")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                BaseActivity.logBrowserEvent(item.getPageId(), item.title);
                return intent;
            } else if (item.type.equalsIgnoreCase("browser") || item.type.equalsIgnoreCase("safari")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                BaseActivity.logBrowserEvent(item.getPageId(), item.title);
                return intent;
            } else if (item.type.equalsIgnoreCase("webview")) {
                // The web view receives title, config, url and page id from the item.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("dk.jaldedex.title", item.getTitle());
                intent.putExtra("dk.jaldedex.config", item.config);
                intent.putExtra("dk.jaldedex.url_string", item.url);
                intent.putExtra("dk.jaldedex.page_id", item.getPageId());
                return intent;
            }
            // A type that opens no screen gives no intent, and the callers then open nothing.
            return null;
        } catch (Exception ex) {
            throw new RuntimeException("No Intent found for type: " + item.type, ex);
        }
    }

    /**
     * Parses the menu XML on every call. A downloaded main_data.xml from AppConfig.openFile is
     * preferred, and the bundled raw resource is the fallback. The parsed config, read from
     * ContentXmlHandler's static field, is filtered by app language and the services tag; the
     * first match's section menuId is returned (0 for buttons and 1 for banners here). On any
     * exception the error is printed and an empty menu is returned.
     */
    public EventMenu loadMenu(int menuId) {

        EventMenu returnMenu = new EventMenu();

        try {
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

            ContentXmlHandler contentHandler = new ContentXmlHandler();
            xr.setContentHandler(contentHandler);
            BufferedInputStream bis = AppConfig.openFile(this, "main_data.xml");

            if (bis != null) {
                xr.parse(new InputSource(bis));
            } else {
                InputStream contentStream = getResources().openRawResource(RawResources.main_data);
                xr.parse(new InputSource(contentStream));
            }
            returnMenu = ContentXmlHandler.config.filterByTags(getString(StringIds.app_language), getThirdPartyServices())
                    .first().getSection(menuId);

        } catch (Exception ex) {
            System.out.println(ex);
        }
        return returnMenu;
    }

    /**
     * Asks before opening a page, with "[Page]" in the title string replaced by the item title. OK
     * opens the intent from createIntentFor, or nothing when it is null; Cancel only logs.
     */
    public final void showPageDialog(final MenuItem2 menuItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
        builder.setMessage(getString(StringIds.app_page_alert_message))
                .setTitle(getString(StringIds.app_page_alert_title).replace("[Page]", menuItem.title))
                .setPositiveButton(getString(StringIds.app_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                AnalyticsLogger.logSelectContent("main_show_page_dialog", "main_show_page_dialog_ok", getString(StringIds.app_ok));
                                Intent intent = createIntentFor(menuItem);
                                if (intent == null) {
                                    return;
                                }
                                startActivity(intent);
                                overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                                returnedFromActivity = true;
                            }
                        })
                .setNegativeButton(getString(StringIds.app_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                AnalyticsLogger.logSelectContent("main_show_page_dialog", "main_show_page_dialog_cancel", getString(StringIds.app_cancel));
                            }
                        });
        builder.show();
    }

    // Home screen Timer
    public final void startCounter() {
        // Needs both the counter views and the config. Each call creates a new timer and stores it
        // in the field; onStop cancels the old one first.
        if (counterContainer != null && appConfig != null) {
            // Update UI on every second with the delta between current date and race date

            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                // Remote config values are read once, when the timer is created.
                public final boolean autoHide = RemoteConfigHelper.getBoolean2("BL_HOME_CD_AUTO_HIDE");
                // Race duration is configured in seconds and converted to milliseconds.
                public final long raceTimeMillis = RemoteConfigHelper.getInt("BL_HOME_CD_RACE_TIME") * 1000;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Always show view (could be after event date again)
                    counterContainer.setVisibility(View.VISIBLE);
                    // Delta between current date and given event start date
                    long millisDelta = DateUtils.secondsUntil(appConfig.configDate) * 1000L;

                    if (millisDelta >= 0) {
                        // Before the event
                        if (counterHeader != null) {
                            counterHeader.setText(StringIds.main_race_day_label);
                        }
                    } else {
                        // After the event start
                        if (counterHeader != null) {
                            counterHeader.setText(StringIds.main_race_time_label);
                        }

                        // Inverse true value
                        millisDelta = -millisDelta;

                        // Past the race duration the timer stops, the counter hides if auto-hide
                        // is set, and the display is clamped to the duration. Example: duration
                        // 3600 s and 5000 s after the start shows 0 days, 1 h, 0 min, 0 s.
                        if (millisDelta > raceTimeMillis) {
                            // Race time elapsed - stop timer
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // Hide now?
                            if (autoHide) {
                                // Feature config
                                counterContainer.setVisibility(View.INVISIBLE);
                            }
                            // Show the full race time
                            millisDelta = raceTimeMillis;
                        }
                    }

                    // Update view and remove already computed part
                    // Start with seconds
                    secView.setText(String.format("%d", ((millisDelta % (1000 * 60))) / 1000));
                    // Remove seconds and compute minutes
                    minView.setText(String.format("%d", ((millisDelta % (1000 * 60 * 60)) / (1000 * 60))));
                    // Remove minutes and compute hour
                    hourView.setText(String.format("%d", ((millisDelta % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60))));
                    // Remove hours and compute days
                    dayView.setText(String.format("%d", (millisDelta / (1000 * 60 * 60 * 24))));
                }

                @Override
                public void onFinish() {
                    // Reset timer
                    secView.setText("0");
                    minView.setText("0");
                    hourView.setText("0");
                    dayView.setText("0");
                }
            }.start();
        }
    }
}
