/*
 * Shows one participant's results for an event and the actions around them: favorites, push
 * notifications, sharing, photos, diploma, profile and video. onCreate reads the participant and
 * event from the intent or App.eventStore, parses share_data.xml for the challenge share entries,
 * loads the favorite and push id lists, wires up the buttons and starts results loader 0. Each
 * finished load replaces participant with the RaceTracker's leader, enables buttons the new data
 * supports and calls restartTimer, which keeps refreshing while the result is partial. Favorite
 * and push membership live in comma-separated id strings that FavoritesStore persists; push
 * changes are applied only after PushSubscribeTask gets a confirming server reply.
 */
package dk.jaldedex.common.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.jaldedex.common.adapters.ParticipantListAdapter;
import dk.jaldedex.common.data.App;

import app.ui.ParticipantNotificationCancelListener;
import app.ui.ParticipantCloseListener;
import app.ui.WriteStoragePermissionListener;

import app.results.AppConfig;
import app.results.AppSettings;
import app.results.Event;
import app.results.EventDistance;
import app.results.EventMenu;
import app.results.EventSummary;
import app.results.EventSummaryList;
import app.results.EventXmlHandler;
import app.results.DrawerConfig;
import app.results.FeedLoader;
import app.results.ContentXmlHandler;
import app.results.MapData;
import app.results.MenuItem2;
import app.results.Racer;
import app.results.RaceTracker;
import app.results.ResultsLoader4;
import app.results.SocialFeed;
import app.results.SocialPost;
import app.results.Split;
import app.results.TimeSplit;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import app.results.util.FavoritesStore;
import app.results.util.RemoteConfigHelper;
import app.results.util.ToolbarTintTask;

import app.resources.R;

import e7.ShareOption;
import tint.MenuTinter;
import crypto.HashUtils;
import format.DistanceFormat;
import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The activity itself handles loader id 0, which loads results through ResultsLoader4. The video
 * feed loader, id 999, reports to summaryCallbacks instead, so the two loads never share
 * callbacks.
 */
public class ParticipantActivity extends DrawerActivity implements LoaderManager.LoaderCallbacks {

	/**
	 * Replaced by the leader of each loaded RaceTracker. Its finished and started flags are reused
	 * here to mirror favorite and push membership, and the adapter and menu read them that way.
	 */
	public Racer participant;
	
	/**
	 * When onCreate gets a positive event id, it loads this from XML and also stores it in
	 * App.eventStore. An intent without an id reuses that stored event.
	 */
	public Event event;
	/**
	 * Holds the last non-null tracker from loader 0. Timer ticks refresh it in place, and the map
	 * action passes it on to the tracking activity.
	 */
	public RaceTracker resultsData;
	
	public SwipeRefreshLayout refreshLayout;
	public ParticipantListAdapter adapter;

	public View optionsContainer;
	public Button photoButton;
	public Button videoButton;
	public Button diplomaButton;
	public Button challengeButton;
	public Button profileButton;
	public StickyListHeadersListView resultsList;
	public MenuItem photoMenuItem;
	public MenuItem shareMenuItem;
	public MenuItem favoriteMenuItem;
	public MenuItem mapMenuItem;
	
	/**
	 * Section 0 of the share_data.xml drawer item whose layout is 101. It stays null if parsing
	 * fails or no item matches. Item 1 serves results of kind 3 and item 0 serves all other
	 * results.
	 */
	public EventMenu challengeInfo = null;
	/**
	 * Section 0 of the layout 102 drawer item. A non-null value enables the challenge button once
	 * results load, and item 0 becomes that button's share text.
	 */
	public EventMenu shareChallengeInfo = null;
	/**
	 * Stays empty until it is filled from participant.videoKey, from the page fetch or from a
	 * matching feed clip. onVideoButtonClick does nothing while it is empty.
	 */
	public String videoUrl = "";
	
	/**
	 * Holds participant number strings joined by commas, read from the event's favorites file.
	 * setFavorite refuses to add once the split yields 20 parts.
	 */
	public String favoriteIds = "";
	/**
	 * Uses the same format as favoriteIds but is stored in the event's channels file, and has no
	 * size limit.
	 */
	public String pushEntryIds = "";
	
	/**
	 * At most one timer runs at a time: restartTimer cancels the old one before creating another,
	 * and onStop cancels it and clears the field.
	 */
	public CountDownTimer countDownTimer = null;

	/**
	 * Comes from the intent. It is consumed by the first load that yields a participant, then
	 * cleared so later refreshes don't repeat it.
	 */
	public boolean addFavoriteOnOpen = false;

	/**
	 * onCreate derives this from config and the event, then an intent extra may override it. It
	 * decides whether the map menu item is shown.
	 */
	public boolean liveTrackingEnabled = false;

	/**
	 * Set after the first non-null load. From then on onCreateLoader no longer shows the progress
	 * dialog, so refreshes happen quietly.
	 */
	public boolean resultsLoaded = false;

	/**
	 * Ensures the feed loader 999 is started at most once, or skipped when videoKey already
	 * supplies the URL.
	 */
	public boolean videoLookedUp = false;
	
    public final EventSummaryLoaderCallbacks summaryCallbacks = new EventSummaryLoaderCallbacks();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so the base class receives no saved state.
		// All state is rebuilt from the intent.
		super.onCreate(null);
		
		setupContentView(R.layout.participant_results_list);
		setTitle(R.string.participant_title);

