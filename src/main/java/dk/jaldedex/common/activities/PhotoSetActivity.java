/*
 * Shows a photo grid for one social post. The post and a menu config arrive as parcelable extras,
 * and loader 0 builds a PhotoSetLoader from them. The grid starts with an empty feed;
 * onLoadFinished swaps in the loaded feed when it has items, reloads the adapter and closes the
 * progress dialog. Tapping a cell opens PhotoSetBrowserActivity with the whole feed and the tapped
 * position.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import dk.jaldedex.common.adapters.PhotoSetGridAdapter;

import app.results.MenuItem2;
import app.results.PhotoSetLoader;
import app.results.SocialFeed;
import app.results.SocialPost;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import app.results.util.AnalyticsLogger;

public class PhotoSetActivity extends BaseDrawerActivity  implements LoaderManager.LoaderCallbacks,  AdapterView.OnItemClickListener {
	
	public PhotoSetGridAdapter gridAdapter;
	public SocialPost photoInfo;
	public SocialFeed photoSet;
	public MenuItem2 config;

	
    @Override
    public final void onBackPressed() {  
    	// Loader 0 is destroyed before finishing so that no further load results reach this
    	// activity; the exit then uses a fade-out transition.
    	LoaderManager.getInstance(this).destroyLoader(0);	
    	this.finish();
    	overridePendingTransition(AnimRes.hold, AnimRes.fade_out);		
    }

    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.photoset_gridview);

		try {
			Intent intent = getIntent();
			photoInfo = (SocialPost)intent.getParcelableExtra("dk.jaldedex.photoset_info");			
			config = (MenuItem2)intent.getParcelableExtra("dk.jaldedex.photoset_config");			
		}
		catch (Exception ex) {
			System.out.println(ex);			
		}
		
		// The upper-cased location becomes the title only when no title is set already.
		String loc = photoInfo.location.toUpperCase();
		if (StringUtils.isEmpty(this.title))
			this.setTitleText(loc);
		
		// photoSet is still null when this runs, so if onCreateLoader is called now it shows the
		// loading dialog.
		LoaderManager.getInstance(this).initLoader(0, getIntent().getExtras(), this);

		GridView gridView = (GridView) findViewById(ViewIds.photoGrid);
		// An empty placeholder feed lets the adapter be built before any data arrives.
		photoSet = new SocialFeed(4);
				
		gridAdapter = new PhotoSetGridAdapter(this, config, photoSet);
	    gridView.setAdapter(gridAdapter);
	    gridView.setOnItemClickListener(this);
	    
	    if (!isNetworkConnected() && savedInstanceState == null)
	    	showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
		
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		
		SocialFeed p = (SocialFeed)data;
		// A null or empty result keeps the current feed, but the adapter is still reloaded and the
		// dialog still dismissed, so loading never hangs on screen.
		if (p != null && p.items.size() > 0)
			photoSet = p;
		 gridAdapter.reload(photoSet);
		 dismissProgressDialog(250);
	}


	@Override
	public final void onLoaderReset(Loader loader) {
		
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		
	       if ((photoSet == null) || (photoSet.items.size() == 0))
	                showProgressDialog(getString(StringIds.app_loading_message));
		
		// Without a config, no loader is created and null is returned.
		if (config != null)
			return new PhotoSetLoader(this, config, photoInfo);
		
		return null;
	}


	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		 Intent intent = new Intent(getApplicationContext(), PhotoSetBrowserActivity.class);
		 // The whole feed is passed, so the browser can page through every photo, starting at the
		 // tapped one.
		 intent.putExtra("dk.jaldedex.photoset_data", photoSet);
		 intent.putExtra("dk.jaldedex.photoset_pos", position);
		 intent.putExtra("dk.jaldedex.navigation.drawer", false);
		 this.startActivity(intent);
		 overridePendingTransition(AnimRes.fade_in, AnimRes.hold);		
		 
		 
		 AnalyticsLogger.logSelectContent("photo_set_photo", String.format("photo_set_photo_%s_%d", photoInfo.getIdWithoutPrefix(), position), StringUtils.buildLabel(photoInfo.location, photoInfo.getSourceName()));

		 }
	
}
