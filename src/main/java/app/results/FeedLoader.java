/*
 * Fetches and parses remote data in the background for one of four fixed kinds, chosen by which
 * constructor runs: a catalog XML, profile results XML, a social feed from one of five services,
 * or event summaries XML. The kind also sets how the untyped input and context fields are cast
 * later. After forceLoad(), loadInBackground() runs off the main thread and returns a typed
 * container, and deliverResult() caches it in result for onStartLoading() to hand back again. The
 * XML kinds read through openStream() and a SAX reader. The social kind downloads JSON text
 * through fetchText(), which reads the EventMenu in context, so fetchText() only works for kind 2.
 */
package app.results;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.ParticipantActivity;
import dk.jaldedex.common.activities.SocialActivity;
import androidx.loader.content.AsyncTaskLoader;
import app.resources.ConfigKeys;
import app.resources.StringIds;
import text.StringUtils;
import app.results.util.RemoteConfigHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import twitter4j.MediaEntity;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * One loader instance serves one kind for its whole life, because kind, input and context are
 * final and set only by the constructors.
 */
public final class FeedLoader extends AsyncTaskLoader {

  // 0: catalog, 1: xml results, 2: social feed, 3: event summaries
  public final int kind;
  /**
   * The meaning of input and context depends on kind. Kind 0: input is the URL string and context
   * the BaseActivity. Kind 1: input is the Profile and context the BaseActivity. Kind 2: input
   * is the SocialActivity and context the EventMenu. Kind 3: input is the summaries URL string and
   * context the ParticipantActivity. Every cast in this class relies on this pairing.
   */
  public final Object input;
  public final Object context;
  /**
   * Last delivered container, or null before the first load and after onReset(); onStartLoading()
   * uses null to decide whether a fresh load is needed.
   */
  public Parcelable result;

  /**
   * Kind 0 loader; the cast makes construction fail with ClassCastException when the Context is
   * not a BaseActivity.
   */
  public FeedLoader(Context paramContext, String paramString)
  {
    super(paramContext);
    kind = 0;
    getContext().getPackageManager();
    this.input = paramString;
    this.context = ((BaseActivity) paramContext);
  }
  /**
   * Kind 1 loader; as with kind 0, the Context must be a BaseActivity or the cast throws at
   * construction.
   */
  public FeedLoader(Context paramContext, Profile paramTwitterSearch)
  {
    super(paramContext);
    kind = 1;
    getContext().getPackageManager();
    this.context = ((BaseActivity) paramContext);
    this.input = paramTwitterSearch;
  }
  /**
   * Kind 2 loader; the SocialActivity is both the Android context given to super and the input,
   * while the EventMenu supplies the feed type, URL and options for item 0.
   */
  public FeedLoader(SocialActivity paramSocialActivity, EventMenu paramEventMenu)
    {
    super(paramSocialActivity);
        kind = 2;
    getContext().getPackageManager();
    this.input = paramSocialActivity;
    this.context = paramEventMenu;
    }
  /**
   * Kind 3 loader; the summaries URL is built once here, so later changes to the event do not
   * affect this loader.
   */
  public FeedLoader(ParticipantActivity paramActivity, Event event)
    {
    super(paramActivity);
        kind = 3;
    getContext().getPackageManager();
    this.context = paramActivity;
    // Appends the method and event id to the base API URL, e.g. base B and eventId 42 give
    // "B&method=videostreams&eventid=42"; %d needs eventId to be an integral type.
    this.input = String.format("%s&method=videostreams&eventid=%d", new Object[] {AppSettings.buildApiUrl(), event.eventId});
    }

