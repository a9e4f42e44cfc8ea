/*
 * Shows one event's menu as a list and opens whatever screen each entry asks for. onCreate finds
 * the event first: it uses the shared App.eventStore if set, otherwise looks the event up by the
 * selected id and caches it back into App.eventStore. It then binds a MenuBarListAdapter and loads
 * the event's image. onItemClick maps the tapped item's type to a target activity and its extras.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.results.Event;
import app.results.EventList;
import app.results.ImageLoader;
import app.results.MenuItem2;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import text.StringUtils;

import dk.jaldedex.common.adapters.MenuBarListAdapter;
import dk.jaldedex.common.data.App;

public class MenuBarActivity extends BaseDrawerActivity implements AdapterView.OnItemClickListener {

    public Event event;

    public ListView listView;
    public MenuBarListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.menu_bar_list);

        setTitleIfEmpty(StringIds.events_info_title);

        // Any NullPointerException while finding the event ends onCreate early, so the list gets
        // no adapter and no click listener.
        try {
            final EventList eventData = App.getEventData(); // Will fail if null, end try
            event = App.eventStore;
            if (event == null) {
                event = eventData.findEventById(App.getSelectedEventId());
                // Caching the found event here lets later screens reuse it without another lookup
                // by id.
                App.eventStore = event;
            }
            StringUtils.checkNotNull("Invalid event data", event);
        } catch (NullPointerException exception) {
            return;
        }

        // Set adapter and listener
        listView = (ListView) findViewById(ViewIds.list);
        adapter = new MenuBarListAdapter(this, event);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // An empty address skips the image load; otherwise the address is passed to the loader as
        // the image source.
        if (event.address.length() > 0) {
            // Load image
            final ImageView logo = (ImageView) findViewById(ViewIds.logo);
            new ImageLoader(320, 320).load(event.address, 0, logo);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MenuItem2 item = (MenuItem2) adapter.getItem(position);

        if (item != null) {
            Intent intent = null;
            // The default pair is EXTRA_TITLE with the item title. The info, social and webview
            // branches change the key, and sometimes the value, before the shared putExtra below.
            String key = Intent.EXTRA_TITLE;
            String value = item.title;

            // Types are matched ignoring case, so "Results" and "RESULTS" both open
            // ResultActivity.
            if (item.type.equalsIgnoreCase("results")) {
                intent = new Intent(this, ResultActivity.class);
            } else if (item.type.equalsIgnoreCase("info")) {
                intent = new Intent(getApplicationContext(), InfoActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, item.title);
                // The title goes in as its own extra, and the URL is sent under the info key
                // instead.
                key = "info_data_url";
                value = item.url;
            } else if (item.type.equalsIgnoreCase("social")) {
                intent = new Intent(getApplicationContext(), SocialActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, item.title);
                key = "social_data_url";
                value = item.url;
            } else if (item.type.equalsIgnoreCase("webview")) {
                intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("dk.jaldedex.title", item.title);
                intent.putExtra("dk.jaldedex.url_string", item.url);
                intent.putExtra("dk.jaldedex.config", item.config);

                // value is not reassigned in this branch, so the page id extra carries item.title.
                key = "dk.jaldedex.page_id";
            } else if (item.type.equalsIgnoreCase("browser") || item.type.equalsIgnoreCase("safari")) {
                // Browser and safari items leave the app through a view intent and return before
                // the shared extras and fade transition below.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                startActivity(intent);

                BaseActivity.logBrowserEvent(StringUtils.getDomain(item.url), item.title);
                return;
            } else {
                // Any other type shows the generic error alert and opens nothing.
                showAlertResource(StringIds.app_unknown_error_alert_title,
                        StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");
                return;
            }

            // Every in-app target gets the chosen key and value, the drawer flag set to false, and
            // the fade transition.
            intent.putExtra(key, value);
            intent.putExtra("dk.jaldedex.navigation.drawer", false);
            startActivity(intent);
            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        } else {
            showAlertResource(StringIds.app_unknown_error_alert_title,
                    StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");
        }
    }

}
