/*
 * Fills a photo grid from a social feed. The constructor measures the display once and derives a
 * fixed cell height from one third of the padded screen width. getView inflates grid cells, gives
 * new ones that height, and asks one shared image loader to fill each cell's image from the post's
 * URL. reload swaps in a new feed and either refreshes the attached view or, for a null feed,
 * invalidates it.
 */
package dk.jaldedex.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.results.ImageLoader;
import app.results.MenuItem2;
import app.results.SocialPost;
import app.results.SocialFeed;

import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.LayoutRes;

public class PhotoSetGridAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;

    private Activity mContext;
    private SocialFeed mData;
    private ImageLoader mImageLoader;
    /**
     * Row height in pixels applied to every newly inflated cell, computed once in the constructor,
     * so it does not follow later rotation or resizing.
     */
    private int mGridSize;

    public PhotoSetGridAdapter(Context c, MenuItem2 fi, SocialFeed feed) {
        mContext = (Activity) c;
        mData = feed;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        c.getApplicationContext();
        mImageLoader = new ImageLoader(DrawableRes.social_default, 120, 120);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Three columns across the screen width, less 20dp of padding
        int width = displayMetrics.widthPixels;
        float scaleFactor = displayMetrics.density;
        int pixelWidthPadding = (int)(scaleFactor * 20);
        int paddedWidth = width - pixelWidthPadding;
        // Example: a 1080 px wide screen at density 3.0 gives 60 px of padding, 1020 px padded
        // width and a 340 px cell height; integer division drops any remainder.
        mGridSize = paddedWidth / 3;
    }

    @Override
    public int getCount() {
        // A null feed yields an empty grid; getItem has no null check, so it is only reached while
        // this count is above zero.
        return mData == null ? 0 : mData.items.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every post reports id 0, so ids cannot be used to tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            new View(mContext);
            v = mInflater.inflate(LayoutRes.photoset_grid_item, parent, false);

            ImageView imageView = (ImageView) v.findViewById(ViewIds.grid_image);
            // The height is applied only when a cell is first inflated; recycled cells keep the
            // height they were given here.
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mGridSize);
            imageView.setLayoutParams(layoutParams);
        }
        SocialPost item = (SocialPost)getItem(position);

        ImageView imageView = (ImageView)v.findViewById(ViewIds.grid_image);
        // Cells are recycled, so the loader is handed the current post's URL on every bind to
        // replace whatever image the view showed before.
        mImageLoader.load(item.imageUrl, 0, imageView);

        return v;
    }

    public void reload(SocialFeed data) {
        mData = data;
        if (mData != null) {
            this.notifyDataSetChanged();
        } else {
            // With no feed the grid reports zero items, so the view is told its data is invalid
            // rather than merely changed.
            this.notifyDataSetInvalidated();
        }
    }
}
