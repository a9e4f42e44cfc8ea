/*
 * Lists events read from XML and opens the tapped one either as results or, in search mode, as a
 * profile search whose outcome is passed back to this activity's caller. onCreate reads the search
 * flag, calls loadEvents to fill eventList, and attaches an adapter over it. onItemClick stores
 * the tapped event in App.eventStore before starting the next screen, and onActivityResult relays
 * a successful search result and closes this screen.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.jaldedex.common.adapters.EventBarListAdapter;
import dk.jaldedex.common.data.App;

import app.results.AppConfig;
import app.results.Event;
import app.results.EventList;
import app.results.EventXmlHandler;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class EventBarActivity extends BaseDrawerActivity implements AdapterView.OnItemClickListener {

    /**
     * This is set from the "dk.jaldedex.search_mode" extra and decides in onItemClick which screen
     * a tap opens.
     */
    public boolean searchMode = false;

    public EventList eventList = null;
    public ListView listView = null;
    public EventBarListAdapter adapter = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupContentView(LayoutRes.event_bar_list);
        setTitleIfEmpty(StringIds.results_title);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
            searchMode = extras.getBoolean("dk.jaldedex.search_mode", false);

        try {
            // A NullPointerException during loading stops setup here, leaving the list without an
            // adapter or click listener.
            loadEvents();
        } catch (NullPointerException ex) {
            return;
        }

        listView = (ListView) findViewById(ViewIds.list);
        adapter = new EventBarListAdapter(this, eventList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public final void loadEvents() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            EventXmlHandler parser = new EventXmlHandler();
            xr.setContentHandler(parser);

            final BufferedInputStream eventInputStream = AppConfig.openFile(this, "event_data.xml");
            // The raw resource is opened only when no stored file exists, so exactly one of the
            // two streams is non-null and the finally block closes whichever was opened.
            final InputStream rawInputStream = eventInputStream == null ? getResources().openRawResource(RawResources.event_data) : null;
            try {
                if (eventInputStream != null)
                    xr.parse(new InputSource(eventInputStream));
                else
                    xr.parse(new InputSource(rawInputStream));
            } finally {
                if (eventInputStream != null)
                    eventInputStream.close();
                if (rawInputStream != null)
                    rawInputStream.close();
            }
            // This is reached only after a successful parse; any exception above is swallowed and
            // leaves eventList unchanged.
            eventList = parser.data;
        } catch (Exception e) {
            // A failed parse leaves the event list unset
        }

        StringUtils.logError("Invalid event info", eventList);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Event item = (Event) adapter.getItem(position);
        // A null item shows the unknown-error alert, and nothing is stored or started.
        if (item == null) {
            showAlertResource(StringIds.app_unknown_error_alert_title, StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");
            return;
        }

        // The tapped event is kept in a static App field for the next screen, in addition to the
        // extras below.
        App.eventStore = item;

        if (searchMode) {
            Intent intent = new Intent(this, SearchProfileActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, item.title);
            intent.putExtra("dk.jaldedex.event_id", item.eventId);
            intent.putExtra("dk.jaldedex.event_time", item.date.getTime());
            intent.putExtra("dk.jaldedex.navigation.drawer", false);
            // Request code 100 is the one onActivityResult checks for.
            startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, item.title);
            intent.putExtra("dk.jaldedex.event_id", item.eventId);
            intent.putExtra("dk.jaldedex.navigation.drawer", false);
            startActivity(intent);
        }
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, cancelled searches included, are ignored.
        if (requestCode != 100 || resultCode != RESULT_OK)
            return;

        Intent intent = new Intent();
        // The search screen's extras are copied unchanged into this activity's own result before
        // it closes through onBackPressed.
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

}