		try {
			final Intent intent = getIntent();
			
			// This is checked for null below. A missing extra ends the activity through the catch.
			participant = intent.getParcelableExtra("dk.jaldedex.extra_participant_data");

			// Defaults to 0 when the extra is absent, which selects the App.eventStore branch
			// below.
			final int eventId = intent.getIntExtra("dk.jaldedex.event_id", 0);

			if(eventId > 0) {
				App.eventStore = event = loadEvent(eventId);
				
				// Live tracking needs the config flag, a positive ticketMode and event results.
				// This is evaluated before results is replaced by an empty MapData further down.
				if(getResources().getBoolean(R.bool.config_enableLiveTracking))
					liveTrackingEnabled = event.ticketMode > 0 && event.results != null;
			}
			else {
				event = App.eventStore;
			}
			
			// Any exception thrown inside this try block reaches the catch below, which installs
			// an empty Event and finishes the activity.
			StringUtils.checkNotNull("Missing participant data", participant);
			StringUtils.checkNotNull("Missing event data", event);
			
			// Ensures results is non-null for the rest of the activity, even for events that came
			// without it.
			if(event.results == null) {
				event.results = new MapData();
			}
		
			Bitmap logo = (Bitmap) intent.getParcelableExtra("dk.jaldedex.event_logo");
			// An explicit event_map extra wins over the value computed above. Without the extra,
			// the computed value is kept.
			liveTrackingEnabled = intent.getBooleanExtra("dk.jaldedex.event_map", liveTrackingEnabled);
			addFavoriteOnOpen = intent.getBooleanExtra("dk.jaldedex.extra_add_favorite", addFavoriteOnOpen);
			
	        // The raw resource is opened only as a test. closeStream closes it and returns true
	        // for any non-null stream, so parsing continues.
	        if(closeStream(getResources().openRawResource(R.raw.share_data))) {
	        	try {
	                final SAXParserFactory sf = SAXParserFactory.newInstance();
    		        final SAXParser sp = sf.newSAXParser();
    		        final XMLReader xr = sp.getXMLReader();
    		        xr.setContentHandler(new ContentXmlHandler());
    		        
    		        // A copy named share_data.xml is preferred. When openFile returns null, the
    		        // bundled raw resource is parsed instead. Both streams are closed in finally,
    		        // and closeStream ignores null.
    		        BufferedInputStream stream = AppConfig.openFile(this, "share_data.xml");
        	        
    	        	InputStream rawStream = null;
    	        	try {
    	        		if(stream != null)
    	        			xr.parse(new InputSource(stream));
    	        		else
    	        			xr.parse(new InputSource(rawStream = getResources().openRawResource(R.raw.share_data)));
    	        	} finally {
    	        		closeStream(stream);
    	        		closeStream(rawStream);
    	        	}
    	        	
    	        	// ContentXmlHandler.config is static and filled by the parse above; only
    	        	// entries for the app language are scanned. If several items share a layout,
    	        	// the last one wins.
    	        	for(DrawerConfig eventFeedConfig : ContentXmlHandler.config.getByKey(getString(R.string.app_language)).items) {
    	        		if(eventFeedConfig.layout == 101) {
    	        			challengeInfo = eventFeedConfig.getSection(0);
    	        		}    	        		
    	        		if(eventFeedConfig.layout == 102) {
    	        			shareChallengeInfo = eventFeedConfig.getSection(0);
    	        		}
    	        	}
    	        } catch (Exception e) {
       		        // A parse failure is only printed. Both challenge fields then stay null, which
       		        // hides challenge sharing and leaves only the standings title as share text.
       		        System.out.println(e);
       	        }
		    }
			
	        // Load results
	        LoaderManager.getInstance(this).initLoader(0, getIntent().getExtras(), this);
	        
	        // Load favorites
	        favoriteIds = FavoritesStore.load(this, event.getFavoritesFileName());
	        // Push subscriptions use the same comma-separated format as favorites but a separate
	        // file.
	        pushEntryIds = FavoritesStore.load(this, event.getChannelsFileName());
	        
	        Bundle extras = getIntent().getExtras();
	        
	        // An optional message extra is shown in an alert. Its title falls back to the app name
	        // when the title extra is null or empty.
	        if(extras != null) {
	        	String message = extras.getString("dk.jaldedex.message");
	        	String messageTitle = extras.getString("dk.jaldedex.message_title");
	        	
	        	if(message != null) {
	        		showAlertDialog(StringUtils.defaultIfEmpty(messageTitle, getString(R.string.app_name)), message, null);
	        	}
	        }
	        
		} catch (Exception ex) {
			// On any failure above, the activity finishes. The return skips all view setup below,
			// so none of the view fields are assigned.
			this.event = new Event(new AppSettings());
			finish();
			return;
		}
		
		// This must come after both id strings are loaded, because both checks read them.
		participant.finished = isFavorite();
		participant.started = isPushSubscribed();
		
		// Each of these views may be absent from the layout, which is why every later use checks
		// for null.
		optionsContainer = findViewByName("options_container");

		profileButton = (Button) findViewByName("profile_button");
		
		photoButton = (Button) findViewByName("photo_button");
		videoButton = (Button) findViewByName("video_button");
		diplomaButton = (Button) findViewByName("diploma_button");
		challengeButton = (Button) findViewByName("challenge_button");
				
		// Config flags hide feature buttons entirely. onLoadFinished enables the buttons that stay
		// visible, and only once loaded data supports them; nothing disables them later.
		if(!getResources().getBoolean(R.bool.config_enableParticipantPhoto)) {
			if(photoButton != null)
				photoButton.setVisibility(View.GONE);
		}
		
		if(!getResources().getBoolean(R.bool.config_enableParticipantVideo)) {
			if(videoButton != null)
				videoButton.setVisibility(View.GONE);
		}
		
		if(!getResources().getBoolean(R.bool.config_enableParticipantDiploma)) {
			if(diplomaButton != null)
				diplomaButton.setVisibility(View.GONE);				
		}
		
		if(!getResources().getBoolean(R.bool.config_enableParticipantChallenge)) {
			if(challengeButton != null)
				challengeButton.setVisibility(View.GONE);
		}
		
		if(!getResources().getBoolean(R.bool.config_enableParticipantProfile)) {
			if(profileButton != null)
				profileButton.setVisibility(View.GONE);
		}
		
		resultsList = (StickyListHeadersListView) findViewById(R.id.list);
		resultsList.setEmptyView(findViewById(R.id.empty));
		
		// The adapter renders participant and event. Later loads, timer ticks and favorite or push
		// changes push updates into it through reload.
		adapter = (ParticipantListAdapter) StringUtils.createAdapter(ParticipantListAdapter.class, this, participant, event);
		resultsList.setAdapter(adapter);
		
