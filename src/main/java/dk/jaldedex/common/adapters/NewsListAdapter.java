/*
 * Shows the entries of one news feed in a sticky-header list under a single header carrying the
 * feed's title. The feed config fixes both the row layout and the fallback image: a type of
 * "external", in any letter case, picks the external variants. Entries arrive only through reload,
 * so the list is empty until it is first called. Thumbnails are loaded through one ImageLoader
 * created at 100 by 100.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.ImageLoader;
import app.results.NewsFeed;
import app.results.MenuItem2;

import app.resources.ColorResources;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NewsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	public class ViewHolder {
		TextView title;
		TextView date;
		ImageView thumb;
    }

	public class HeaderViewHolder {
		TextView header;
    }

	private Context mContext;
	private List<NewsFeed.NewsEntry> mData;
	/**
	 * Gives the header title and the type string that picks layouts and default images.
	 */
	private MenuItem2 mConfig;
	private final LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public NewsListAdapter(Context context, MenuItem2 config) {
		super();

		mContext = context;
		mConfig = config;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int thumbSize = 100;
        // One loader is shared by every row, and each request asks for a 100 by 100 image.
        mImageLoader = new ImageLoader(thumbSize, thumbSize);
    }

	@Override
	public int getCount() {
		if(mData == null)
			return 0;

		return mData.size();
    }

	@Override
    public long getHeaderId(int position) {
	    // Every row returns the same id, so the whole list falls under one header.
	    return 1234;
    }

	@Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
	    HeaderViewHolder holder;

	    if(view == null) {
	        holder = new HeaderViewHolder();
	        view = mInflater.inflate(LayoutRes.list_header, parent, false);
	        holder.header = (TextView) view.findViewById(ViewIds.listHeader);
	        view.setTag(holder);
        } else {
	        holder = (HeaderViewHolder) view.getTag();
        }

		// The header shows the feed title, whatever the position.
		holder.header.setText(mConfig.title);

	    return view;
    }

	@Override
	public Object getItem(int section) {
		return mData.get(section);
    }

	@Override
	public long getItemId(int idx) {
		return idx;
    }

	@Override
    public View getView(int idx, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if(view == null) {
			holder = new ViewHolder();
			// The layout depends only on mConfig, which does not change, so recycled views always
			// match the layout this branch would inflate.
			view = mInflater.inflate(
				mConfig.type.equalsIgnoreCase("external")?
					LayoutRes.news_feed_ext_item : LayoutRes.news_feed_item, parent, false);
			holder.title = (TextView) view.findViewById(ViewIds.title);
			holder.date = (TextView) view.findViewById(ViewIds.date);
			holder.thumb = (ImageView) view.findViewById(ViewIds.thumb);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Odd positions get cellBack1 and even ones cellBack2. The colour is set on every call
		// because a recycled view keeps the colour of its last position.
		view.setBackgroundColor(mContext.getResources().getColor((idx % 2) > 0? ColorResources.cellBack1 : ColorResources.cellBack2));

		NewsFeed.NewsEntry entry = (NewsFeed.NewsEntry) getItem(idx);

		holder.title.setText(entry.title);
		holder.date.setText(entry.date);

		if(mConfig.type.equalsIgnoreCase("external")) {
			// A full image URL is preferred over the thumbnail URL. If both are empty, the default
			// drawable is set directly and no load is started.
			if(entry.imageUrl.length() > 0) {
				mImageLoader.load(entry.imageUrl, DrawableRes.ext_news_default, holder.thumb);
			} else if(entry.thumbUrl.length() > 0) {
				mImageLoader.load(entry.thumbUrl, DrawableRes.ext_news_default, holder.thumb);
			} else {
				holder.thumb.setImageResource(DrawableRes.ext_news_default);
			}
		} else {
			if(entry.imageUrl.length() > 0) {
				mImageLoader.load(entry.imageUrl, DrawableRes.news_default, holder.thumb);
			} else if(entry.thumbUrl.length() > 0) {
				mImageLoader.load(entry.thumbUrl, DrawableRes.news_default, holder.thumb);
			} else {
				holder.thumb.setImageResource(DrawableRes.news_default);
			}
		}

        return view;
    }

	public void reload(List<NewsFeed.NewsEntry> data) {
		mData = data;
		// A null list invalidates the view and leaves getCount at 0.
		if(data != null) {
	        notifyDataSetChanged();
        } else {
	        notifyDataSetInvalidated();
        }
	}
}
