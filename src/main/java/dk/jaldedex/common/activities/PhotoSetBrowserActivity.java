/*
 * A swipeable full-screen viewer for the photos of a feed passed in by intent, opened at a given
 * position. An optional message extra is passed to the adapter as a flag and used as the share
 * text. Rotating to landscape hides the action bar and turns the status bar black; rotating to
 * portrait restores both. The share action reads the current photo from the file cache, saves it
 * again as a JPEG, grants URI permissions and opens a chooser.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import dk.jaldedex.common.adapters.PhotoSetBrowserAdapter;
import dk.jaldedex.common.data.App;

import app.results.SocialFeed;
import app.results.SocialPost;

import app.results.util.AnalyticsLogger;
import app.results.util.FileCache;
import app.results.util.FavoritesStore;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import tint.MenuTinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class PhotoSetBrowserActivity extends BaseDrawerActivity  {
	
	public SocialFeed photoSet;
	public FileCache fileCache;
	public int position;
	public String message = "";
	public ViewPager pager;
	public PhotoSetBrowserAdapter adapter;
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) 
	{
	  super.onConfigurationChanged(newConfig);
	
	  String s = String.format("onConfigurationChanged: %d", newConfig.orientation);
	  // Portrait shows the action bar and matches the status bar to its colour; landscape hides
	  // the bar and uses black; any other orientation changes nothing.
	  if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	  {
		 getSupportActionBar().show();
		 getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorResources.actionBarColor));
	  }
	  else
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		  getSupportActionBar().hide();
		  getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorResources.black));
	    }
	  return;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setupContentView(LayoutRes.photoset_browser);
		
		try {
			Intent intent = getIntent();
			photoSet = (SocialFeed)intent.getParcelableExtra("dk.jaldedex.photoset_data");
			// message is null when the extra is absent; the adapter gets only whether it exists,
			// while the text itself becomes EXTRA_TEXT when sharing.
			message = intent.getStringExtra("dk.jaldedex.photoset_message");
			position = intent.getIntExtra("dk.jaldedex.photoset_pos", 0);
			adapter = new PhotoSetBrowserAdapter(this, photoSet, message != null);
			pager = ((ViewPager)findViewById(ViewIds.pager));
			pager.setAdapter(adapter);    		
			pager.setCurrentItem(position);

		}
		catch (Exception ex) { 
			System.out.println(ex);
		}	
		// The cache is created outside the try block, so it exists even when pager setup throws.
		fileCache = new FileCache(App.instance, App.getCacheDirPath());
		
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
    	inflater.inflate(MenuRes.photobrowser_menu, menu);    	
    	MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);
    
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		
		
		// Handle item selection
	    if (item.getItemId() == ViewIds.action_share) {
	    	
	    	int pos = pager.getCurrentItem();	    	
	    	// The position is checked against the feed size before the item is read.
	    	if (pos < photoSet.items.size()) {
	    		SocialPost  post = (SocialPost)photoSet.items.get(pos);
	    
				
	    		try {
	    			// The image is looked up in the cache by its URL; if the file cannot be
	    			// opened, FileNotFoundException is caught below and nothing is shared.
	    			File file = fileCache.getFileForKey(post.imageUrl);
	    			FileInputStream fis = new FileInputStream(file);
	    			Bitmap bm;
	    			try {
	    				bm = BitmapFactory.decodeStream(fis,null,null);
	    			} finally {
	    				// A failure to close after decoding is ignored, so it cannot block the
	    				// share.
	    				try { fis.close(); } catch (IOException ignored) { }
	    			}
	    			// Every share writes to the same file name, so each share overwrites the
	    			// previous image.
	    			FavoritesStore.saveBitmap(bm, "photo_share.jpg", Bitmap.CompressFormat.JPEG);
	    			Uri uri = FavoritesStore.getShareUri("photo_share.jpg");
				
	    			Intent share = new Intent(Intent.ACTION_SEND);    			
	    			share.setType("image/jpg");    			
	    			share.putExtra(Intent.EXTRA_STREAM, uri);
	    			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			share.putExtra(android.content.Intent.EXTRA_SUBJECT,  getResources().getString(StringIds.app_name));    			
	    			share.putExtra(android.content.Intent.EXTRA_TEXT,  message);
	    			Intent sharePending = Intent.createChooser(share, this.getResources().getText(StringIds.share_share_label));
	    			// Each package that resolves the chooser intent is granted read and write
	    			// access to the shared URI before the chooser starts.
	    			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sharePending, PackageManager.MATCH_DEFAULT_ONLY);
	 
	    			for (ResolveInfo resolveInfo : resInfoList) {
	    				String packageName = resolveInfo.activityInfo.packageName;
	    				grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    			}
					
	    			this.startActivity(sharePending);    			

	    			AnalyticsLogger.logSelectContent("photobrowser_share", "photobrowser_share", this.getString(StringIds.share_share_button));    			

	    		} catch (FileNotFoundException e) {
	    			e.printStackTrace();
	    		}

	    	}	    	
	    	// The share item is reported as handled even when no image could be shared.
	    	return true;
	    }
		
		return super.onOptionsItemSelected(item);
		
	}

	
}