  /**
   * Opens a GET connection and returns its body stream only on HTTP 200; any other status or any
   * exception yields null, which callers must handle. The three branches differ only in headers
   * and error logging.
   */
  public final InputStream openStream(URL paramURL)
  {
    InputStream localInputStream = null;
    switch (kind)
    {
    // Profile results: 10 s read and 15 s connect timeouts; failures are printed and null is
    // returned.
    case 1:
        try
        {
          HttpURLConnection localHttpURLConnection = (HttpURLConnection)paramURL.openConnection();
          localHttpURLConnection.setReadTimeout(10000);
          localHttpURLConnection.setConnectTimeout(15000);
          localHttpURLConnection.setRequestMethod("GET");
          localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setUseCaches(true);
          localHttpURLConnection.connect();
          int i = localHttpURLConnection.getResponseCode();
          if (i == HttpURLConnection.HTTP_OK) {
            localInputStream = localHttpURLConnection.getInputStream();
          }
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
        return localInputStream;
    // Catalog: same timeouts, plus a "User-agent: mozilla" request header; exceptions are
    // swallowed without logging, so a failed catalog fetch shows up only as a null stream.
    case 0:
      try
      {
        HttpURLConnection localHttpURLConnection = (HttpURLConnection)paramURL.openConnection();
        localHttpURLConnection.setReadTimeout(10000);
        localHttpURLConnection.setConnectTimeout(15000);
        localHttpURLConnection.setRequestMethod("GET");
        localHttpURLConnection.setRequestProperty("User-agent", "mozilla");
        localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setUseCaches(true);
        localHttpURLConnection.connect();
        int i = localHttpURLConnection.getResponseCode();
        if (i == HttpURLConnection.HTTP_OK) {
          localInputStream = localHttpURLConnection.getInputStream();
        }
      }
      catch (Exception localException1)
      {
      }
      return localInputStream;
    }
    // Kinds 2 and 3 and any other value fall through to here, with no extra header and the stack
    // trace printed on failure.
    try
      {
        HttpURLConnection localHttpURLConnection = (HttpURLConnection)paramURL.openConnection();
    localHttpURLConnection.setReadTimeout(10000);
        localHttpURLConnection.setConnectTimeout(15000);
        localHttpURLConnection.setRequestMethod("GET");
    localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setUseCaches(true);
        localHttpURLConnection.connect();
        int i = localHttpURLConnection.getResponseCode();
        if (i == HttpURLConnection.HTTP_OK) {
          localInputStream = localHttpURLConnection.getInputStream();
        }
      }
      catch (Exception localException3) {
        localException3.printStackTrace();
      }
      return localInputStream;
  }


  /**
   * Stores the delivered object as result, cast to the type for this kind. A mismatched type
   * throws ClassCastException. It forwards to super.deliverResult only while isStarted() is set.
   */
  @Override
  public final void deliverResult(Object paramObject)
  {
    switch (kind)
    {
    // Kind 3 lands in this default branch, so it is handled as an EventSummaryList.
    default:
      this.result = (EventSummaryList) paramObject;
      if (isStarted()) {
        super.deliverResult(this.result);
      }
      return;
    case 0:
      this.result = (Catalog) paramObject;
      if (isStarted()) {
        super.deliverResult(this.result);
      }
      return;
    case 1:
      this.result = (ProfileList) paramObject;
      if (isStarted()) {
        super.deliverResult(this.result);
      }
      return;
    case 2:
      this.result = (SocialFeed) paramObject;
      if (isStarted()) {
        super.deliverResult(this.result);
      }
    }
  }

  /**
   * The same for every kind: it calls onStopLoading() and then drops the cached result.
   */
  @Override
  public final void onReset()
  {
    switch (kind)
    {
        default:
      onStopLoading();
      if (this.result != null) {
        this.result = null;
      }
      return;
    case 0:
      onStopLoading();
      if (this.result != null) {
        this.result = null;
      }
      return;
    case 1:
      onStopLoading();
      if (this.result != null) {
        this.result = null;
      }
      return;
    case 2:
      onStopLoading();
      if (this.result != null) {
        this.result = null;
      }
    }
  }
  
  /**
   * A cached result is passed to super.deliverResult again when isStarted() is set. forceLoad() is then called if takeContentChanged() holds or
   * nothing is cached.
   */
  @Override
  public final void onStartLoading()
  {
    switch (kind)
    {
        default:
      if (this.result != null)
      {
        // The cast assigns the same object back to result; its only effect is to throw if the
        // cached result has a different type.
        this.result = ((EventSummaryList) this.result);
        if (isStarted()) {
          super.deliverResult(this.result);
        }
      }
        if ((takeContentChanged()) || (this.result == null)) {
          forceLoad();
      }
      return;
    case 0:
      if (this.result != null)
      {
        this.result = ((Catalog) this.result);
        if (isStarted()) {
          super.deliverResult(this.result);
        }
      }
      if ((takeContentChanged()) || (this.result == null)) {
        forceLoad();
        }
        return;
    case 1:
      if (this.result != null) {
        this.result = ((ProfileList) this.result);
        if (isStarted()) {
          super.deliverResult(this.result);
        }
      }
      if ((takeContentChanged()) || (this.result == null)) {
        forceLoad();
      }
      return;
    case 2:
      if (this.result != null) {
        this.result = ((SocialFeed) this.result);
        if (isStarted()) {
          super.deliverResult(this.result);
        }
      }
      if ((takeContentChanged()) || (this.result == null)) {
        forceLoad();
      }
    }
  }

  /**
   * Every kind simply delegates to cancelLoad().
   */
  @Override
  public final void onStopLoading()
  {
    switch (kind)
    {
        default:
      cancelLoad();
      return;
    case 0:
      cancelLoad();
      return;
    case 1:
      cancelLoad();
      return;
    case 2:
      cancelLoad();
        }
  }

  /**
   * Runs on the loader's worker thread. Each kind returns an empty container when offline or when
   * parsing fails, except kind 2, which returns null when offline or when the feed type is
   * unknown.
   */
  @Override
  public final Object loadInBackground()
  {
    switch (kind)
    {
    // Kind 3: event summaries. The list starts empty, so no network or any exception leaves an
    // empty list to deliver.
    default:
      EventSummaryList eventSummaryList = new EventSummaryList();
      try
      {
        if (((BaseActivity) this.context).isNetworkConnected())
        {
          SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
          SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
          XMLReader localXMLReader = localSAXParser.getXMLReader();
          // External general and parameter entities are disabled, so the parser does not fetch
          // entity content named inside the document.
          localXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
          localXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          // XmlHandler mode 2 builds the event summary container that is read back after parsing.
          XmlHandler localXmlHandler = new XmlHandler(2);
          localXMLReader.setContentHandler(localXmlHandler);
          String url = (String) input;
          URL url2 = new URL(url);
          // A null stream from openStream() makes parse() throw, which the outer catch turns into
          // an empty list; the finally block closes the stream only when there is one.
          InputStream stream = openStream(url2);
          try {
            InputSource xmlSource = new InputSource(stream);
            localXMLReader.parse(xmlSource);
          } finally {
            if (stream != null) {
              stream.close();
            }
          }
          // The handler's container is cast to EventSummaryList, so mode 2 must produce that type
          // or the catch returns the empty list.
          eventSummaryList = (EventSummaryList) localXmlHandler.container;
        }
      }
      catch (Exception localException0)
      {
          localException0.printStackTrace();
      }
        // Reached on every path of this kind, so the caller never gets null here.
        return eventSummaryList;
    // Kind 0: catalog. Unlike kinds 1 and 3, a failure here also shows an alert to the user.
    case 0:
        Catalog catalog = new Catalog();
          try
         {
           BaseActivity localBaseActivity1 = (BaseActivity) context;
           if (localBaseActivity1.isNetworkConnected())
           {
             SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
             SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
             XMLReader localXMLReader = localSAXParser.getXMLReader();
             localXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
             localXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             ContentXmlHandler localContentXmlHandler = new ContentXmlHandler();
               localXMLReader.setContentHandler(localContentXmlHandler);
                URL url = new URL((String) this.input);
              InputStream stream = openStream(url);
              try {
                InputSource xmlSource = new InputSource(stream);
                localXMLReader.parse(xmlSource);
              } finally {
                if (stream != null) {
                  stream.close();
                }
              }
             // The parsed catalog is read from a static field on ContentXmlHandler, not from the
             // handler instance; if it is null, the empty Catalog created above is returned.
             Catalog localCatalog = ContentXmlHandler.config;
               if (localCatalog != null) {
               catalog = localCatalog;
             }
             }
           }
           catch (Exception localException1)
           {
             // Any network, parse or cast failure prints the trace and shows the results parser
             // error alert; the empty catalog is still returned.
             localException1.printStackTrace();
           ((BaseActivity) context).showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
           }
          return catalog;
    case 1:
      // Kind 1: profile results. They start empty, so no network or a failure delivers an empty
      // ProfileList.
      ProfileList xmlResult = new ProfileList();
        try
        {
          BaseActivity localBaseActivity2 = (BaseActivity) this.context;
          if (localBaseActivity2.isNetworkConnected())
          {
            SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
            SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
            XMLReader localXMLReader = localSAXParser.getXMLReader();
            localXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            localXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Results are parsed with XmlHandler mode 0 from the URL that the Profile builds.
            XmlHandler localXmlHandler = new XmlHandler(0);
            localXMLReader.setContentHandler(localXmlHandler);
            Profile profile = (Profile) this.input;
            String str = profile.buildHomeUrl();
                URL url = new URL(str);
                InputStream stream = openStream(url);
                try {
                  InputSource xmlSource = new InputSource(stream);
                  localXMLReader.parse(xmlSource);
                } finally {
                  if (stream != null) {
                    stream.close();
                  }
                }
              // Mode 0 must leave a ProfileList in the handler's container, or the cast throws and
              // the empty list is kept.
              xmlResult = (ProfileList) localXmlHandler.container;
          }
        }
        catch (Exception localException2)
        {
          localException2.printStackTrace();
        }
          return xmlResult;
      // Kind 2: social feed. Only the first EventMenu item is used, and its type string picks the
      // service and the SocialFeed variant number.
      case 2:
      SocialFeed socialFeed;
      String str;
      int i;
        // The network check goes through the SocialActivity input; when offline, the method skips
        // to the final return null.
        BaseActivity localBaseActivity3 = (BaseActivity)((SocialActivity) this.input);
        if (localBaseActivity3.isNetworkConnected())
        {
          EventMenu localEventMenu1 = (EventMenu) this.context;
          if (localEventMenu1.getItem(0).type.equals("facebook"))
          {
            socialFeed = new SocialFeed(0);
            MenuItem2 localMenuItem2 = localEventMenu1.getItem(0);
            try {
              // The URL is form-encoded, the placeholder is swapped for the decrypted key, and
              // then common escapes are turned back. "a?b=FBK" becomes "a%3Fb%3DFBK", then "a?b="
              // plus the key. A literal "%3A" first becomes "%253A", which the %3A step does not
              // match, and the %25 step turns it back into "%3A".
              str = URLEncoder.encode(localMenuItem2.url, "utf-8");
              str = str.replace("FBK", RemoteConfigHelper.decryptString("BL_FBK"));
              str = str.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%").replaceAll("%40", "@");
              JSONObject localJSONObject1 = new JSONObject(fetchText(new URL(str)));
              JSONArray localJSONArray1 = localJSONObject1.getJSONArray("data");
              // The pattern reads a timestamp followed by a zone; a post whose created_time does
              // not parse is dropped by the surrounding catch.
              SimpleDateFormat partialApi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz");
                for (i = 0; i < localJSONArray1.length(); i++) {
                JSONObject localJSONObject2 = localJSONArray1.getJSONObject(i);
                SocialPost localSocialItem = new SocialPost(0);
                // Any failure while building a single post drops only that post, so one malformed
                // entry does not abort the feed.
                try {
                    // Posts without a non-null "message" are skipped; the post id, date and page
                    // id are only set after this check.
                    if (localJSONObject2.has("message")) {
                    if (!localJSONObject2.isNull("message")) {
                        localSocialItem.setDescription(localJSONObject2.getString("message"));
                        localSocialItem.date = partialApi.parse(localJSONObject2.getString("created_time"));
                        localSocialItem.subtitle = localMenuItem2.pageId;
                        try {
                          // With a "from" object, its name becomes the title and its id the
                          // category. Without one, the page id from the menu item is used as the
                          // title.
                          if (localJSONObject2.has("from")) {
                            JSONObject localJSONObject3;
                            try {
                                localJSONObject3 = localJSONObject2.getJSONObject("from");
                                localSocialItem.setTitle(localJSONObject3.getString("name"));
                            } catch (Exception e) {
                                // These continue statements skip the current post and move to the
                                // next array index; the loop variable is still incremented.
                                continue;
                            }
                            try {
                                localSocialItem.category = localJSONObject3.getString("id");
                            } catch (Exception e) {
                                continue;
                            }
                          } else {
                            try {
                                localSocialItem.setTitle(localSocialItem.subtitle);
                            } catch (Exception e) {
                                continue;
                            }
                          }
                          try {
                            // The avatar is the menu item's default image when one is set,
                            // otherwise the Graph picture URL of the author id stored in category.
                            if (StringUtils.isEmpty(localMenuItem2.defaultImageUrl)) {
                                localSocialItem.setUrl(String.format("https://graph.facebook.com/%s/picture?type=normal", new Object[] {localSocialItem.category}));
                            } else {
                                localSocialItem.setUrl(localMenuItem2.defaultImageUrl);
                            }
                            localSocialItem.id = localJSONObject2.getString("id");
                            try {
                              // "full_picture" is optional; without it the post has no image URL
                              // but is still added.
                              if (localJSONObject2.has("full_picture")) {
                                localSocialItem.setImageUrl(localJSONObject2.getString("full_picture"));
                              }
                              // The permalink uses the page id and the post id with its prefix
                              // removed by getIdWithoutPrefix().
                              localSocialItem.author = String.format("https://www.facebook.com/%s/posts/%s", localMenuItem2.pageId, localSocialItem.getIdWithoutPrefix());
                              socialFeed.addItem(localSocialItem);
                            } catch (Exception e) { }
                          } catch (Exception e) { }
                        } catch (Exception e) { }
                      }
                    }
                } catch (Exception e) { }
                }
              } catch (Exception localException3) {
                localException3.printStackTrace();
                ((BaseActivity) localBaseActivity3).showAlertResource(StringIds.social_parser_error_title, StringIds.social_parser_error_message, "social_parser_error");
            }
          }
              else if (localEventMenu1.getItem(0).type.equals("twitter")) {
            socialFeed = new SocialFeed(1);
            try {
                ConfigurationBuilder localConfigurationBuilder = new ConfigurationBuilder();
              // Application-only auth uses just the consumer key and secret, which are decrypted
              // from config keys, with no user token.
              localConfigurationBuilder.setApplicationOnlyAuthEnabled(true);
              localConfigurationBuilder.setOAuthConsumerKey(RemoteConfigHelper.decryptString("BL_TWK"));
              localConfigurationBuilder.setOAuthConsumerSecret(RemoteConfigHelper.decryptString("BL_TWS"));
                Twitter localTwitter = new TwitterFactory(localConfigurationBuilder.build()).getInstance();
              // The bearer token must be fetched before search(), which needs it when app-only
              // auth is enabled.
              localTwitter.getOAuth2Token();
              // Appending " -RT" to the configured search text excludes retweets from the results.
              Query localQuery = new Query(localEventMenu1.getItem(0).url.concat(" -RT"));
              QueryResult localQueryResult = localTwitter.search(localQuery);
                localQuery.getQuery();
              // Removes "#" and "@" from the search text so it can sit in the status permalink
              // path, e.g. "@name" gives "name".
              str = localEventMenu1.getItem(0).url.replace("#", "").replace("@", "");
                for (Status localStatus1 : localQueryResult.getTweets()) {
              SocialPost localSocialItem = new SocialPost(1);
                    localSocialItem.setDescription(localStatus1.getText());
              // Tweets with empty text are skipped before any other fields are read.
              if (localSocialItem.description.length() <= 0) {
                continue;
              }
              localSocialItem.date = localStatus1.getCreatedAt();
              localSocialItem.id = Long.toString(localStatus1.getId());
                    localSocialItem.category = Long.toString(localStatus1.getUser().getId());
                    localSocialItem.setTitle(localStatus1.getUser().getName());
                    localSocialItem.subtitle = localStatus1.getUser().getScreenName();
                    localSocialItem.setUrl(localStatus1.getUser().getProfileImageURL());
                    // When a tweet has several photos, the last photo's id and URL win because
                    // each one overwrites the previous.
                    for (MediaEntity localMediaEntity : localStatus1.getMediaEntities()) {
                        if (localMediaEntity.getType().equalsIgnoreCase("photo")) {
                  localSocialItem.tags = Long.toString(localMediaEntity.getId());
                          localSocialItem.setImageUrl(localMediaEntity.getMediaURL());
                }
              }
              localSocialItem.author = String.format("https://twitter.com/%s/statuses/%s", new Object[] { str, localSocialItem.getIdWithoutPrefix() });
                    // skip posts that match one of the comma separated exclude terms
                    boolean bool = false;
                    // Each comma-separated term is used as written, without trimming. It matches
                    // the user id exactly, or a substring of the lower-cased name or screen name,
                    // so only lower-case terms can match those two fields.
                    if (localEventMenu1.getItem(0).excludeTerms.length() > 0) {
                        for (String localObject : localEventMenu1.getItem(0).excludeTerms.split(",")) {
                            if (localObject.equals(localSocialItem.category) || localSocialItem.title.toLowerCase().contains(localObject)
                                    || localSocialItem.subtitle.toLowerCase().contains(localObject)) {
                                bool = true;
                                break;
                            }
                        }
                    }
            if (!bool) {
                                socialFeed.addItem(localSocialItem);
            }
              }
            }
            catch (Exception localException4) {
                localException4.printStackTrace();
                ((BaseActivity) localBaseActivity3).showAlertResource(StringIds.social_parser_error_title, StringIds.social_parser_error_message, "social_parser_error");
            }
          }
          else if (localEventMenu1.getItem(0).type.equals("instagram")) {
                socialFeed = new SocialFeed(2);
              try
            {
                  str = URLEncoder.encode(localEventMenu1.getItem(0).url, "utf-8");
                  str = str.replace("INK", RemoteConfigHelper.decryptString("BL_INK"));
                str = str.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%").replaceAll("%40", "@");
                JSONObject localJSONObject1 = new JSONObject(fetchText(new URL(str)));
              JSONArray localJSONArray1 = localJSONObject1.getJSONArray("data");
                  MenuItem2 localMenuItem2 = localEventMenu1.getItem(0);
                  SimpleDateFormat partialApi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz");
                  // Instagram: only entries whose media_type is "image" (case-insensitive) become
                  // posts; entries without media_type are ignored.
                  for (i = 0; i < localJSONArray1.length(); i++)
              {
                JSONObject localObject = localJSONArray1.getJSONObject(i);
                    SocialPost localSocialItem = new SocialPost(2);
                    if (localObject.has("media_type")) {
                    if (localObject.getString("media_type").equalsIgnoreCase("image")) {
                  // id, media_url, permalink, caption and timestamp are all required; a missing
                  // one or an unparsable timestamp drops that post through the empty catch.
                  try
                  {
                    localSocialItem.id = localObject.getString("id");
                          localSocialItem.setImageUrl(localObject.getString("media_url"));
                          localSocialItem.author = localObject.getString("permalink");
                          localSocialItem.setDescription(localObject.getString("caption"));
                          // Title and subtitle come from the menu item, not the post, so every
                          // post in this feed shows the same author.
                          localSocialItem.setTitle(StringUtils.buildDisplayName(localMenuItem2.pageId, localMenuItem2.title));
                          localSocialItem.subtitle = localMenuItem2.pageId;
                          localSocialItem.setUrl(localMenuItem2.defaultImageUrl);
                          localSocialItem.date = partialApi.parse(localObject.getString("timestamp"));
                        // skip posts that match one of the comma separated exclude terms
                        boolean bool = false;
                        if (localMenuItem2.excludeTerms.length() > 0)
                        {
                            for (String localObject2 : localMenuItem2.excludeTerms.split(",")) {
                                if (localObject2.equals(localSocialItem.category) || localSocialItem.title.toLowerCase().contains(localObject2)
                                        || localSocialItem.subtitle.toLowerCase().contains(localObject2)) {
                                    bool = true;
                                    break;
                                }
                            }
                        }
                    if (!bool) {
                        socialFeed.addItem(localSocialItem);
                            }
                          } catch (Exception e) {}
                        }
                    }
                  }
              } catch (Exception localException5) {
                localException5.printStackTrace();
                ((BaseActivity) localBaseActivity3).showAlertResource(StringIds.social_parser_error_title, StringIds.social_parser_error_message, "social_parser_error");
              }

          } else if (localEventMenu1.getItem(0).type.equals("youtube")) {
            socialFeed = new SocialFeed(3);
            try {
                  // Same encode, key-substitute and un-escape sequence as the Facebook branch,
                  // with a different placeholder and config key.
                  str = URLEncoder.encode(localEventMenu1.getItem(0).url, "utf-8");
                  str = str.replace("YTK", RemoteConfigHelper.decryptString("BL_YTK"));
                  str = str.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%").replaceAll("%40", "@");

                JSONObject localJSONObject1 = new JSONObject(fetchText(new URL(str)));
              JSONArray array = localJSONObject1.getJSONArray("items");
                  // This pattern has no zone part; DateFormat.parse(String) ignores trailing text
                  // such as a zone suffix, and reads the time in the device's default zone.
                  SimpleDateFormat partialApi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                  for (i = 0; i < array.length(); i++) {
                JSONObject localJSONObject2 = array.getJSONObject(i);
                JSONObject localObject = null;
                    SocialPost localSocialItem = new SocialPost(3);
                    // Items without a usable "snippet" object are skipped. The later catches also
                    // skip items missing title, description or channelTitle.
                    if (!localJSONObject2.has("snippet") || localJSONObject2.isNull("snippet")) {
                            continue;
                    }

                  try {
                      localObject = localJSONObject2.getJSONObject("snippet");
              } catch (Exception localException6) {
                continue;
              }
              try {
                // location temporarily holds the video title, so it can replace the description
                // when large images are enabled.
                localSocialItem.location = localObject.getString("title");
                  } catch (Exception localException7) {
                    continue;
              }
              try {
                  localSocialItem.setDescription(localObject.getString("description"));
                  localSocialItem.setTitle(localObject.getString("channelTitle"));
                  } catch (Exception localException8) {
                    continue;
              }
                  try {
                      localSocialItem.date = partialApi.parse(localObject.getString("publishedAt"));
                    localSocialItem.date = partialApi.parse(localObject.getString("publishedAt"));
                    // The video id comes from snippet.resourceId when present, otherwise from the
                    // item's own "id" object; either missing key drops the item.
                    if (localObject.has("resourceId")) {
                      localSocialItem.id = localObject.getJSONObject("resourceId").getString("videoId");
                    }
                    else  localSocialItem.id = localJSONObject2.getJSONObject("id").getString("videoId");

                    localSocialItem.author = String.format("https://www.youtube.com/watch?v=%s", localSocialItem.getIdWithoutPrefix());
                    localSocialItem.setImageUrl(localObject.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                    localSocialItem.setUrl(localEventMenu1.getItem(0).defaultImageUrl);
                    // With the large-images resource flag set, the "standard" thumbnail replaces
                    // "medium" and the description becomes the video title; if "standard" is
                    // missing, the catch drops the item.
                    if (((SocialActivity) input).getResources().getBoolean(ConfigKeys.config_enableLargeImages)) {
                      localSocialItem.setImageUrl(localObject.getJSONObject("thumbnails").getJSONObject("standard").getString("url"));
                      localSocialItem.setDescription(localSocialItem.location);
                    }
                    socialFeed.addItem(localSocialItem);
                  } catch (Exception localException10) {
                  }
                }
              }catch (Exception localException11) {
                // Unlike the other services, a failure here only prints the trace and shows no
                // alert; the posts collected so far are still returned.
                localException11.printStackTrace();
              }
          } else if (localEventMenu1.getItem(0).type.equals("flickr")) {
            socialFeed = new SocialFeed(4);
                try {
                    EventMenu localMenuItem = (EventMenu)this.context;
                    str = URLEncoder.encode(localMenuItem.getItem(0).url, "utf-8");
                    str = str.replace("FLK", RemoteConfigHelper.decryptString("BL_FLK"));
                    str = str.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%").replaceAll("%40", "@");
                    String jsonText = fetchText(new URL(str));
                    JSONObject localJSONObject1 = new JSONObject(jsonText);
              // Flickr: posts come from the "set" arrays nested inside each entry of
              // collections.collection.
              JSONObject flickrResponce = localJSONObject1.getJSONObject("collections");
                    JSONArray flickrSets = flickrResponce.getJSONArray("collection");
                    // At most 25 collections and 25 sets per collection are read, so one load
                    // yields at most 625 posts.
                    int L0 = Math.min(flickrSets.length(), 25);
                    for (i = 0; i < L0; i++) {
                        JSONObject jsonObject = flickrSets.getJSONObject(i);
                        JSONArray imagesThisSet = jsonObject.getJSONArray("set");
                        int L1 = Math.min(imagesThisSet.length(), 25);
                        for (int j=0; j<L1; j++) {
                            JSONObject photoObject = imagesThisSet.getJSONObject(j);
                            try {
                                SocialPost localSocialItem = new SocialPost(4);
                                try {
                                    localSocialItem.setTitle(jsonObject.getString("title"));
                                    localSocialItem.location = photoObject.getString("title");
                                    try {
                                        localSocialItem.setDescription(photoObject.getString("description"));
                                        try {
                                            localSocialItem.id = photoObject.getString("id");
                                            localSocialItem.setUrl(localMenuItem.getItem(0).defaultImageUrl);
                                            try {
                                                // No timestamp is read from this response, so every
                                                // post gets the epoch as its date.
                                                localSocialItem.date = new Date(0);
                                                if (((SocialActivity) this.input).getResources().getBoolean(ConfigKeys.config_enableLargeImages)) {
                                                    localSocialItem.setDescription(localSocialItem.location);
                                                }
                                                socialFeed.addItem(localSocialItem);
                                            } catch (Exception localException8) { }
                                        }
                                        catch (Exception localException9) { }
                                    }
                                    catch (Exception localException10) { }
                                } catch(Exception localException11) { }
                            } catch (Exception localException12) { }
                        }
                    }
          } catch (Exception localException13) {
              localException13.printStackTrace();
              ((BaseActivity) localBaseActivity3).showAlertResource(StringIds.social_parser_error_title, StringIds.social_parser_error_message, "social_parser_error");
                }
            } else {
              // An unrecognized type returns null instead of an empty feed, so callers must handle
              // a null result.
              return null;
            }
            return socialFeed;
          }
        // Reached only when the network check fails.
        return null;
        }
    }

  /**
   * Discarded results need no cleanup for any kind, so every branch just returns.
   */
  @Override
  public final void onCanceled(Object paramObject)
  {
    switch (kind)
    {
    default:
      return;
    case 0:
      return;
    case 1:
      return;
    case 2:
    }
    }

  /**
   * Downloads the whole body as text. It returns "" on a non-200 status or a connection failure,
   * and new JSONObject("") then throws in the caller's catch. The cast of context to EventMenu
   * limits this to kind 2 loaders.
   */
  public final String fetchText(URL paramURL)
  {
    InputStream localInputStream = null;
    String str = "";
    try
    {
      HttpURLConnection localHttpURLConnection = (HttpURLConnection) paramURL.openConnection();
      localHttpURLConnection.setReadTimeout(10000);
      // Both connect and read time out after 10 s, unlike the 15 s connect timeout in
      // openStream().
      localHttpURLConnection.setConnectTimeout(10000);
      localHttpURLConnection.setRequestMethod("GET");
      localHttpURLConnection.setDoInput(true);
      localHttpURLConnection.setUseCaches(true);
      localHttpURLConnection.connect();
      int i = localHttpURLConnection.getResponseCode();
      if (i == HttpURLConnection.HTTP_OK) {
        localInputStream = localHttpURLConnection.getInputStream();
                   }
               }

    catch (Exception localException1)
    {
      localException1.printStackTrace();
          }
    // With no stream, str is still "", and that is returned at once.
    if (localInputStream != null) {
      String str2 = "iso-8859-1";
      try
        {
        // ISO-8859-1 is the default charset unless the first menu item names a non-empty encoding;
        // an unknown charset name throws, is logged, and leaves "" as the result.
        if (((EventMenu) this.context).getItem(0).encoding.length() > 0) { str2 = ((EventMenu)this.context).getItem(0).encoding; }
              // The second argument sets the reader's buffer to 8 characters.
              BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, str2), 8);
              StringBuilder localStringBuilder = new StringBuilder();
              while (true)
              {
            String str3 = localBufferedReader.readLine();
                if (str3 == null) {
                  break;
                }
                // Each line gets "\n" appended, including the last, so the text always ends with a
                // newline when the body is non-empty; original "\r\n" line endings become "\n".
                localStringBuilder.append(str3 + "\n");
              }
              localInputStream.close();
              str = localStringBuilder.toString();
          }
      catch (Exception localException2)
      {
              // A read or decoding error is only logged, and whatever was assigned to str before
              // it, here still "", is returned.
              Log.e("StringBuilding", "Error converting result " + localException2.toString());

          }
      finally
      {
        try
        {
          localInputStream.close();
        }
        catch (Exception localException3)
        {
        }
      }
    } else return str;
    // Returns the decoded body, or "" when reading failed.
    return str;
  }
}
