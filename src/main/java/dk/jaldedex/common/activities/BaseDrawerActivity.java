/*
 * Builds the common frame for screens: onCreate decides from the launching intent, falling back to
 * a boolean resource, whether a left navigation drawer is used, and setupContentView then inflates
 * the screen's own layout into a content frame inside either the drawer layout or a plain base
 * layout. With the drawer, the menu is parsed from XML, filtered by app language and available
 * services, and shown through a list adapter. A tap on an entry goes through openMenuItem, which
 * maps the entry's type to a screen, browser, share sheet, mail chooser or dialog, and startScreen
 * launches most screens and passes the drawer flag on. useDrawer and handler are set in onCreate,
 * so layout setup and drawer clicks depend on it having run first.
 */
package dk.jaldedex.common.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import dk.jaldedex.common.adapters.DrawerListAdapter;
import dk.jaldedex.common.data.App;
import dk.jaldedex.ncm.MainActivity;

import text.StringUtils;

import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.MenuItem2;

import app.resources.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BaseDrawerActivity extends BaseActivity {

    /**
     * Set in onCreate; picks which outer layout setupContentView and setContentWithDrawer inflate.
     */
    public boolean useDrawer;
    public DrawerLayout drawerLayout;
    public FrameLayout contentFrame;
    public ListView drawerList;
    public DrawerListAdapter drawerAdapter;
    /**
     * Result of loadMenu, which is null when parsing or filtering threw.
     */
    public DrawerConfig menu;
    /**
     * Created in onCreate and used by the drawer click listener to schedule the delayed drawer
     * close.
     */
    public Handler handler;
    /**
     * Set true on every drawer tap and read 500 ms later; clearing it before then keeps the drawer
     * open.
     */
    public boolean drawerCloseQueued;

    /**
     * With the drawer enabled, delegates to setContentWithDrawer with the drawer base layout;
     * otherwise inflates the given layout into the plain base layout's content frame and shows the
     * up arrow and title in the action bar.
     */
    @Override
    public void setupContentView(int layoutResID) {
        if (useDrawer) {
            setContentWithDrawer(layoutResID, R.layout.activity_drawer_base);
        } else {
            // The base layout must contain content_frame, since the screen layout is inflated and
            // attached into it.
            super.setupContentView(R.layout.activity_base);

            // Get the content frame
            contentFrame = (FrameLayout) findViewById(R.id.content_frame);
            // Place the content in the content frame
            getLayoutInflater().inflate(layoutResID, contentFrame, true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * The first argument is the screen's own layout and the second the outer layout, which must
     * hold drawer_layout, content_frame and left_drawer; when useDrawer is false the second is
     * ignored and the plain base layout is used instead.
     */
    public void setContentWithDrawer(int layoutResID, int layoutResId2) {
        if (useDrawer) {
            super.setupContentView(layoutResId2);

            // Get the content frame
            contentFrame = (FrameLayout) findViewById(R.id.content_frame);
            // Place the content in the content frame
            getLayoutInflater().inflate(layoutResID, contentFrame, true);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle links the drawer to the toolbar's home button, using the two strings as
            // the open and close descriptions; setDrawerListener replaces any listener set before.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.android_navigation_drawer_open, R.string.android_navigation_drawer_close);
            drawerLayout.setDrawerListener(drawerToggle);

            // Sync the toggle indicator with the current drawer state
            drawerToggle.syncState();

            // The menu is loaded again on each setup and handed to the adapter together with the
            // currently selected event, even when it is null.
            menu = loadMenu();
            drawerList = (ListView) findViewById(R.id.left_drawer);
            drawerAdapter = new DrawerListAdapter(this, menu, App.getSelectedEvent());
            drawerList.setAdapter(drawerAdapter);
            drawerList.setOnItemClickListener(new ItemClickListener());
        } else {
            // Same path as the non-drawer branch of setupContentView, so calling this method
            // directly behaves the same when the drawer is off.
            super.setupContentView(R.layout.activity_base);

            // Get the content frame
            contentFrame = (FrameLayout) findViewById(R.id.content_frame);
            // Place the content in the content frame
            getLayoutInflater().inflate(layoutResID, contentFrame, true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
    }

    /**
     * Builds the service tag list used to filter menu entries: "google," when
     * checkPlayServices(false) reports availability, otherwise an empty string.
     */
    public String getThirdPartyServices() {
        String services = "";
        boolean isAvailable = checkPlayServices(false);
        if (isAvailable) {
            services += "google,";
        }

        return services;
    }

    /**
     * Parses the drawer menu with SAX, first from menu_data.xml opened through AppConfig and, if
     * opening or parsing that file throws, from the bundled raw menu_data resource. The result is
     * read from the static ContentXmlHandler.config, filtered by the app_language string and the
     * service tags, and its first entry returned. Any exception in the whole sequence, including
     * in the fallback parse, is printed to standard output and the method returns null.
     */
    public DrawerConfig loadMenu() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();
            // Never resolve external entities
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            ContentXmlHandler xmlHandler = new ContentXmlHandler();
            xr.setContentHandler(xmlHandler);

            InputStream inputStream = null;
            try {
                inputStream = AppConfig.openFile(this, "menu_data.xml");
                xr.parse(new InputSource(inputStream));
            } catch (Exception e) {
                // The first stream must be closed here because the variable is about to be
                // replaced and finally only closes the last stream assigned.
                closeQuietly(inputStream);
                inputStream = this.getResources().openRawResource(R.raw.menu_data);
                xr.parse(new InputSource(inputStream));
            } finally {
                // Closes whichever stream is current: the file stream on success, or the raw
                // resource stream after the fallback.
                closeQuietly(inputStream);
            }

            String appLanguage = getString(R.string.app_language);
            String thirdPartyServices = getThirdPartyServices();
            // The parse result is read from a static field on ContentXmlHandler, not from the
            // xmlHandler instance created above.
            DrawerConfig parsedExampleDataSet = ContentXmlHandler.config.filterByTags(appLanguage, thirdPartyServices).first();

            return parsedExampleDataSet;
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Null-safe close that swallows IOException, so cleanup never masks the result of parsing.
     */
    static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Swaps the current view for the plain base layout and places a settings fragment into its
     * content_frame through the framework fragment manager; commit is asynchronous, so the
     * fragment appears only after this method returns.
     */
    public final void showSettings() {
        super.setupContentView(R.layout.activity_base);

        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SettingsActivity.SettingsFragment())
                .commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /*
    * The click listener for ListView in the navigation drawer
    */
    public final class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The delayed close is posted before the item is opened and runs 500 ms later, closing the
         * drawer without animation only if drawerCloseQueued is still true at that moment, so
         * openMenuItem can keep the drawer open by clearing the flag, as the injurymap type does.
         * The tapped row is marked checked, and only non-null items are logged with their position
         * and opened.
         */
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public final void run() {
                            if (drawerCloseQueued) {
                                drawerLayout.closeDrawer(Gravity.LEFT, false);
                            }
                        }
                    },
                    500L);

            drawerList.setItemChecked(position, true);
            drawerCloseQueued = true;

            MenuItem2 data = (MenuItem2) drawerList.getAdapter().getItem(position);
            if (data != null) {
                logItemEvent("menu_item", position, data);
                openMenuItem(data);
            }
        }
    }

    /**
     * Shows a dialog whose positive button opens item.url in a browser and logs it with getPageId.
     * The negative button reads "read more" and opens item.extra when extra is non-empty, logging
     * pageId or, if that is empty, a label derived from the extra URL; with empty extra it is
     * Cancel and only dismisses. A missing browser gives a long toast.
     */
    public void showInjuryMapAlert(final MenuItem2 item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.injurymap_alert_message))
                .setTitle(getString(R.string.injurymap_alert_title))
                .setPositiveButton(getString(R.string.app_get_app), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                            logBrowserEvent(item.getPageId(), item.title);
                        } catch (ActivityNotFoundException e) {
                            BaseDrawerActivity.this.showToast(Toast.LENGTH_LONG, "You don't have any browser to open web pages");
                        }
                    }
                })
                .setNegativeButton(getString(StringUtils.isEmpty(item.extra) ? R.string.app_cancel : R.string.app_read_more), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        if (!StringUtils.isEmpty(item.extra)) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.extra)));
                                logBrowserEvent(StringUtils.isEmpty(item.pageId) ?
                                        StringUtils.labelFromUrl(item.extra) : item.pageId, item.title);
                            } catch (ActivityNotFoundException e) {
                                BaseDrawerActivity.this.showToast(Toast.LENGTH_LONG, "You don't have any browser to open web pages");
                            }
                        }
                    }
                });

        builder.show();
    }

    /**
     * Dispatches on data.type, ignoring case, so data.type must be non-null. Branches that only
     * build an intent fall through to startScreen at the end; event_select and webview call
     * startScreen themselves, while browser, share, settings, mail and injurymap start their
     * activity or dialog directly, so no drawer flag is passed and the current screen stays open.
     * Unknown types do nothing.
     */
    public final void openMenuItem(MenuItem2 data) {
        Intent intent;

        if (data.type.equalsIgnoreCase("main") ||
                data.type.equalsIgnoreCase("home")) {
            intent = new Intent();

            // The main screen is addressed by class name inside the app's own package, and
            // REORDER_TO_FRONT brings an existing instance forward instead of creating a new one.
            ComponentName componentName = new ComponentName(getPackageName(), getPackageName() + ".MainActivity");
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (data.type.equalsIgnoreCase("results")) {
            // Clears the shared event store before opening results; the map branch clears it too,
            // but offline_map does not.
            App.eventStore = null;
            intent = new Intent(getApplicationContext(), ResultActivity.class);
        } else if (data.type.equalsIgnoreCase("event_bar")) {
            intent = new Intent(getApplicationContext(), EventBarActivity.class);
        } else if (data.type.equalsIgnoreCase("event_list")) {
            intent = new Intent(getApplicationContext(), EventListActivity.class);
        } else if (data.type.equalsIgnoreCase("event_select")) {
            // Only this branch slides the next screen up from the bottom.
            startScreen(new Intent(getApplicationContext(), EventSelectActivity.class), data.getTitle(), true);
            return;
        } else if (data.type.equalsIgnoreCase("my_results")) {
            intent = new Intent(getApplicationContext(), MyResultsActivity.class);
        } else if (data.type.equalsIgnoreCase("my_registrations")) {
            intent = new Intent(getApplicationContext(), MyRegistrationsActivity.class);
        } else if (data.type.equalsIgnoreCase("my_offers")) {
            intent = new Intent(getApplicationContext(), MyEventsActivity.class);
        } else if (data.type.equalsIgnoreCase("workouts")) {
            intent = new Intent(getApplicationContext(), MyWorkoutsActivity.class);
        } else if (data.type.equalsIgnoreCase("training")) {
            intent = new Intent(getApplicationContext(), ProgramActivity.class);
            // Training and schedule open the same screen and differ only in the data file passed
            // under the program_data.xml key and in the screen name.
            intent.putExtra("program_data.xml", "training_data.xml") ;
            intent.putExtra("screen_name", "Training");
        } else if (data.type.equalsIgnoreCase("schedule")) {
            intent = new Intent(getApplicationContext(), ProgramActivity.class);
            intent.putExtra("program_data.xml", "program_data.xml") ;
        } else if (data.type.equalsIgnoreCase("calendar")) {
            intent = new Intent(getApplicationContext(), CalendarActivity.class);
            intent.putExtra("program_data.xml", "program_data.xml") ;
        } else if (data.type.equalsIgnoreCase("post")) {
            intent = new Intent(getApplicationContext(), PostActivity.class);
            intent.putExtra("post_data.xml", "post_data.xml") ;
        } else if (data.type.equalsIgnoreCase("info")) {
            intent = new Intent(getApplicationContext(), InfoActivity.class);
            // An empty extra selects the default info_data.xml, otherwise extra names the file;
            // extra must be non-null here, unlike in the map branch, which tests it with
            // StringUtils.isEmpty.
            if (data.extra.length() <= 0) {
                intent.putExtra("info_data.xml", "info_data.xml") ;
            } else {
                intent.putExtra("info_data.xml", data.extra) ;
            }
        } else if (data.type.equalsIgnoreCase("info_bar")) {
            intent = new Intent(getApplicationContext(), InfoBarActivity.class);
            if (data.extra.length() <= 0) {
                intent.putExtra("info_data.xml", "info_data.xml") ;
            } else {
                intent.putExtra("info_data.xml", data.extra) ;
            }
        } else if (data.type.equalsIgnoreCase("news")) {
            intent = new Intent(getApplicationContext(), NewsActivity.class);
        } else if (data.type.equalsIgnoreCase("share")) {
            intent = new Intent(getApplicationContext(), ImageShareActivity.class);
            intent.putExtra("dk.jaldedex.extra_share_type", 0);
        } else if (data.type.equalsIgnoreCase("social")) {
            intent = new Intent(getApplicationContext(), SocialActivity.class);
        } else if (data.type.equalsIgnoreCase("pace")) {
            intent = new Intent(getApplicationContext(), PaceActivity.class);
        } else if (data.type.equalsIgnoreCase("map")) {
            intent = new Intent(getApplicationContext(), MapsActivity.class);
            if (!StringUtils.isEmpty(data.extra)) {
                intent.putExtra("dk.jaldedex.extra_map_id", data.extra);
            }
            App.eventStore = null;
        } else if (data.type.equalsIgnoreCase("map_select")) {
            intent = new Intent(getApplicationContext(), MapBarActivity.class);
        } else if (data.type.equalsIgnoreCase("offline_map")) {
            intent = new Intent(getApplicationContext(), MapsActivity.class);
            // Offline mode reuses the map screen with a flag and passes no map id.
            intent.putExtra("enable_offline_map", true);
        } else if (data.type.equalsIgnoreCase("photo")) {
            intent = new Intent(getApplicationContext(), SocialActivity.class);
            // Photo reuses the social screen with a different data file.
            intent.putExtra("social_data.xml", "photo_data.xml");
        } else if (data.type.equalsIgnoreCase("media")) {
            intent = new Intent(getApplicationContext(), VideoActivity.class);
        } else if (data.type.equalsIgnoreCase("browser") ||
                data.type.equalsIgnoreCase("safari")){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.url)));
                logBrowserEvent(data.getPageId(), data.getTitle());
            } catch (ActivityNotFoundException e) {
                showToast(Toast.LENGTH_LONG, "You don't have any browser to open web pages");
            }
            return;
        } else if (data.type.equalsIgnoreCase("webview")){
            intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("dk.jaldedex.title", data.title);
            intent.putExtra("dk.jaldedex.url_string", data.url);
            intent.putExtra("dk.jaldedex.config", data.config);
            intent.putExtra("dk.jaldedex.page_id", data.getPageId());
            // The web view gets title, URL, config and page id as extras and keeps the fade-in
            // transition of startScreen.
            startScreen(intent, data.title, false);
            return;
        } else if (data.type.equalsIgnoreCase("app_share")) {
            // Nothing is shared when details is empty. A non-null url is appended after CRLF, so
            // details "Try it" and url "u" give "Try it\r\nu".
            if (data.details.length()  > 0) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = data.details;

                if (data.url != null) {
                    shareBody = String.format("%s\r\n%s", data.details, data.url);
                }

                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, App.getString2(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                Intent chooser = Intent.createChooser(sharingIntent, "Share to");

                startActivity(chooser);
            }
            return;
        } else if (data.type.equalsIgnoreCase("settings")) {
            intent = new Intent(getApplicationContext(), SettingsActivity.class);

            // Started without startScreen, so there is no custom transition, no drawer flag and
            // this screen is not finished.
            this.startActivity(intent);
            return;
        } else if (data.type.equalsIgnoreCase("mail")) {
            // send mail
            final String [] recipients = data.url.split(",");
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.extra);

            // Stays 0 when the package lookup fails, and that 0 then shows in the mail footer.
            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }

            String stringFormat = "\n\n------------------------------\nDevice: %s\nAPI: %d\nVersion: %d\n------------------------------\n\n";
            // The body is only a device footer with model, SDK level and version code, placed
            // after blank lines so the user writes above it; the HTML extra below carries the same
            // footer.
            String data2 = String.format(stringFormat, Build.MODEL, Build.VERSION.SDK_INT, versionCode);

            sendIntent.putExtra(Intent.EXTRA_TEXT, data2);

            // HTML version
            stringFormat = "<br><br>------------------------------<br>Device: %s<br>API: %d<br>Version: %d<br>------------------------------<br><br>";
            data2 = String.format(stringFormat, Build.MODEL, Build.VERSION.SDK_INT, versionCode);
            sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, data2);

            try {
                startActivity(Intent.createChooser(sendIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                showToast(Toast.LENGTH_SHORT, "There are no email clients installed.");
            }
            return;
        } else if (data.type.equalsIgnoreCase("injurymap")) {
            // Clearing the flag before the 500 ms close runs keeps the drawer open behind the
            // dialog.
            drawerCloseQueued = false;
            showInjuryMapAlert(data);
            return;
        } else {
            // If nothing is to be done - leave
            return;
        }

        startScreen(intent, data.getTitle(), false);
    }

    /**
     * Sets the drawer flag to true, so the next screen's onCreate enables the drawer whatever its
     * configured default, and passes the title as EXTRA_TITLE. The next screen either slides up
     * from the bottom or fades in, while the current one holds still. Every screen except the main
     * one finishes itself, so each drawer hop replaces the current screen and leaves the main
     * screen below.
     */
    public final void startScreen(Intent intent, String title, boolean fromBottom) {
        intent.putExtra("dk.jaldedex.navigation.drawer", true);
        intent.putExtra(Intent.EXTRA_TITLE, title);

        this.startActivity(intent);

        this.overridePendingTransition(fromBottom ? R.anim.bottom_to_up : R.anim.fade_in, R.anim.hold);

        // Close this screen unless it is the main screen
        if (!(this instanceof MainActivity))
            finish();
    }

    /**
     * Reads useDrawer from the launching intent, defaulting to the config_enableLeftDrawer
     * resource, and creates the handler on the thread running onCreate, so delayed drawer closes
     * run on that same thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        useDrawer = getIntent().getBooleanExtra("dk.jaldedex.navigation.drawer", getResources().getBoolean(R.bool.config_enableLeftDrawer));
        handler = new Handler();
    }
}
