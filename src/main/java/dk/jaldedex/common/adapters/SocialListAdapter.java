/*
 * Feeds a sticky-header list with social posts from a SocialFeed, optionally narrowed to one
 * source by the drawer config's name. The constructor calls setData, which reads mConfig through
 * getStreamType, so the config must be assigned before it; reload runs the same filtering later
 * and then notifies the list. getItemViewType returns the post's sourceType, so recycled rows are
 * reused only for posts of the same source, and getView picks a per-source layout, fills whichever
 * views that layout has and starts image downloads through one shared ImageLoader. Every row
 * reports the same header id, so the list shows a single header titled from the config's first
 * section.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.DrawerConfig;
import app.results.ImageLoader;
import app.results.SocialFeed;
import app.results.SocialPost;
import app.results.util.DateUtils;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SocialListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Context mContext;
	private final LayoutInflater mInflater;
	private SocialFeed mData;
	private DrawerConfig mConfig;
	private ImageLoader mImageLoader;

	public SocialListAdapter(Context context, DrawerConfig config, SocialFeed data) {
		mContext = context;
		// mConfig must be set before setData runs, since setData reads the stream name from it.
		mConfig = config;
		setData(data);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context.getApplicationContext();
		// One ImageLoader instance serves every row of this adapter, so downloads for recycled
		// views all go through it.
		mImageLoader = new ImageLoader(DrawableRes.social_default, 100, 100);
	}
	
    private int getStreamType()
    {
    	// Maps the configured stream name to the post source type; 6 means mixed
    	int stream = 0;
    	// Matching ignores case, so "Twitter" gives 1; any name not listed falls through to 6.
    	if (mConfig.name.equalsIgnoreCase("facebook"))
    		stream = 0;
    	else if (mConfig.name.equalsIgnoreCase("twitter"))
    		stream = 1;
    	else if (mConfig.name.equalsIgnoreCase("instagram"))
    		stream = 2;
    	else if (mConfig.name.equalsIgnoreCase("youtube"))
    		stream = 3;
    	else if (mConfig.name.equalsIgnoreCase("flickr"))
    		stream = 4;
    	else
    		stream = 6;
    	
    	return stream;
    }
    
	private void setData(SocialFeed data)
	{
		int stream = getStreamType();
		// For the mixed stream the feed is kept as given, so a null feed leaves mData null and
		// getCount returns 0.
		if (stream == 6)
		{
			mData = data;
			return;
		}
		
		// For a single source a new feed of that type keeps only posts whose sourceType matches,
		// in their original order; a null feed gives an empty feed rather than null.
		mData = new SocialFeed(stream);
		if (data != null)
		{
			for (SocialPost item : data.items)
			{
				if (item.sourceType == stream)
					mData.items.add(item);						
			}
		}
	}
	
	public int getCount() {
		return mData == null ? 0 : mData.items.size();
	}

	/**
	 * Since every position returns the same id, all rows fall under one header.
	 */
	public long getHeaderId(int position) {
		//
		// Return 1234 to create  a clear grouping.
		//
		return 1234L;
	}

	public Object getItem(int position) {
		return mData.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView recycles a row only into positions of the same type, so each source keeps its
		// own inflated layout.
		SocialPost post = (SocialPost) getItem(position);
		return post.sourceType;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

	    // The ListView reuses views, so we should use a "recycled" view if one
	    // is being passed in.  If one is not available we'll create one.
	    // When using a ViewHolder, we can reduce the number of calls to findViewById().
	    if (view == null) {	      
	      holder = new ViewHolder();
	      LayoutInflater inflater = mInflater;
    	  // With large images enabled every source shares social_item; otherwise the layout
    	  // depends on the row's source type.
    	  int layout = LayoutRes.social_item;
    	  
    	  // Size of images
    	  if (mContext.getResources().getBoolean(ConfigKeys.config_enableLargeImages))
    		   layout = LayoutRes.social_item;
    	  else
    	  {
    		  // Type of stream
    		  switch (getItemViewType(position))
    		  {
    		  case 0:
    			  layout = LayoutRes.social_fb_item;
				  break;
				  
    		  case 1:
    			  layout = LayoutRes.social_twitter_item;
				  break;
				  
    		  case 2:
    			  layout = LayoutRes.social_instagram_item;
				  break;
				  
    		  case 3:
    			  layout = LayoutRes.social_youtube_item;
				  break;
				  
    		  case 4:
    			  // Flickr rows use the alt1 layout only when the config's layout value is 1.
    			  layout = mConfig.layout == 1 ? LayoutRes.social_flickr_item_alt1 : LayoutRes.social_flickr_item;
				  break;
				  
    		  default:
    			  layout = LayoutRes.social_instagram_item;
				  break;
    		  }
    	  }
	      
	      View item = inflater.inflate(layout, parent, false);
	      
	      // A lookup yields null when the chosen layout has no view with that id, which is why
	      // most fields are checked before use below.
	      holder.auther = (TextView) item
	        .findViewById(ViewIds.auther);
	      
	      holder.screenName = (TextView) item
			        .findViewById(ViewIds.screenName);
	      
	      holder.date = (TextView) item
	        .findViewById(ViewIds.date);
	      
	      holder.title = (TextView) item
	      	    .findViewById(ViewIds.title);
	      
	      holder.detail = (TextView) item
	    	        .findViewById(ViewIds.detail);
	      
	      holder.photoCount = (TextView) item
    	        .findViewById(ViewIds.photoCount);
	      
	      holder.viewCount = (TextView) item
    	        .findViewById(ViewIds.viewCount);
	      
	      holder.thumb = (ImageView) item
	    	         .findViewById(ViewIds.thumb);
	      
	      holder.picture = (ImageView) item
    	         .findViewById(ViewIds.picture);
	      
	      holder.icon = (ImageView) item
    	         .findViewById(ViewIds.icon);
	      
	      view = item;
	      // Storing the holder as the tag lets a recycled view skip all the lookups above.
	      view.setTag(holder);
	    } else {
	      holder = (ViewHolder) view.getTag();
	    }
	    
	    // Set background color
	    int back = position % 2 > 0 ? mContext.getResources().getColor(ColorResources.cellBack1) : 
	    	mContext.getResources().getColor(ColorResources.cellBack2);
	    // Odd positions get cellBack1 and even ones cellBack2, e.g. position 3 gives cellBack1.
	    view.setBackgroundColor(back);
	    
	    // Populate cell
	    //
	    SocialPost post = (SocialPost)getItem(position);
	    
	    if (holder.icon != null)
	    {
	    	Drawable d = null;
		    // Source types 0 to 4 map to the facebook, twitter, instagram, youtube and flickr
		    // icons, the same numbering getStreamType uses.
		    switch(post.sourceType)
		    {
		    case 0:
		    	d = mContext.getResources().getDrawable(DrawableRes.ic_social_facebook);
		    	break;
		    case 1:
		    	d = mContext.getResources().getDrawable(DrawableRes.ic_social_twitter);
		    	break;
		    case 2:
		    	d = mContext.getResources().getDrawable(DrawableRes.ic_social_instagram);
		    	break;
		    case 3:
		    	d = mContext.getResources().getDrawable(DrawableRes.ic_social_youtube);
		    	break;
		    case 4:
		    	d = mContext.getResources().getDrawable(DrawableRes.ic_social_flickr);
		    	break;
		    default:
		    	d = mContext.getResources().getDrawable(0);
		    	break;
		    }
		    
		    holder.icon.setImageDrawable(d);
	    }
	    
	    // Auther/Headline
	    if (holder.auther != null)
	    	holder.auther.setText(post.title);
	    
	    // Screen Name
	    if (holder.screenName != null)
	    	holder.screenName.setText(post.subtitle);
	    
	    // Date
	    if (holder.date != null)
	    {
	    	String value = "";
	    	if (post.date != null)
	    	{
	    		Date now = new Date();
		    	// A post dated in the current calendar year shows timeFormat, any other year
		    	// dateFormat; a null date leaves the text empty.
		    	if (DateUtils.getYear(post.date) == DateUtils.getYear(now))
		    		value = post.timeFormat.format(post.date);
		    	else
		    		value = post.dateFormat.format(post.date);
	    	}
	    		
	    	holder.date.setText(value);
	    }
	    
	    // Title
	    if (holder.title != null)
	    	holder.title.setText(post.location);
	    
	    // Detail
	    if (holder.detail != null)
	    	holder.detail.setText(post.description);
	    
	    // Photo / View Count
	    if (holder.photoCount != null)
	    	holder.photoCount.setText(String.format("%d %s", post.commentCount, "photos"));
	    if (holder.viewCount != null)
	    	holder.viewCount.setText(String.format("%d %s", post.likeCount, "views"));
	    
	    // Thumbnail
	    if (post.url.length() > 0 && holder.thumb != null)
	    {
	    		// The thumbnail loads only when the post has a url and the layout has a thumb
	    		// view.
	    		mImageLoader.load(post.url, 0, holder.thumb);
	    }
	    
	    // Main Image
	    if (post.imageUrl.length() > 0)
	    {
	    		// Start download
	    		mImageLoader.load(post.imageUrl, 0, holder.picture);

	    		// Visibility is set again here because a recycled row may have hidden its picture
	    		// for an earlier post.
	    		holder.picture.setVisibility(View.VISIBLE);
	    }
	    else if (post.sourceType == 0 || post.sourceType == 1)
	    {
    		// Only source types 0 and 1 without an image hide the picture; for other sources its
    		// visibility is left as it was.
    		holder.picture.setVisibility(View.GONE);
	    }
	    
	    return view;
	}

	public View getHeaderView(int position, View view, ViewGroup parent) {
		HeaderViewHolder holder;

		// Holds reference to headerview
		if (view == null) {
			holder = new HeaderViewHolder();
			view = mInflater.inflate(LayoutRes.list_header,
					parent, false);
			holder.header = (TextView) view.findViewById(ViewIds.listHeader);
			view.setTag(holder);
		} else {
			holder = (HeaderViewHolder) view.getTag();
		}

		// Whatever the position, the header shows the title of section 0 of the config.
		holder.header.setText(mConfig.getSection(0).title);

		return view;
	}

	/**
	 * Refilters through setData, so the configured stream still applies; a null feed invalidates
	 * the list, otherwise the list is told the data changed.
	 */
	public void reload(SocialFeed data) {

		setData(data);
		if (data != null)
			notifyDataSetChanged();
		else
			notifyDataSetInvalidated();
	}

	/**
	 * Caches the views found in one inflated row; a field stays null when that row's layout lacks
	 * the view.
	 */
	public class ViewHolder {
		TextView auther;
		TextView screenName;
		TextView date;
		TextView title;
		TextView detail;
		ImageView thumb;
		ImageView picture;
		TextView photoCount;
		TextView viewCount;
		ImageView icon;
	}

	public class HeaderViewHolder {
		TextView header;
	}
}