        resultsList.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		if(refreshLayout != null) {
			// A pull-to-refresh goes through reloadResults. The spinner stops in onLoadFinished or
			// onLoaderReset, or straight away in reloadResults when offline.
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				public void onRefresh() {
					reloadResults();
				}
			});
		}
		
		
		String inlineInfoUrl = null;
				
		// event.zipCode serves as a URL template only when it starts with "http". Its placeholders
		// are replaced, so a template ending in "[eventid]/[bib]" for event 42 and bib text "105"
		// ends in "42/105".
		if(!StringUtils.isEmpty(event.zipCode) && event.zipCode.startsWith("http")) {
			inlineInfoUrl = event.zipCode
					.replace("[eventid]", String.valueOf(event.eventId))
					.replace("[bib]", String.valueOf(participant.getBibText()));
		}
			
		if(!StringUtils.isEmpty(inlineInfoUrl)) {
			// The page body becomes the video URL in PageFetchTask.onPostExecute, but only when it
			// starts with "http" and the participant has finished.
			final PageFetchTask downloadTask = new PageFetchTask();
			downloadTask.execute(new String[] { inlineInfoUrl });
		}
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    String.format("onConfigurationChanged: %d", newConfig.orientation);
	    
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	getSupportActionBar().hide();
	    	
	    	if(optionsContainer != null)
	    		optionsContainer.setVisibility(View.GONE);
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	getSupportActionBar().show();
	    	
	    	if(optionsContainer != null)
	    		optionsContainer.setVisibility(View.VISIBLE);
	    }
	    
	    if(adapter != null)
	    	adapter.reload(participant, newConfig.orientation);
	}
	
	@Override
	public final void onStop() {
    	super.onStop();
    	
    	if(countDownTimer != null)
        	countDownTimer.cancel();
        
    	countDownTimer = null;
    }
	
	@Override
	public final void onRestart() {
    	super.onRestart();
    	
    	// When online, a reload follows, and its onLoadFinished restarts the timer. When offline,
    	// only the timer restarts, on the data already held.
    	if(isNetworkConnected())
    		reloadResults();
    	else
    		restartTimer();
	}
	
	/**
	 * Auto refresh runs only when the refresh interval is positive, a participant exists and its
	 * result is still partial. Once a result is complete, the next restart creates no timer, and
	 * refreshing stops.
	 */
	public final void restartTimer() {
		if(countDownTimer != null) {
        	countDownTimer.cancel();
        }
        
        countDownTimer = null;
        
        final int refreshInterval = event.settings.getRefreshInterval();
        int refreshTick = event.settings.refreshTickMs;
		
        // Auto refresh for live events
        if(refreshInterval > 0 && participant != null && participant.result.isPartial()) {
    		// Runs for refreshInterval + 500 ms and ticks every refreshTickMs. With an interval
    		// of 30000 and a timeout of 5000, it runs 30500 ms and ticks about every 5 s.
    		countDownTimer = new CountDownTimer(refreshInterval + 500, refreshTick) {

    			public void onTick(long millisUntilFinished) {
    				// CountDownTimer ticks once at start, with the full time left. This check
    				// skips ticks during the first 500 ms. With an interval of 30000, the tick at
    				// 30500 is skipped, and the ticks at about 25500, 20500 and later refresh.
    				if(millisUntilFinished < event.settings.getRefreshInterval()) {
    					if(resultsData != null) {
    				        boolean hasAnyEntries = resultsData.entries != null && resultsData.entries.size() > 0;
    				        
    				        if(hasAnyEntries) {
    				        	// A tick refreshes the held tracker in place without a loader
    				        	// round trip, then shows the leader it now reports.
    				        	resultsData.refresh(false);
    				        
    							participant = resultsData.getLeader();
    							adapter.reload(participant);
    				        }
    					}
    				}
    			}
    			
    			public void onFinish() {
        			// When the countdown ends, a full loader reload starts. Its onLoadFinished
        			// calls restartTimer again, which closes the refresh cycle.
        			reloadResults();
    			}
    		}.start();
    	}
	}

	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.participant_menu, menu);
        
        MenuTinter.tintMenu(this, menu, R.color.actionBarTintColor);
        
        this.mapMenuItem = menu.findItem(R.id.action_map);
    	
    	if(mapMenuItem != null) {
    		// In this mode, the map item is shown when live tracking is on and the event has
    		// results. It is enabled only for an active participant.
    		if(getResources().getBoolean(R.bool.config_enableUltimateLiveTracking)) {
    			
    			mapMenuItem.setVisible(liveTrackingEnabled && event.hasResults());    
    			mapMenuItem.setEnabled(liveTrackingEnabled && event.hasResults() && participant.active);
    		}
    		else {
    			mapMenuItem.setVisible(liveTrackingEnabled);	
    			
    			if(liveTrackingEnabled) {    				
    				// The title becomes replay when ticketMode is above 1 and the first group's
    				// end date has already passed, that is when the seconds until it are negative.
    				// Otherwise the tracker title is used.
    				if(event.ticketMode > 1 && DateUtils.secondsUntil(event.groups.get(0).endDate) < 0)
    					mapMenuItem.setTitle(R.string.participant_replay_button);
    				else
    					mapMenuItem.setTitle(R.string.participant_tracker_button);	
    			}
    		}
    		     		
    		// The tint is posted to the toolbar, so it runs after this method has returned and the
    		// menu exists.
    		toolbar.post(new ToolbarTintTask(R.id.action_map, R.color.actionBarHighlightTextColor, this, toolbar));
    	}
    	
    	setPushSubscribed(isPushSubscribed());
    	
    	this.favoriteMenuItem = menu.findItem(R.id.action_favorite);    	
    	
    	// Only active participants can be made favorites from the menu.
    	if(favoriteMenuItem != null)
    		favoriteMenuItem.setVisible(participant.active);
    	
    	// Passing the current state skips the change branch in setFavorite. This call therefore
    	// only refreshes the star icon and the title.
    	setFavorite(isFavorite());
    	
    	this.photoMenuItem = menu.findItem(R.id.action_photo);
    	
    	if(photoMenuItem != null) {
    		// The photo item starts hidden and is shown only for a qualified participant.
    		// onLoadFinished updates it after each load.
    		photoMenuItem.setVisible(false);
    		
    		if(participant != null)
    			photoMenuItem.setVisible(participant.isQualified());
    	}
    	
    	shareMenuItem = menu.findItem(R.id.action_share);
    	    		
    	// Sharing needs an active participant and some text source: either the challenge info or a
    	// non-empty standings title.
    	if(shareMenuItem != null)
    		shareMenuItem.setVisible(participant.active && (challengeInfo != null || (event.standings != null && event.standings.title.length() > 0)));
    	
        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
	public final boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == android.R.id.home) {
	            // Home finishes with a fade-out and returns at once. Every other branch falls
	            // through to the super call at the end.
	            finish();
	            overridePendingTransition(R.anim.hold, R.anim.fade_out);
	            return true;
    	}
    	else if(item.getItemId() == R.id.action_map) {
    			// Nothing opens unless checkPlayServices passes. The config flags choose the
    			// tracker activity, and with neither flag set the selection goes to super.
    			if(checkPlayServices(true)) {
    				
    				Intent intent;
    				
    				if(getResources().getBoolean(R.bool.config_enableLiveTracking)) {	
    					intent = StringUtils.newIntent(getApplicationContext(), LiveTrackerActivity.class);
    				}
    				else if(getResources().getBoolean(R.bool.config_enableUltimateLiveTracking)) {
    					intent = StringUtils.newIntent(getApplicationContext(), MapsActivityUL.class);
    				}
    				else {
    					return super.onOptionsItemSelected(item);
    				}
    				
		    		// The map activity receives the current participant and the whole tracker, so
		    		// it starts from the data already loaded here.
		    		intent.putExtra("dk.jaldedex.extra_participant_data", participant);
		    		intent.putExtra("dk.jaldedex.extra_results_data", resultsData);
		    		intent.putExtra("dk.jaldedex.navigation.drawer", false);

		    		startActivity(intent);
		    		overridePendingTransition(R.anim.fade_in, R.anim.hold);
    			}
    	}
    	else if(item.getItemId() == R.id.action_photo) {
	            // The photo set lists the participant's code image first, when non-empty, followed
	            // by every tag as an image URL; it always opens at position 0.
	            SocialFeed socialData = new SocialFeed(4);
	            
	            if(participant.code.length() > 0) {
	            	SocialPost post = new SocialPost(4);
	            	post.setImageUrl(participant.code);
	            	
	            	socialData.addItem(post);
	            }
	            
	            for (String tag : participant.tags) {
	            	SocialPost post = new SocialPost(4);
	            	post.setImageUrl(tag);
	            	
	            	socialData.addItem(post);
				}
	            
	            Intent photoBrowser = new Intent(getApplicationContext(), PhotoSetBrowserActivity.class);
	            photoBrowser.putExtra("dk.jaldedex.photoset_data", socialData);
	            photoBrowser.putExtra("dk.jaldedex.photoset_pos", 0);
	            photoBrowser.putExtra("dk.jaldedex.navigation.drawer", false);
		        
	            if(challengeInfo != null) {
	            	// Results of kind 3 use the challenge's second item; all others use the first.
	            	// A challenge item with empty details adds no message.
	            	MenuItem2 item2 = participant.result.getKind() == 3 ? challengeInfo.getItem(1) : challengeInfo.getItem(0);
	            	
	            	if(item2.details.length() > 0) {
	            		String shareTemplate = participant.formatTemplate(item2.details);
				        photoBrowser.putExtra("dk.jaldedex.photoset_message", shareTemplate);
	            	}
	            }
	            else if(event.standings != null && event.standings.title.length() > 0) {
			        photoBrowser.putExtra("dk.jaldedex.photoset_message", participant.formatTemplate(event.standings.title));
	            }
		        	            
	            startActivity(photoBrowser);
	            overridePendingTransition(R.anim.fade_in, R.anim.hold);
    	}
    	else if(item.getItemId() == R.id.action_favorite) {
	        	// The analytics label describes the state before the toggle: a current favorite
	        	// logs "Remove Favorite".
	        	String label = "Add Favorite";
	        	String itemId = "results_details_favorite_add";
	        	
	        	if(isFavorite()) {
	        		label = "Remove Favorite";
	        		itemId = "results_details_favorite_remove";
	        	}
	        	
	        	AnalyticsLogger.logSelectItem("results_details_favorite", itemId, label);
	        	
         		setFavorite(!isFavorite());
    	}
    	else if(item.getItemId() == R.id.action_refresh) {
	        	reloadResults();
    	}
    	else if(item.getItemId() == R.id.action_share) {
				// The share image is a snapshot of resultView. When that view is not present, the
				// list scrolls to the top instead of sharing, and the user has to choose share
				// again.
				if(findViewById(R.id.resultView) != null) {
    				startActivity(Intent.createChooser(buildShareIntent(), 
    						getResources().getText(R.string.results_share_menu_title)));
				}
				else {
					resultsList.smoothScrollToPosition(0);
				}
    	}
    	else if(item.getItemId() == R.id.action_image_share) {
				Intent intent = StringUtils.newIntent(this, ImageShareActivity.class);
	    		intent.putExtra("dk.jaldedex.extra_participant_data", participant);
	    		intent.putExtra("dk.jaldedex.navigation.drawer", false);

	    		startActivity(intent);
	    		overridePendingTransition(R.anim.fade_in, R.anim.hold);
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
        
    public final void reloadResults() {
		// Check if phone has network access
        if(isNetworkConnected()) {
        	// restartLoader drops the current load and calls onCreateLoader again with the same
        	// extras.
        	LoaderManager.getInstance(this).restartLoader(0, getIntent().getExtras(), this);
		}
    	else {
    		// Offline, no load starts. The alert shows, the timer keeps the refresh cycle alive
    		// and the spinner is stopped here, because no load callback will stop it.
    		showAlertResource(R.string.app_no_network_alert_title, R.string.app_no_network_alert_message, "app_no_network_alert");
    		restartTimer();
    		
    		if(refreshLayout != null)
    			refreshLayout.setRefreshing(false);
    	}	
    }
    
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		
		if(!resultsLoaded)
			showProgressDialog(getString(R.string.results_loading_message));
		
		String query = participant.bibNumber > 0 ? String.format("search_onregid=%d", participant.bibNumber) : String.format("search_entryid=%d", participant.sortKey);
		return new ResultsLoader4(this, event, query); 
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		
		// A null result keeps the previous tracker and participant. Only the adapter reload, the
		// dialog dismissal, the timer restart and the spinner stop then run.
		RaceTracker responseData = (RaceTracker)data;
		
		if(responseData != null) {
			
			resultsData = responseData;
			
			// The leader replaces participant, so the membership flags are derived again from the
			// id strings. A null leader leaves participant null, and restartTimer then creates no
			// timer.
			participant = resultsData.getLeader();
			
			if(participant != null) {
				participant.finished = isFavorite();
				participant.started = isPushSubscribed();
				
				if(photoMenuItem != null)
					photoMenuItem.setVisible(participant.isQualified());
				
				// Buttons are only ever enabled here. A refresh never disables a button that was
				// enabled earlier.
				if(photoButton != null && participant.isQualified()) {
					photoButton.setEnabled(true);
	        		photoButton.setTextColor(getResources().getColor(R.color.textColor));
				}
				
				// The diploma needs at least one counted result and an online event.
				if(diplomaButton != null && participant.result.getCount() > 0 && event.isOnline) {
					diplomaButton.setEnabled(true);
	        		diplomaButton.setTextColor(getResources().getColor(R.color.textColor));
				}
				
				if(profileButton != null && !StringUtils.isEmpty(participant.notes) && participant.isFinished()) {
					profileButton.setEnabled(true);
	        		profileButton.setTextColor(getResources().getColor(R.color.textColor));
				}
		        				
				if(videoButton != null) {
					// A videoKey longer than 6 characters on a finished participant is used
					// directly as the video URL. Otherwise the feed loader is started once to look
					// for a matching clip.
					if(participant.videoKey != null && participant.videoKey.length() > 6 && participant.isFinished()) {
						videoLookedUp = true;
						videoUrl = participant.videoKey;
						
		        		videoButton.setEnabled(true);
		        		videoButton.setTextColor(getResources().getColor(R.color.textColor));
		        	}
					else if(!videoLookedUp) {
						videoLookedUp = true;
						// Loader id 999 is kept apart from results loader 0. initLoader reuses an
						// existing loader with that id instead of creating another.
						LoaderManager.getInstance(this).initLoader(999, null, summaryCallbacks);
					}
				}
				
				if(challengeButton != null && shareChallengeInfo != null) {
					challengeButton.setEnabled(true);
	        		challengeButton.setTextColor(getResources().getColor(R.color.textColor));
				}
				
				// The finished flag mirrors favorite status here, so a participant who is already
				// a favorite is left alone. The request is consumed either way.
				if(addFavoriteOnOpen) {
					if(!participant.finished)
						setFavorite(!isFavorite());
					
					addFavoriteOnOpen = false;
				}
			}
			
			resultsLoaded = true;
		}
		
        adapter.reload(participant);
        
        dismissProgressDialog(250);	
        
        // Restarting after every load ties auto refresh to the latest partial status.
        restartTimer();
        
        if(refreshLayout != null)
        	refreshLayout.setRefreshing(false);
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		// The adapter is emptied while the loader's data is no longer available.
		adapter.reload(null);
		
		dismissProgressDialog(250);
		
		if(refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}
	
	/**
	 * The kind 3 rule picks the challenge item, as in the photo paths. Without challengeInfo the
	 * item is null, and createShareIntent falls back to the standings title.
	 */
	public final Intent buildShareIntent() {
		
		MenuItem2 menuItem = null;
		
		if(challengeInfo != null) {
			menuItem = participant.result.getKind() == 3 ? challengeInfo.getItem(1) : challengeInfo.getItem(0);
		}
		
		return createShareIntent(menuItem);		
	}
	
	public final Intent createShareIntent(MenuItem2 menuItem) {
		// The type set here is replaced by image/png once the image is attached, so every returned
		// intent carries the PNG stream.
		Intent share = new Intent(Intent.ACTION_SEND);
		
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.setType("text/plain");
		
		View resultView = findViewById(R.id.resultView);
		String filename = "share_image.png";
		
		Bitmap resultBitmap = null;
		
		if(resultView != null) {
			// resultView is drawn at its current size into an ARGB_8888 bitmap, which becomes the
			// shared image.
			resultBitmap = Bitmap.createBitmap(resultView.getWidth(), resultView.getHeight(), Bitmap.Config.ARGB_8888);      
			Canvas canvas = new Canvas(resultBitmap);        
			resultView.draw(canvas);
		}
				
		if(resultBitmap == null) {
			// Without resultView, the event logo drawable is shared instead.
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.event_logo);
			resultBitmap = defaultBitmap;
		}
			
		// share_image.png is also the name that onShareButtonClick uses to grant URI permissions,
		// so both names must stay the same.
		FavoritesStore.saveBitmap(resultBitmap, filename, Bitmap.CompressFormat.PNG);
		
		Uri bmpUri = FavoritesStore.getShareUri(filename);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, bmpUri);
		
		if(menuItem != null) {
			if(menuItem.details.length() > 0) {
				// [PID] becomes "eventId:bibNumber" before formatTemplate runs. Event 42 with bib
				// 105 gives "42:105".
				String shareTemplate = participant.formatTemplate(
						menuItem.details.replace("[PID]", String.format("%s:%s", event.eventId, participant.bibNumber)));
				
	
		        share.putExtra(Intent.EXTRA_TEXT, shareTemplate);
			}
			else {
				// When a menu item is given but its details are empty, the intent shares the image
				// alone; the standings title is not used as a fallback in that case.
				return share;
			}
		}
		
		else if(event.standings != null && event.standings.title.length() > 0) {
			String shareTemplate = participant.formatTemplate(event.standings.title);
	        share.putExtra(Intent.EXTRA_TEXT, shareTemplate);
		}
		else {
	        return share;
		}
		
        return share;
	}
	
	
	/**
	 * Matching compares whole comma-separated parts exactly, so "105" does not match an entry
	 * "1050".
	 */
	public final boolean isFavorite() {
		boolean isFavorite = false;
		
		String[] favorites = favoriteIds.split(",");
		
		for(String pid : favorites) {
			if(participant.getNumberString().equals(pid)) {
        		isFavorite = true;
        		break;
        	}
		}
		
		return isFavorite;
	}
	
	public final boolean isPushSubscribed() {
		boolean isSubscribed = false;
		
		String[] pushEntries = pushEntryIds.split(",");
		
		for(String pid : pushEntries) {
			if(participant.getNumberString().equals(pid)) {
        		isSubscribed = true;
        		break;
        	}
		}
		
		return isSubscribed;
	}	
	
	/**
	 * The direction is the opposite of the current state. The stored state changes only if the
	 * server confirms, in PushSubscribeTask.onPostExecute.
	 */
	public final void togglePushSubscription() {
		
		if(!isPushSubscribed()) {
					
			showProgressDialog(getString(R.string.participant_push_subscribe_toast));
			
			AnalyticsLogger.logSelectItem("results_details_push", "results_details_push_subscribe", "Subscribe Notification");
			
			PushSubscribeTask pushSubscribeTask = new PushSubscribeTask();
			pushSubscribeTask.execute(new Boolean[] { true });
		}
		else {
			showProgressDialog(getString(R.string.participant_push_unsubscribe_toast));
			
			AnalyticsLogger.logSelectItem("results_details_push", "results_details_push_unsubscribe", "Unsubscribe Notification");
			
			PushSubscribeTask pushSubscribeTask = new PushSubscribeTask();
			pushSubscribeTask.execute(new Boolean[] { false });
		}		
	}
	
	/**
	 * Nothing changes in storage when the requested state equals the current one. The menu icon
	 * and title are still updated from participant.finished.
	 */
	public final void setFavorite(boolean isFavorite) {
		
		if(isFavorite != isFavorite()) {
			String[] favorites = favoriteIds.split(",");
			
			if(isFavorite) {
				// "".split(",") yields one empty part, so an empty list counts as 1. Adding is
				// refused at 20 parts: with 19 ids, the 20th is added, and with 20 ids the alert
				// shows.
				if(favorites.length < 20) {
					favoriteIds = favoriteIds.length() == 0 ? participant.getNumberString() : favoriteIds + "," + participant.getNumberString();
					
					showToast(0, participant.getFullNameText() + " " + 
									getResources().getString(R.string.participant_favorites_add_message_android));
					
					FavoritesStore.saveFavorites(this, favoriteIds, event.getFavoritesFileName());
					
					participant.finished = true;
				}
				else {
					showAlertResource(R.string.results_max_favorites_alert_title, R.string.results_max_favorites_alert_message, "results_max_favorites_alert");
				}
			}
			else {
				// The list is rebuilt without this participant's id, keeping the other ids in
				// their order. Every duplicate of the id is dropped too.
				favoriteIds = "";
				
				for(String pid : favorites) {
					if(!participant.getNumberString().equals(pid)) {
		        		favoriteIds = favoriteIds.length() == 0 ? pid : favoriteIds + "," + pid;
		        	}
				}
				
				// Removing a favorite also requests an unsubscribe. If the server confirms,
				// setPushSubscribed(false) removes the push entry; otherwise the error alert
				// shows.
				PushSubscribeTask unsubscribeTask = new PushSubscribeTask();
				unsubscribeTask.execute(new Boolean[] { false });

				showToast(0, participant.getFullNameText() + " " + 
								getResources().getString(R.string.participant_favorites_remove_message_android));
				
				FavoritesStore.saveFavorites(this, favoriteIds, event.getFavoritesFileName());
				
				participant.finished = false;
			}
			
			adapter.reload(participant);
		}
		
		// After a refused add, participant.finished stays false, so the plain star and the add
		// title remain.
		if(favoriteMenuItem != null) {
			favoriteMenuItem.setIcon(participant.finished ? 
										getResources().getDrawable(R.drawable.ic_action_star_selected) : 
											getResources().getDrawable(R.drawable.ic_action_star));
			
			favoriteMenuItem.setTitle(participant.finished ? 
										R.string.android_menu_item_favorite_remove : 
											R.string.android_menu_item_favorite_add);
		}
	}
	
	/**
	 * This mirrors setFavorite for push ids, without a limit or toasts. It is normally called only
	 * with a direction the server has confirmed.
	 */
	public final void setPushSubscribed(boolean isSubscribed) {
		
		if(isSubscribed != isPushSubscribed()) {
			String[] pushEntries = pushEntryIds.split(",");
			
			if(isSubscribed) {
				pushEntryIds = pushEntryIds.length() == 0 ? participant.getNumberString() : pushEntryIds + "," + participant.getNumberString();
				
				FavoritesStore.saveFavorites(this, pushEntryIds, event.getChannelsFileName());
				
				participant.started = true;
			}
			else {
				pushEntryIds = "";
				
				for(String pid : pushEntries) {
					if(!participant.getNumberString().equals(pid)) {
						pushEntryIds = pushEntryIds.length() == 0 ? pid : pushEntryIds + "," + pid;
		        	}
				}
				
				FavoritesStore.saveFavorites(this, pushEntryIds, event.getChannelsFileName());
				
				participant.started = false;
			}
			
			adapter.reload(participant);
		}		
	}
	
	/**
	 * The event list is parsed from event_data.xml, preferring the copy that openFile returns and
	 * falling back to the raw resource. Any exception yields a new Event with the requested id and
	 * the current date.
	 */
	public final Event loadEvent(int eventId) {
		Event event;
		
        try {
	      	final SAXParserFactory sf = SAXParserFactory.newInstance();
	        final SAXParser sp = sf.newSAXParser();
	        final XMLReader xr = sp.getXMLReader();
	        
	        
	        EventXmlHandler eventParser = new EventXmlHandler();
	        xr.setContentHandler(eventParser);
	        
	        BufferedInputStream stream = AppConfig.openFile(this, "event_data.xml");
	        
	        InputStream rawStream = null;
	        try {
	        	if(stream != null)
	        		xr.parse(new InputSource(stream));
	        	else
	        		xr.parse(new InputSource(rawStream = getResources().openRawResource(R.raw.event_data)));
	        } finally {
	        	closeStream(stream);
	        	closeStream(rawStream);
	        }
	        
	 		event = eventParser.data.findEventById(eventId);
			
		} catch (Exception ex) {
			event = new Event(eventId, new Date());
		}
	
        return event;
	}
	
	/**
	 * Returns false only for a null stream. Errors from close are swallowed, and the result is
	 * still true.
	 */
	private static boolean closeStream(InputStream stream) {
		if(stream == null)
			return false;
		try {
			stream.close();
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * This does the same as the favorite menu action, for the on-screen button.
	 */
	public void onFavoriteButtonClick(View v) {
		
		String label = "Add Favorite";
    	String itemId = "results_details_favorite_add";
    	
    	if(isFavorite()) {
    		label = "Remove Favorite";
    		itemId = "results_details_favorite_remove";
    	}
    	
        AnalyticsLogger.logSelectItem("results_details_favorite", itemId, label);
      
		setFavorite(!isFavorite());
	}
	
	public void  onNotificationButtonClick(View v) {
		
		// Subscribing first asks for confirmation, and the two listeners handle the answer.
		// Unsubscribing starts at once, with no dialog.
		if(!isPushSubscribed()) {
				
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
			builder.setMessage(getString(R.string.participant_push_subscribe_alert_message))
					.setTitle(getString(R.string.participant_push_subscribe_alert_title))
					.setPositiveButton(getString(R.string.app_ok), new ParticipantCloseListener(this))
					.setNegativeButton(getString(R.string.app_cancel), new ParticipantNotificationCancelListener(this));
			
			builder.show();
		}		
		else {
			togglePushSubscription();
		}
	}
	
	public void onShareButtonClick(View v) {
		// With image share enabled, a two-option dialog opens. Option 0 opens ImageShareActivity
		// and option 1 opens the system chooser. When resultView is absent, the list scrolls to
		// the top and the dialog still opens.
		if(this.getResources().getBoolean(R.bool.config_enableImageShare)) {
			if(findViewById(R.id.resultView) == null) {
				resultsList.smoothScrollToPosition(0);
			}
			
		    CharSequence[] options = new CharSequence[] { 
		    		getString(R.string.share_photo_booth_label), 
		    		getString(R.string.share_show_more_label)
		    		};
			        
		    final ShareOption[] shareOptions = new ShareOption[] {
										new ShareOption((String) options[0], 
											android.R.drawable.ic_menu_camera),
										new ShareOption((String) options[1], 
											android.R.drawable.ic_menu_share) 
			};
	        
	        // The same array serves as both the rows and the icon source, so positions line up.
	        ArrayAdapter<ShareOption> adapter = new ShareOptionsAdapter(this, shareOptions, shareOptions);

			new AlertDialog.Builder(this)
				.setTitle(R.string.results_share_menu_title)
				.setAdapter(adapter, 
		            	new DialogInterface.OnClickListener() {
		
		                    public void onClick(DialogInterface dialog, int which) {

	                        	if(which == 0) {
	                        		Intent intent = StringUtils.newIntent(ParticipantActivity.this, ImageShareActivity.class);
	                        		intent.putExtra("dk.jaldedex.extra_participant_data", participant);
	                        		intent.putExtra("dk.jaldedex.navigation.drawer", false);

	                        		startActivity(intent);
	                        		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	                        		
	                        		AnalyticsLogger.logSelectContent("results_details_share", "results_details_share_image", getString(R.string.share_photo_booth_label));
	                        	}
	                        	else {
	                        		AnalyticsLogger.logSelectContent("results_details_share", "results_details_share_default", getString(R.string.share_show_more_label));
	                        		 
	                        		Intent intent = Intent.createChooser(buildShareIntent(), 
		                    						getResources().getText(R.string.results_share_menu_title));
	                        		
	                        		// Provide read access to receive app
	                        		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

	                				// This name must match the file that createShareIntent saves.
	                				String fileName = "share_image.png";
	                				Uri bmpUri = FavoritesStore.getShareUri(fileName);

	                				if(bmpUri != null) {
	                					for (ResolveInfo resolveInfo : resInfoList) {
	                		                String packageName = resolveInfo.activityInfo.packageName;
	                		                grantUriPermission(packageName, bmpUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                		            }
	                				}
	                				
	                        		startActivity(intent);
	                        	}
		                    } 
		               }
	           )
	           .show();
		}
		else if(findViewById(R.id.resultView) == null) {
			resultsList.smoothScrollToPosition(0);
		}
		else {
			Intent intent = Intent.createChooser(buildShareIntent(), 
					getResources().getText(R.string.results_share_menu_title));
			
			// Provide read access to receive app
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			String fileName = "share_image.png";
			Uri bmpUri = FavoritesStore.getShareUri(fileName);

			if(bmpUri != null) {
				for (ResolveInfo resolveInfo : resInfoList) {
	                String packageName = resolveInfo.activityInfo.packageName;
	                grantUriPermission(packageName, bmpUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            }
			}
			
			startActivity(intent);
		}
	}
	
	public void onPhotoButtonClick(View v) {

        SocialFeed socialData = new SocialFeed(4);
        
        if(participant.code.length() > 0) {
        	SocialPost post = new SocialPost(4);
        	post.setImageUrl(participant.code);
        	
        	socialData.addItem(post);
        }
        
        for (String tag : participant.tags) {
        	SocialPost post = new SocialPost(4);
        	post.setImageUrl(tag);
        	
        	socialData.addItem(post);
		}
        
        Intent photoBrowser = new Intent(getApplicationContext(), PhotoSetBrowserActivity.class);
        photoBrowser.putExtra("dk.jaldedex.photoset_data", socialData);
        photoBrowser.putExtra("dk.jaldedex.photoset_pos", 0);
        photoBrowser.putExtra("dk.jaldedex.navigation.drawer", false);
        		        
        if(challengeInfo != null) {
        	MenuItem2 item = participant.result.getKind() == 3 ? challengeInfo.getItem(1) : challengeInfo.getItem(0);
        	
        	if(item.details.length() > 0) {
        		String shareTemplate = participant.formatTemplate(item.details);
		        photoBrowser.putExtra("dk.jaldedex.photoset_message", shareTemplate);
        	}
        }
        else if(event.standings != null && event.standings.title.length() > 0) {
		        photoBrowser.putExtra("dk.jaldedex.photoset_message", participant.formatTemplate(event.standings.title));
        }
	        	            
        startActivity(photoBrowser);
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        
        // This is logged after the photo browser has been started.
        AnalyticsLogger.logSelectContent("results_details_photo", "results_details_photo", getString(R.string.participant_photo_button));
	}
	
	public void onDiplomaButtonClick(View v) {
    	
		boolean isGranted = true;
		
        // From Android R on, the diploma opens without checking WRITE_EXTERNAL_STORAGE. Below R,
        // the permission is checked first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        	isGranted = true;
        }
        else {
        	isGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        
        // When the permission is missing, the rationale dialog or the request with code 1 is
        // shown, and the diploma opens later from onRequestPermissionsResult if the permission is
        // granted.
        if(!isGranted) {
            // Permission is missing and must be requested.
        	if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setTitle("Permission Needed")
        				.setMessage("Rationale")
        				.setPositiveButton(android.R.string.ok, new WriteStoragePermissionListener(this));
        		builder.create().show();
        	}
        	else {
        		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
        	}
        }
        
		
    	if(isGranted) {
			// Open in browser
        	String diplomaUrl = String.format(RemoteConfigHelper.getString("UL_LIVE_URL") + "/desktop/front/certificate.php?eventid=%d&pid=%s", event.eventId, String.valueOf(participant.sortKey));
	        startActivity(new Intent(Intent.ACTION_VIEW, 
	        		Uri.parse(diplomaUrl)));
	        overridePendingTransition(R.anim.fade_in, R.anim.hold);
	                
	        AnalyticsLogger.logSelectContent("results_details_diploma", "results_details_diploma", getString(R.string.participant_diploma_button));
	        BaseActivity.logBrowserEvent("results_details_diploma", getString(R.string.participant_diploma_button));
	        
    	}
	}
	
	@Override
    public final void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            
        	String diplomaUrl = String.format(RemoteConfigHelper.getString("UL_LIVE_URL") + "/desktop/front/certificate.php?eventid=%d&pid=%s", event.eventId, String.valueOf(participant.sortKey));
	        startActivity(new Intent(Intent.ACTION_VIEW, 
	        		Uri.parse(diplomaUrl)));
	        overridePendingTransition(R.anim.fade_in, R.anim.hold);
	                
	        AnalyticsLogger.logSelectContent("results_details_diploma", "results_details_diploma", getString(R.string.participant_diploma_button));
	        BaseActivity.logBrowserEvent("results_details_diploma", getString(R.string.participant_diploma_button));
	        
        }
    }	
	
	public void onProfileButtonClick(View v) {
    	
		// participant.notes is used as the profile URL. Empty notes do nothing.
		if(StringUtils.isEmpty(participant.notes))
    		return;
		
		startActivity(new Intent(Intent.ACTION_VIEW, 
        		Uri.parse(participant.notes)));
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
                
        AnalyticsLogger.logSelectContent("results_details_profile", "results_details_profile_url", getString(R.string.participant_profile_button));
        BaseActivity.logBrowserEvent("results_details_profile_url", getString(R.string.participant_profile_button));
	}
	
	public void onChallengeButtonClick(View v) {
		// Without shareChallengeInfo, the item is null and the share text comes from the standings
		// title, if there is one.
		startActivity(Intent.createChooser(createShareIntent(shareChallengeInfo != null ? shareChallengeInfo.getItem(0) : null), 
				getResources().getText(R.string.participant_share_challenge_title)));
	}
	
	public void onVideoButtonClick(View v) {
		
		if(StringUtils.isEmpty(videoUrl))
			return;
		
		// The remote config value picks browser, webview or in-app player, compared without regard
		// to case. Any other value does nothing.
		String playback = RemoteConfigHelper.getString("BL_DEFAULT_MEDIA_PLAYBACK");
    		
		if(playback.equalsIgnoreCase("browser")) {
	        startActivity(new Intent(Intent.ACTION_VIEW, 
	        		Uri.parse(videoUrl)));
	        overridePendingTransition(R.anim.fade_in, R.anim.hold);
	                    
	    	AnalyticsLogger.logSelectContent("results_details_video", "results_details_video_url", getString(R.string.participant_video_button));
	    	BaseActivity.logBrowserEvent("results_details_video_url", getString(R.string.participant_video_button));
		}
   	 	else if(playback.equalsIgnoreCase("webview")) {
   	 		Intent intent = new Intent(this, VideoWebViewActivity.class);
   	 		intent.putExtra("dk.jaldedex.title", "Video");
   	 		intent.putExtra("dk.jaldedex.url_string", videoUrl);
   	 		intent.putExtra("dk.jaldedex.page_id", "results_details_video_url");
   	 		intent.putExtra("dk.jaldedex.navigation.drawer", false);
	         
   	 		startActivity(intent);
   	 		overridePendingTransition(R.anim.fade_in, R.anim.hold);
   	 		
   	 		AnalyticsLogger.logSelectContent("results_details_video", "results_details_video_url", getString(R.string.participant_video_button));
   	 	} 
       	else if(playback.equalsIgnoreCase("video")) {
       		Intent intent = new Intent(this, VideoPlayerActivity.class);
       		intent.putExtra("dk.jaldedex.video_title", "Video");
       		intent.putExtra("dk.jaldedex.video_path", videoUrl);
       		intent.putExtra("dk.jaldedex.video_id", "results_details_video_url");
	         
       		startActivity(intent);
       	} 
	}
	
	/**
	 * Fetches the inline info page built in onCreate: one GET with a 15 s connect and 10 s read
	 * timeout. A non-200 reply or any exception yields null.
	 */
	public final class PageFetchTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			HttpURLConnection connection = null;
			
			String content = null;
			
			try {			
				URL url = new URL(urls[0]);
				
				connection = (HttpURLConnection) url.openConnection();
				
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(15000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.setUseCaches(true);
				
				connection.connect();
				
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					
					InputStream stream = connection.getInputStream();
					
					if(stream != null) {
						// Every line read gets "\n" appended, so a one-line body ends in a
						// newline, which onPostExecute trims off.
						BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 8);
						StringBuilder builder = new StringBuilder();
						String line;
						
						while((line = reader.readLine()) != null) {
							builder.append(line + "\n");
						}
						
						stream.close();
						// Returning here still runs the finally block, so the connection is
						// disconnected.
						return builder.toString();
					}
					
					content = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(connection != null)
					connection.disconnect();
			}
			
			return content;
		}

		@Override
		protected void onPostExecute(String data) {
			
			// Only a body starting with "http" counts as a video URL, and only for a finished
			// participant.
			if(data != null && data.startsWith("http")) {
			
				if(!StringUtils.isEmpty(data)) {
					if(participant.isFinished()) {
						videoUrl = data.trim();
						
						if(videoButton != null) {
		        			videoButton.setEnabled(true);
		        			videoButton.setTextColor(getResources().getColor(R.color.textColor));
						}
		        	}
				}
			}
		}
	}

	/**
	 * params[0] selects subscribe (true) or unsubscribe (false). The result is true only for a 200
	 * reply whose body contains "subscribed" in any case. The body "Unsubscribed" also matches,
	 * since it contains that word.
	 */
	public final class PushSubscribeTask extends AsyncTask<Boolean, Void, Boolean> {
		
		/**
		 * Keeps the direction so that onPostExecute can apply the confirmed state.
		 */
		public boolean subscribe;

		@Override
		protected Boolean doInBackground(Boolean... params) {
			subscribe = params[0];
			HttpURLConnection connection = null;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// commit writes synchronously, which is acceptable here because doInBackground runs
			// off the main thread.
			editor.putString("pref_last_fcm_token", App.pushToken);
			editor.commit(); 
			
			String content = null;
			
			try {			
				
				// The checksum hashes the service id, instance id, event id, a fixed "0" and the
				// method name, joined by "@". It uses the same method word as the URL.
				String securityToken = HashUtils.hash(String.format("EventService@AppPushRequest@%s@%s@%s@%s@%s", 
						RemoteConfigHelper.getString("UL_SID"), App.instanceId, event.eventId, "0", params[0] ? "subscribe" : "unsubscribe"));
				
				// Only the subscribe URL carries the push token. Both URLs send entryid=0 and the
				// bib as onregid.
				String url = params[0] ? 
						String.format(RemoteConfigHelper.getString("UL_LIVE_URL") + "/api/push/?serviceid=%s&deviceid=%s&token=%s&eventid=%s&entryid=0&onregid=%s&method=%s&checksum=%s", 
								RemoteConfigHelper.getString("UL_SID"), 
								App.instanceId, 
								App.pushToken, 
								event.eventId, 
								participant.bibNumber,
								"subscribe",
								securityToken 
								) :
						String.format(RemoteConfigHelper.getString("UL_LIVE_URL") + "/api/push/?serviceid=%s&deviceid=%s&eventid=%s&entryid=0&onregid=%s&method=%s&checksum=%s", 
								RemoteConfigHelper.getString("UL_SID"), 
								App.instanceId, 
								event.eventId, 
								participant.bibNumber,
								"unsubscribe",
								securityToken 
								);
				
				URL requestUrl = new URL(url);
				
				connection = (HttpURLConnection) requestUrl.openConnection();
				
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(15000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.setUseCaches(true);
				
				connection.connect();
				
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					
					InputStream stream = connection.getInputStream();
					
					if(stream != null) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 8);
						StringBuilder builder = new StringBuilder();
						String line;
						
						while((line = reader.readLine()) != null) {
							builder.append(line + "\n");
						}
						
						stream.close();
						content = builder.toString();
					}
					else {
						content = "";
					}
				}
				else {
					// A non-200 reply returns false, so onPostExecute shows the error alert and
					// changes nothing.
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if(connection != null)
					connection.disconnect();
			}
			
			return content.toLowerCase().contains("subscribed");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			if(result != null && result) {
				// The confirmed direction goes through setPushSubscribed, which also persists the
				// channels file.
				setPushSubscribed(subscribe);
			}
			else {
				showAlertResource(R.string.participant_push_subscribe_error_title, R.string.participant_push_subscribe_error_message, "participant_push_subscribe_error");
			}
			
			// The progress dialog is dismissed for both outcomes.
			dismissProgressDialog(100);
		}
	}
    
    /**
     * Loads the event's video feed through FeedLoader under id 999. onLoadFinished starts it only
     * when no usable videoKey exists.
     */
    private class EventSummaryLoaderCallbacks implements LoaderManager.LoaderCallbacks<EventSummaryList> {

		public Loader<EventSummaryList> onCreateLoader(int id, Bundle args) {
			
			return new FeedLoader(ParticipantActivity.this, event);
		}

		/**
		 * Finds the clip filmed at a timing point this participant passed while it ran (the
		 * resultsField names the point as TimeSplit.getSplitLabel does), and links the video
		 * button to it from the moment of passing: "...#t=" the time of day less the clip's start,
		 * plus its offset.
		 */
		public void onLoadFinished(Loader<EventSummaryList> loader, EventSummaryList feeds) {		
			// The participant's remark selects the distance. With no feed, no distance or no video
			// button, no URL is set.
			EventDistance distance = event.findGroup(participant.remark);
			if(feeds == null || distance == null || videoButton == null)
				return;
			for(EventSummary clip : feeds.summaries)
				for(TimeSplit timing : distance.timings)
					for(Split lap : participant.result.laps)
						if(clip.distanceId.equals(distance.id) && clip.resultsField.equals(timing.getSplitLabel())
								&& lap.splitIndex.equals(timing.splitIndex) && lap.timeOfDay >= clip.timeFrom && lap.timeOfDay <= clip.timeTo) {
							// With timeOfDay 36125, timeFrom 36000 and offset 5, the fragment is
							// "#t=130". Later matches overwrite earlier ones, so the last matching
							// clip wins.
							videoUrl = clip.httpServer + clip.url + "#t=" + (lap.timeOfDay - clip.timeFrom + clip.offset);
							videoButton.setEnabled(true);
							videoButton.setTextColor(getResources().getColor(R.color.textColor));
						}
		}

		/**
		 * There is nothing to release, because onLoadFinished copies what it needs into fields.
		 */
		public void onLoaderReset(Loader<EventSummaryList> loader) {
			
		}
    }
}
