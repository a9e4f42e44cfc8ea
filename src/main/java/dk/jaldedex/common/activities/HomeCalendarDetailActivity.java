/*
 * Fills a detail screen from the Event in App.eventStore, closing at once if there is none.
 * onCreate builds an EventViewHolder over the content view and writes the event's fields into it.
 * It also derives a price line from the entry fees valid at the current moment and sets up the
 * register and start-list buttons from the event's status. Only then does it hide each container
 * whose text view ended up empty. The holder's click handlers read the activity's event field when
 * tapped and open the link either in an external browser or in WebViewActivity.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.data.App;

import app.results.EntryFee;
import app.results.Event;
import app.results.EventDistance;
import app.results.ImageLoader;

import app.resources.AnimRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Shows the event held in App.eventStore, which must be set before this activity starts.
 */
public class HomeCalendarDetailActivity extends DrawerActivity {

    public Event event;
    public EventViewHolder viewHolder;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.home_calendar_detail_activity);
        setTitleIfEmpty(StringIds.events_info_title);

        event = App.eventStore;
        // The return is needed because finish() does not stop the rest of onCreate, which would
        // otherwise read fields of a null event.
        if (event == null) {
            finish();
            return;
        }

        // The holder is created only after the event field is set, because its click listeners
        // read that field.
        viewHolder = new EventViewHolder(findViewById(ViewIds.content));

        Event event = this.event;

        viewHolder.title.setText(event.title);
        viewHolder.dateTime.setText(event.formatDates());
        String distanceNames = event.joinDistinctNames();
        viewHolder.distance.setText(distanceNames);

        // -1 means "no fee found yet"; real fees are zero or more, so the checks below compare
        // against 0 to tell whether anything was found.
        double maxPrice = -1;
        double minPrice = -1;
        // Each distance group contributes at most one fee, the first current one in its list;
        // groups without a current fee are left out of the range.
        for (EventDistance group : event.groups) {
            // Fee of the first price period that is valid right now
            double fee = -1;
            Iterator iterator = group.fees.iterator();
            while (iterator.hasNext()) {
                EntryFee entryFee = (EntryFee) iterator.next();
                Date now = new Date();
                // A fee period counts as current when it started strictly before now and either
                // has no end or ends after now.
                if (entryFee.feeStart.before(now)
                        && (entryFee.feeEnd == null || entryFee.feeEnd.after(now))) {
                    fee = entryFee.amount;
                    break;
                }
            }
            if (fee >= 0) {
                // Worked example: current fees 0 then 50 give minPrice 0, since the first fee
                // replaces the -1 sentinel, and maxPrice 50.
                if (fee < minPrice || minPrice < 0) {
                    minPrice = fee;
                }
                if (fee > maxPrice) {
                    maxPrice = fee;
                }
            }
        }

        String price;
        // A negative maximum means no group had a current fee, so the line is empty and its
        // container is hidden further down. A maximum of 0 means every counted fee was 0, so the
        // free label is shown.
        if (maxPrice < 0) {
            price = "";
        } else if (maxPrice == 0) {
            price = App.getString2(StringIds.app_free);
        } else if (maxPrice == minPrice) {
            if (StringUtils.isNullOrEmpty(event.website)) {
                price = String.format("%.2f", maxPrice, event.formatDiscount());
            } else {
                price = String.format("%s %.2f", event.website, maxPrice);
            }
        } else {
            if (StringUtils.isNullOrEmpty(event.website)) {
                price = String.format("%.2f - %.2f", minPrice, maxPrice);
            } else {
                price = String.format("%s %.2f - %.2f", event.website, minPrice, maxPrice);
            }
        }
        viewHolder.price.setText(price);

        // memberFee has no separate container, so the visibility check below hides this text view
        // itself when the discount text is empty.
        String memberPrice = event.formatDiscount();
        viewHolder.memberFee.setText(memberPrice);

        String location;
        // Location uses event.code first, then event.sponsor; if both are empty the text is empty
        // and the location container is hidden.
        if (!StringUtils.isNullOrEmpty(event.code)) {
            location = event.code;
        } else if (!StringUtils.isNullOrEmpty(event.sponsor)) {
            location = event.sponsor;
        } else {
            location = "";
        }
        viewHolder.location.setText(location);

        String description = event.startLabel;
        TextView descriptionTextView = viewHolder.description;
        descriptionTextView.setText(description);

        // Only events with a source fill the training fields. For those, source.remark replaces
        // the startLabel text in the description view, and the remark view is shown when that text
        // is non-empty. Without a source, the training texts stay as laid out and the checks below
        // decide their containers.
        if (event.source != null) {
            viewHolder.trainingType.setText(event.source.typeName);
            viewHolder.trainingSession.setText(event.source.name);
            viewHolder.trainingDescription.setText(event.source.description);
            descriptionTextView.setText(event.source.remark);
            EventViewHolder.setVisibleIfNotEmpty(descriptionTextView, viewHolder.remark);
        }
        // Visibility is decided only after every text is written, because each check reads the
        // text view's current content.
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.distance, viewHolder.distanceContainer);
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.price, viewHolder.priceContainer);
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.memberFee, viewHolder.memberFee);
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.location, viewHolder.locationContainer);
        EventViewHolder.setVisibleIfNotEmpty(descriptionTextView, viewHolder.remarkContainer);
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.trainingType, viewHolder.trainingTypeContainer);
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.trainingSession, viewHolder.trainingSessionContainer);
        EventViewHolder.setVisibleIfNotEmpty(viewHolder.trainingDescription, viewHolder.trainingDescriptionContainer);

        // With no summary link the info button is disabled rather than hidden, and its click
        // handler checks the link again.
        viewHolder.infoButton.setEnabled(!StringUtils.isNullOrEmpty(event.summary));
        if (!StringUtils.isNullOrEmpty(event.description)) {
            // event.description is passed to the loader as the image source, with calendar_default
            // as the drawable argument; when it is empty, the image view keeps its layout content.
            viewHolder.imageLoader.load(event.description, DrawableRes.calendar_default, viewHolder.eventImage);
        }

        // Registration status: 0 none, 1 not yet open, 2 open, 3 registered, 4 closed
        switch (event.getStatus()) {
            // A status outside 0 to 4 matches no case and leaves the register button as laid out.
            // Example for case 1: an opening on 5 March shows the opening title followed by "5/3",
            // formatted with pattern d/M in App.getLocale().
            case 1:
                viewHolder.registerButton.setText(String.format("%s %s", getString(StringIds.schedule_registration_opens_title), new SimpleDateFormat("d/M", App.getLocale()).format(event.registrationOpen)));
                viewHolder.registerButton.setEnabled(false);
                break;
            case 4:
                viewHolder.registerButton.setText(getString(StringIds.schedule_registration_closed_title));
                viewHolder.registerButton.setEnabled(false);
                break;
            case 2:
                viewHolder.registerButton.setText(getString(StringIds.schedule_register_title));
                viewHolder.registerButton.setEnabled(true);
                break;
            case 3:
                viewHolder.registerButton.setText(getString(StringIds.schedule_registration_registered_title));
                viewHolder.registerButton.setEnabled(false);
                break;
            case 0:
                viewHolder.registerButton.setEnabled(false);
                viewHolder.registerButton.setVisibility(View.GONE);
                break;
        }
        // Hidden when there is no note link or when the status is 0 or 1, i.e. no registration or
        // not yet open.
        if (StringUtils.isNullOrEmpty(event.note) || event.getStatus() < 2) {
            viewHolder.startlistButton.setVisibility(View.GONE);
        }
    }

    /**
     * An inner (non-static) class, so its constructor and listeners can call the activity's
     * findViewById, getWindowManager and startActivity, and read its event field.
     */
    public final class EventViewHolder {

        public final TextView title;
        public final TextView dateTime;
        public final TextView distance;
        public final TextView price;
        public final TextView memberFee;
        public final TextView description;
        public final TextView location;
        public final TextView trainingType;
        public final TextView trainingSession;
        public final TextView trainingDescription;
        public final TextView remark;

        public final Button infoButton;
        public final Button startlistButton;
        public final Button registerButton;

        public final View priceContainer;
        public final View distanceContainer;
        public final View locationContainer;
        public final View trainingSessionContainer;
        public final View trainingTypeContainer;
        public final View trainingDescriptionContainer;
        public final View remarkContainer;

        public final ImageView eventImage;

        public final ImageLoader imageLoader;

        public EventViewHolder(final View root) {
            title = (TextView) root.findViewById(ViewIds.event_title);
            dateTime = (TextView) root.findViewById(ViewIds.event_date_time);
            price = (TextView) root.findViewById(ViewIds.event_price);
            memberFee = (TextView) root.findViewById(ViewIds.event_member_fee);
            distance = (TextView) root.findViewById(ViewIds.event_distance);
            location = (TextView) root.findViewById(ViewIds.event_location);
            trainingSession = (TextView) root.findViewById(ViewIds.event_training_session);
            trainingType = (TextView) root.findViewById(ViewIds.event_training_type);
            trainingDescription = (TextView) root.findViewById(ViewIds.event_training_description);
            remark = (TextView) root.findViewById(ViewIds.event_remark);
            // The remark view starts hidden; onCreate shows it only for events with a source and a
            // non-empty remark.
            remark.setVisibility(View.GONE);

            description = (TextView) root.findViewById(ViewIds.event_description);
            infoButton = (Button) root.findViewById(ViewIds.event_info_button);
            startlistButton = (Button) root.findViewById(ViewIds.event_startlist_button);

            registerButton = (Button) root.findViewById(ViewIds.event_register_button);

            root.findViewById(ViewIds.event_date_time_container);
            priceContainer = root.findViewById(ViewIds.event_price_container);
            distanceContainer = root.findViewById(ViewIds.event_distance_container);
            locationContainer = root.findViewById(ViewIds.event_location_container);
            trainingSessionContainer = root.findViewById(ViewIds.event_training_session_container);
            trainingTypeContainer = root.findViewById(ViewIds.event_training_type_container);
            trainingDescriptionContainer = root.findViewById(ViewIds.event_training_description_container);
            remarkContainer = root.findViewById(ViewIds.event_remark_container);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The loader is given a fixed size of 360 by 240.
            int imageWidth = 360;
            int imageHeight = 240;

            eventImage = (ImageView) findViewById(ViewIds.event_image);
            getApplicationContext();
            imageLoader = new ImageLoader(imageWidth, imageHeight);

            // The three listeners share one pattern. An empty link does nothing; otherwise a
            // select-content event is logged. A link containing "browserview" opens externally via
            // ACTION_VIEW and logs a browser event. Any other link opens in WebViewActivity
            // without the navigation drawer, with a fade-in transition.
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!StringUtils.isNullOrEmpty(event.summary)) {
                        // The info page id comes from the summary URL via StringUtils.toPageId,
                        // while the other two buttons build their ids from eventId.
                        String pageId = StringUtils.toPageId(event.summary);
                        AnalyticsLogger.logSelectContent("calendar_detail_info", pageId, event.title);

                        if (event.summary.contains("browserview")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.summary)));
                            BaseActivity.logBrowserEvent(pageId, event.title);
                        } else {
                            Intent webViewIntent = new Intent(HomeCalendarDetailActivity.this, WebViewActivity.class);
                            webViewIntent.putExtra("dk.jaldedex.title", getString(StringIds.schedule_info_title));
                            webViewIntent.putExtra("dk.jaldedex.url_string", event.summary);
                            webViewIntent.putExtra("dk.jaldedex.page_id", pageId);
                            webViewIntent.putExtra("dk.jaldedex.navigation.drawer", false);
                            startActivity(webViewIntent);
                            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                        }
                    }
                }
            });

            startlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!StringUtils.isNullOrEmpty(event.note)) {
                        // Example: eventId 42 gives page id "calendar_detail_extra_42".
                        String pageId = String.format("calendar_detail_extra_%s", event.eventId);
                        AnalyticsLogger.logSelectContent("calendar_detail_extra", pageId, event.title);

                        if (event.note.contains("browserview")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.note)));
                            BaseActivity.logBrowserEvent(pageId, event.title);
                        } else {
                            Intent intent = new Intent(HomeCalendarDetailActivity.this, WebViewActivity.class);
                            intent.putExtra("dk.jaldedex.title", getString(StringIds.schedule_extra_title));
                            intent.putExtra("dk.jaldedex.url_string", event.note);
                            intent.putExtra("dk.jaldedex.page_id", pageId);
                            intent.putExtra("dk.jaldedex.navigation.drawer", false);
                            startActivity(intent);
                            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                        }
                    }
                }
            });

            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The register link comes from getEncodedUrl(), which is called separately for
                    // the empty check, the browserview test and the launch.
                    if (!StringUtils.isNullOrEmpty(event.getEncodedUrl())) {
                        String pageId = String.format("calendar_detail_register_%s", event.eventId);
                        AnalyticsLogger.logSelectContent("calendar_detail_register", pageId, event.title);

                        if (event.getEncodedUrl().contains("browserview")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getEncodedUrl())));
                            BaseActivity.logBrowserEvent(pageId, event.title);
                        } else {
                            Intent intent = new Intent(HomeCalendarDetailActivity.this, WebViewActivity.class);
                            intent.putExtra("dk.jaldedex.title", getString(StringIds.schedule_register_title));
                            intent.putExtra("dk.jaldedex.url_string", event.getEncodedUrl());
                            intent.putExtra("dk.jaldedex.page_id", pageId);
                            intent.putExtra("dk.jaldedex.navigation.drawer", false);
                            startActivity(intent);
                            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                        }
                    }
                }
            });
        }

        /**
         * Shows the container when the text view's current text is non-empty and sets it to GONE,
         * taking no space, otherwise. textView and container may be the same view.
         */
        public static void setVisibleIfNotEmpty(TextView textView, View container){
            int visibility = View.VISIBLE;
            final String text = textView.getText().toString();
            if (StringUtils.isNullOrEmpty(text)) {
                visibility = View.GONE;
            }
            container.setVisibility(visibility);
        }
    }
}
