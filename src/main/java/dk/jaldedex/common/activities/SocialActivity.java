/*
 * Shows a tabbed pager of social feeds, with one tab per group in socialData. When the intent has
 * no data URL, onCreate parses the groups from a stored or bundled XML file. Otherwise they come
 * from FeedLoader 999, handled by feedLoaderCallbacks. setupPager needs socialData set: it builds
 * the adapter and starts one loader per known network, and GroupLoaderCallbacks merges their
 * results into the shared socialStream. PhotosetInfoTask fills in photoset details in the
 * background, and SocialPagerAdapter hands the current stream to the resumed fragments whenever
 * the data set changes.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.results.AppConfig;
import app.results.Catalog;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.EventMenu;
import app.results.FeedLoader;
import app.results.MenuItem2;
import app.results.ResultList;
import app.results.SocialFeed;
import app.results.SocialPost;

import app.results.util.AnalyticsLogger;
import app.results.util.RemoteConfigHelper;

import app.ui.SocialFragment;

import text.StringUtils;

import format.DistanceFormat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SocialActivity
  extends DrawerActivity
{
  public SocialPagerAdapter pagerAdapter;
  public ResultList socialData;
  /**
   * Posts of all networks, newest first, shared by every page; GroupLoaderCallbacks replaces it as
   * a whole after each merge, while PhotosetInfoTask only edits the posts inside it.
   */
  public SocialFeed socialStream;
  public String dataUrl;
  /**
   * Count of PhotosetInfoTask runs finished since GroupLoaderCallbacks last reset it to 0.
   */
  public int loadedCount = 0;
  /**
   * Network id of the first group, from networkIdOf; it decides which loaded feed may dismiss the
   * progress dialog, and 6 stands for the mixed view or an unknown type.
   */
  public int selectedNetwork = 0;
  public ViewPager viewPager;
  
  public final GroupLoaderCallbacks groupLoaderCallbacks = new GroupLoaderCallbacks(this);
  
  public final LoaderManager.LoaderCallbacks feedLoaderCallbacks = new LoaderManager.LoaderCallbacks()
  {
    public Loader onCreateLoader(int paramAnonymousInt, Bundle args)
    {
      // Loader 999 fetches the group config itself; the dialog shown here is dismissed in
      // onLoadFinished or onLoaderReset.
      SocialActivity.this.showProgressDialog(SocialActivity.this.getString(StringIds.app_loading_message));
      return new FeedLoader(SocialActivity.this, SocialActivity.this.dataUrl);
    }
    
    public void onLoadFinished(Loader paramAnonymousLoader, Object paramAnonymousObject)
    {
      Catalog localCatalog = (Catalog)paramAnonymousObject;
      if (localCatalog != null)
      {
        // Only the groups for the current app language are kept; on a null result setupPager is
        // skipped and the empty list set in onCreate remains.
        SocialActivity.this.socialData = localCatalog.getByKey(SocialActivity.this.getString(StringIds.app_language));
        SocialActivity.this.setupPager();
      }
      SocialActivity.this.dismissProgressDialog(250);
    }
    
    public void onLoaderReset(Loader paramAnonymousLoader)
    {
      SocialActivity.this.dismissProgressDialog(250);
    }
  };
  
  // Maps a network name to its loader id; 6 for any other network.
  public static int networkIdOf(String paramString)
  {
    // The name is lowercased before comparing, so the match ignores case; the ids double as loader
    // ids and must stay in step with getGroupByNetwork.
    if (paramString.toLowerCase().equals("facebook")) {
      return 0;
    }
    if (paramString.toLowerCase().equals("twitter")) {
      return 1;
    }
    if (paramString.toLowerCase().equals("instagram")) {
      return 2;
    }
    if (paramString.toLowerCase().equals("youtube")) {
      return 3;
    }
    if (paramString.toLowerCase().equals("flickr")) {
      return 4;
    }
    return 6;
  }
  
  public final void setupPager()
  {
    // Each call builds a new adapter and reattaches it, so this must run after socialData is set
    // for the current load.
    this.pagerAdapter = new SocialPagerAdapter(getSupportFragmentManager());
    this.viewPager = ((ViewPager)findViewById(ViewIds.pager));
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int paramAnonymousInt) {}
      
      public void onPageScrolled(int paramAnonymousInt1, float paramAnonymousFloat, int paramAnonymousInt2) {}
      
      public void onPageSelected(int paramAnonymousInt)
      {
        // Logs the index and title of each page the user moves to.
        BaseActivity.logIndexedEvent("social_group", paramAnonymousInt, SocialActivity.this.pagerAdapter.getPageTitle(paramAnonymousInt).toString());
      }
    });
    PagerSlidingTabStrip localPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(ViewIds.tabs);
    localPagerSlidingTabStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
    
    localPagerSlidingTabStrip.setViewPager(this.viewPager);
    localPagerSlidingTabStrip.setTextSize(DistanceFormat.toPixels(15));
    localPagerSlidingTabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
    localPagerSlidingTabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
    localPagerSlidingTabStrip.setUnderlineHeight(1);
    localPagerSlidingTabStrip.setIndicatorColorResource(ColorResources.tabBarColor);
    if (this.socialData.items.size() > 0) {
      // The type of the first item in the first group's first section picks the initially selected
      // network.
      this.selectedNetwork = networkIdOf(this.socialData.first().getSection(0).getItem(0).type);
    }
    Iterator localIterator = this.socialData.items.iterator();
    while (localIterator.hasNext())
    {
      DrawerConfig localDrawerConfig = (DrawerConfig)localIterator.next();
      int i = networkIdOf(localDrawerConfig.getSection(0).getItem(0).type);
      // Groups of unknown type (6), a mixed group among them, get no loader of their own;
      // initLoader reuses an existing loader with the same id, so two groups of one network share
      // a loader.
      if (i != 6) {
        LoaderManager.getInstance(this).initLoader(i, null, this.groupLoaderCallbacks);
      }
    }
    // With fewer than two groups the tab strip is shrunk to zero size, and onResume does not log
    // an initial page event.
    if (this.socialData.items.size() < 2)
    {
      localPagerSlidingTabStrip.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
      this.logInitialContent = false;
    }
  }
  
  /**
   * Reverse of networkIdOf: any id outside 0 to 4 looks for a "mix" group. It returns the first
   * section whose first item type matches, ignoring case, or null when none does.
   */
  public final EventMenu getGroupByNetwork(int paramInt)
  {
    String str;
    if (paramInt == 0) {
      str = "facebook";
    } else if (paramInt == 1) {
      str = "twitter";
    } else if (paramInt == 2) {
      str = "instagram";
    } else if (paramInt == 3) {
      str = "youtube";
    } else if (paramInt == 4) {
      str = "flickr";
    } else {
      str = "mix";
    }
    Iterator localIterator = this.socialData.items.iterator();
    while (localIterator.hasNext())
    {
      EventMenu localEventMenu = ((DrawerConfig)localIterator.next()).getSection(0);
      if (localEventMenu.getItem(0).type.toLowerCase().equals(str)) {
        return localEventMenu;
      }
    }
    return null;
  }
  
  public final void onBackPressed()
  {
    LoaderManager.getInstance(this).destroyLoader(0);
    super.onBackPressed();
  }
  
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setupContentView(LayoutRes.fragment_tab_pager);
    setTitleIfEmpty(StringIds.social_title);
    this.dataUrl = getIntent().getStringExtra("social_data_url");
    // Starts as an empty mixed feed so GroupLoaderCallbacks can iterate it before any network has
    // loaded.
    this.socialStream = new SocialFeed(6);
    // Without a URL the groups are parsed on this thread; ContentXmlHandler leaves its result in
    // the static config that is read after parsing.
    if (StringUtils.isEmpty(this.dataUrl))
    {
      try
      {
        XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        localXMLReader.setContentHandler(new ContentXmlHandler());
        String str1 = "social_data.xml";
        
        // An intent extra keyed by the default file name can swap in another file; photo_data.xml
        // also changes the title and the analytics screen name.
        String str2 = getIntent().getStringExtra("social_data.xml");
        if (str2 != null)
        {
          str1 = str2;
          if (str2.equals("photo_data.xml"))
          {
            setTitle(StringIds.photos_title);
            screenName = AnalyticsLogger.SCREEN_NAMES.get("PhotoActivity");
            str1 = str2;
          }
        }
        // A file returned by AppConfig takes priority; when it is null, the raw resource for the
        // chosen name is parsed instead.
        BufferedInputStream localBufferedInputStream = AppConfig.openFile(this, str1);
        InputStream localInputStream = localBufferedInputStream;
        try
        {
          if (localBufferedInputStream != null) {
            localXMLReader.parse(new InputSource(localBufferedInputStream));
          } else if (str1.equals("photo_data.xml")) {
            localXMLReader.parse(new InputSource(localInputStream = getResources().openRawResource(RawResources.photo_data)));
          } else {
            localXMLReader.parse(new InputSource(localInputStream = getResources().openRawResource(RawResources.social_data)));
          }
        }
        finally
        {
          // localInputStream tracks whichever stream was opened, so the finally block closes that
          // one.
          if (localInputStream != null) {
            try { localInputStream.close(); } catch (Exception localException3) {}
          }
        }
        this.socialData = ContentXmlHandler.config.getByKey(getString(StringIds.app_language));
      }
      catch (Exception localException)
      {
        // Any parse failure falls back to an empty list, so setupPager still runs and shows no
        // tabs.
        this.socialData = new ResultList();
        System.out.println(localException);
      }
      setupPager();
    }
    else
    {
      // An empty list is set first so the pager code has something to read until loader 999
      // delivers the groups.
      this.socialData = new ResultList();
      LoaderManager.getInstance(this).initLoader(999, null, this.feedLoaderCallbacks);
    }
    // The alert is shown on a fresh start only, not when the activity is recreated with saved
    // state.
    if ((!isNetworkConnected()) && (paramBundle == null)) {
      showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert_title");
    }
  }
  
  public final boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(MenuRes.social_menu, paramMenu);
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  public final void onResume()
  {
    super.onResume();
    // The current page is logged once; setupPager clears logInitialContent when there are fewer
    // than two groups.
    if ((this.pagerAdapter != null) && (this.logInitialContent))
    {
      logIndexedEvent("social_group", this.viewPager.getCurrentItem(), this.pagerAdapter.getPageTitle(this.viewPager.getCurrentItem()).toString());
      this.logInitialContent = false;
    }
  }
  
  /**
   * Fetches details for one photoset post and writes them into that post object, which is also
   * referenced from socialStream, so the list itself needs no change.
   */
  public final class PhotosetInfoTask
    extends AsyncTask<Void, Void, Void>
  {
    public final MenuItem2 request;
    public SocialPost photoset;
    
    public PhotosetInfoTask(SocialPost paramSocialPost, MenuItem2 paramMenuItem2)
    {
      this.request = paramMenuItem2;
      this.photoset = paramSocialPost;
    }
    
    /**
     * Returns the body with each line ending in a newline, or "" on a connection error, a status
     * other than 200, or a read error; connect and read time out after 10 seconds each.
     */
    public final String fetchText(URL paramURL)
    {
      MenuItem2 localMenuItem2 = this.request;
      InputStream localInputStream;
      HttpURLConnection localHttpURLConnection = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)paramURL.openConnection();
        localHttpURLConnection.setReadTimeout(10000);
        localHttpURLConnection.setConnectTimeout(10000);
        localHttpURLConnection.setRequestMethod("GET");
        localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setUseCaches(true);
        localHttpURLConnection.connect();
        if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          localInputStream = localHttpURLConnection.getInputStream();
        } else {
          localInputStream = null;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localInputStream = null;
      }
      if (localInputStream != null)
      {
        try
        {
          // Uses the item's encoding, or ISO-8859-1 when it is empty.
          String str1 = localMenuItem2.encoding.length() > 0 ? localMenuItem2.encoding : "iso-8859-1";
          BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, str1), 8);
          StringBuilder localStringBuilder = new StringBuilder();
          for (;;)
          {
            String str2 = localBufferedReader.readLine();
            if (str2 == null) {
              break;
            }
            localStringBuilder.append(str2 + "\n");
          }
          localInputStream.close();
          return localStringBuilder.toString();
        }
        catch (Exception localException2)
        {
          Log.e("FlickrPhotosetInfoLoader", "Error converting result " + localException2.toString());
        }
        finally
        {
          try { localInputStream.close(); } catch (Exception localException3) {}
          localHttpURLConnection.disconnect();
        }
      }
      if (localHttpURLConnection != null) {
        localHttpURLConnection.disconnect();
      }
      return "";
    }
    
    public final Void doInBackground(Void... paramVarArgs)
    {
      SocialPost localSocialPost = this.photoset;
      try
      {
        // The FLK and PID placeholders in the item's URL are replaced by a value from
        // RemoteConfigHelper and by the post id without its prefix.
        String str1 = this.request.url.replace("FLK", RemoteConfigHelper.decryptString("BL_FLK")).replace("PID", localSocialPost.getIdWithoutPrefix());
        String str2 = fetchText(new URL(str1));
        // An empty body makes the JSONObject constructor throw, so a failed fetch leaves the post
        // as it was; a missing field also throws, keeping only the fields set before it.
        JSONObject localJSONObject = new JSONObject(str2).getJSONObject("photoset");
        if (localJSONObject != null)
        {
          localSocialPost.setTitle(localJSONObject.getString("username"));
          // tags joins primary and secret with an underscore and is reused as the image file name;
          // e.g. primary 12 and secret ab give 12_ab and an image path ending in /12_ab.jpg.
          localSocialPost.tags = String.format("%s_%s", new Object[] { localJSONObject.getString("primary"), localJSONObject.getString("secret") });
          localSocialPost.setImageUrl(String.format("https://farm%s.staticflickr.com/%s/%s.jpg", new Object[] { localJSONObject.getString("farm"), localJSONObject.getString("server"), localSocialPost.tags }));
          localSocialPost.author = String.format("https://www.flickr.com/photos/%s/sets/%s", new Object[] { localSocialPost.title.toLowerCase(), localSocialPost.getIdWithoutPrefix() });
          localSocialPost.commentCount = localJSONObject.getInt("count_photos");
          localSocialPost.likeCount = localJSONObject.getInt("count_views");
          // date_create is given in seconds and Date takes milliseconds, hence the factor 1000.
          localSocialPost.date = new Date(localJSONObject.getLong("date_create") * 1000L);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      this.photoset = localSocialPost;
      return null;
    }
    
    public final void onPostExecute(Void paramVoid)
    {
      super.onPostExecute(paramVoid);
      SocialActivity localSocialActivity = SocialActivity.this;
      // onPostExecute runs on the main thread, so the counter needs no locking; with 14 posts in
      // the stream, pages refresh when the count reaches 6, 12 and 14.
      localSocialActivity.loadedCount += 1;
      // Refresh the pages every sixth photoset and once all are done
      if ((localSocialActivity.loadedCount >= localSocialActivity.socialStream.items.size()) || (localSocialActivity.loadedCount % 6 == 0))
      {
        localSocialActivity.pagerAdapter.notifyDataSetChanged();
        if (localSocialActivity.selectedNetwork == 4) {
          localSocialActivity.dismissProgressDialog(250);
        }
      }
    }
  }
  
  public final class SocialPagerAdapter
    extends FragmentPagerAdapter
  {
    public SocialPagerAdapter(FragmentManager paramFragmentManager)
    {
      // Behavior 0 is the mode in which FragmentPagerAdapter calls setUserVisibleHint on its pages
      // rather than limiting their lifecycle.
      super(paramFragmentManager, 0);
    }
    
    public final Fragment getItem(int paramInt)
    {
      DrawerConfig localDrawerConfig = (DrawerConfig)SocialActivity.this.socialData.items.get(paramInt);
      SocialFeed localSocialFeed = SocialActivity.this.socialStream;
      SocialFragment localSocialFragment = new SocialFragment();
      Bundle localBundle = new Bundle();
      // Each page gets its group config and the whole current stream as arguments.
      localBundle.putParcelable("social_group", localDrawerConfig);
      localBundle.putParcelable("social_stream", localSocialFeed);
      localSocialFragment.setArguments(localBundle);
      String.format("Created SocialFragment (%s)", new Object[] { localDrawerConfig.name });
      return localSocialFragment;
    }
    
    public final int getCount()
    {
      return SocialActivity.this.socialData.items.size();
    }
    
    /**
     * Called on notifyDataSetChanged. A fragment whose isResumed() is true is given the newest stream and
     * has its refresh spinner stopped.
     */
    public final int getItemPosition(Object paramObject)
    {
      SocialFragment localSocialFragment = (SocialFragment)paramObject;
      SocialFeed localSocialFeed = SocialActivity.this.socialStream;
      if (localSocialFragment.isResumed())
      {
        localSocialFragment.stream = localSocialFeed;
        localSocialFragment.adapter.reload(localSocialFeed);
        SwipeRefreshLayout localSwipeRefreshLayout = localSocialFragment.refreshLayout;
        if (localSwipeRefreshLayout != null) {
          localSwipeRefreshLayout.setRefreshing(false);
        }
      }
      // -1 is POSITION_UNCHANGED, so pages are kept in place and only the resumed ones are updated
      // above.
      return -1;
    }
    
    public final CharSequence getPageTitle(int paramInt)
    {
      // Tab titles are the group names, in the order of socialData.
      return ((DrawerConfig)SocialActivity.this.socialData.items.get(paramInt)).name;
    }
  }
}
