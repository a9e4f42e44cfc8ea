/*
 * Shows the details of one calendar event passed in as a Parcelable extra, and finishes at once if
 * it is missing. onCreate builds an EventDetailViews over the content view, fills its text fields
 * from the item, enables registration only for items with a global id, and loads the event image
 * when the item has an image URL. EventDetailViews looks up the views, sizes the image and wires
 * the info and register buttons. Their handlers read the activity's calendarItem field, so that
 * field must be set before either button is clicked.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.results.MenuItem2;
import app.results.ImageLoader;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;

import app.resources.AnimRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

public class CalendarDetailActivity extends DrawerActivity {

    public static final int DEFAULT_ID = 0;

    public MenuItem2 calendarItem;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setupContentView(LayoutRes.calendar_detail_activity);
        setTitleIfEmpty(StringIds.events_info_title);

        Intent intent = getIntent();
        calendarItem = intent.getParcelableExtra("dk.jaldedex.calendar_item");
        if (calendarItem == null) {
            finish();
            return;
        }

        final EventDetailViews views = new EventDetailViews(findViewById(ViewIds.content));

        // The month abbreviation is formatted with the app language string so it matches the rest
        // of the UI text.
        String monthName = DateUtils.formatMonthAbbrev(calendarItem.date, getString(StringIds.app_language));
        views.monthText.setText(monthName);

        String dayText = DateUtils.formatDayOfMonth(calendarItem.date);
        views.dayText.setText(dayText);

        String titleText = calendarItem.title;
        views.titleText.setText(titleText);

        String timeText;
        // With an end date the time reads "<start> - <end>", otherwise just the start time; either
        // way the localized label is put in front, giving "<label>: <start> - <end>".
        if (calendarItem.endDate != null) {
            String startTimeText = DateUtils.formatHourMinute(calendarItem.date);
            String endTimeText = DateUtils.formatHourMinute(calendarItem.endDate);
            timeText = String.format("%s - %s", startTimeText, endTimeText);
        } else {
            timeText = DateUtils.formatHourMinute(calendarItem.date);
        }
        timeText = String.format("%s: %s", getString(StringIds.schedule_datetime_title), timeText);
        views.timeText.setText(timeText);

        // Distance and location are inserted as stored, so a null value shows as the text "null".
        String distanceText = String.format("%s: %s", getString(StringIds.schedule_distance_title), calendarItem.distance);
        views.distanceText.setText(distanceText);

        String locationText = String.format("%s: %s", getString(StringIds.schedule_location_title), calendarItem.location);
        views.locationText.setText(locationText);

        String descriptionText = calendarItem.details;
        views.descriptionText.setText(descriptionText);

        // Items without a global id get a disabled register button, since its handler builds the
        // page id from that id.
        boolean enableRegister = !StringUtils.isEmpty(calendarItem.globalId);
        views.registerButton.setEnabled(enableRegister);

        String imageUrl;
        // The thumbnail wins over the default image URL; with neither, the method returns early
        // and no image is requested.
        if (!StringUtils.isEmpty(calendarItem.thumb))
            imageUrl = calendarItem.thumb;
        else if (!StringUtils.isEmpty(calendarItem.defaultImageUrl))
            imageUrl = calendarItem.defaultImageUrl;
        else
            return;

        views.imageLoader.load(imageUrl, DrawableRes.calendar_default, views.eventImage);
    }

    public final class EventDetailViews {
        public final ImageLoader imageLoader;

        public final TextView monthText;
        public final TextView dayText;
        public final TextView titleText;
        public final TextView timeText;
        public final TextView distanceText;
        public final TextView locationText;
        public final TextView descriptionText;

        /**
         * This initializer runs before the constructor body and looks the view up on the whole
         * activity rather than on rootView, so eventImage is already set when its layout params
         * are changed below.
         */
        public final ImageView eventImage = (ImageView) findViewById(ViewIds.event_image);
        public final Button registerButton;

        public EventDetailViews(final View rootView) {
            monthText = (TextView) rootView.findViewById(ViewIds.event_month);
            dayText = (TextView) rootView.findViewById(ViewIds.event_day);
            titleText = (TextView) rootView.findViewById(ViewIds.event_title);
            timeText = (TextView) rootView.findViewById(ViewIds.event_time);
            distanceText = (TextView) rootView.findViewById(ViewIds.event_distance);
            locationText = (TextView) rootView.findViewById(ViewIds.event_location);
            descriptionText = (TextView) rootView.findViewById(ViewIds.event_description);

            Button infoButton = (Button) rootView.findViewById(ViewIds.event_info_button);
            registerButton = (Button) rootView.findViewById(ViewIds.event_register_button);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int baseSizeX = metrics.widthPixels;
            // The image fills the width and is two thirds of the screen width tall; on a screen
            // 1080 pixels wide it gets 720 pixels.
            eventImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, baseSizeX * 2 / 3));

            getApplicationContext();
            imageLoader = new ImageLoader(360, 240);

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Items without a URL make the info button do nothing, not even log.
                    if (StringUtils.isEmpty(calendarItem.url))
                        return;

                    String pageId = calendarItem.getPageId();

                    AnalyticsLogger.logSelectContent("calendar_detail_info", pageId, calendarItem.title);
                    // Types "browser" and "safari", in any case, open the system browser; every
                    // other type opens the page in WebViewActivity without the navigation drawer.
                    boolean externalBrowser = calendarItem.type.equalsIgnoreCase("browser")
                            || calendarItem.type.equalsIgnoreCase("safari");
                    if (externalBrowser) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(calendarItem.url));
                        startActivity(browserIntent);
                        BaseActivity.logBrowserEvent(pageId, calendarItem.title);
                    } else {
                        Intent intent = new Intent(CalendarDetailActivity.this, WebViewActivity.class);
                        intent.putExtra("dk.jaldedex.title", calendarItem.title);
                        intent.putExtra("dk.jaldedex.url_string", calendarItem.url);
                        intent.putExtra("dk.jaldedex.page_id", pageId);
                        intent.putExtra("dk.jaldedex.navigation.drawer", false);
                        startActivity(intent);
                        // The new screen uses the fade_in animation while this one plays hold.
                        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                    }
                }
            });

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("TODO"));
                    startActivity(intent);

                    // Page ids for registration take the form
                    // "calendar_detail_register_<globalId>", so global id 42 gives
                    // "calendar_detail_register_42".
                    String pageId = String.format("calendar_detail_register_%s", calendarItem.globalId);
                    AnalyticsLogger.logSelectContent("calendar_detail_register", pageId, calendarItem.title);
                    BaseActivity.logBrowserEvent(pageId, calendarItem.title);
                }
            });
        }
    }
}
