/*
 * Pages through the items of a SocialFeed in a ViewPager, one page per item. instantiateItem
 * inflates a page, passes the post's imageUrl to an ImageLoader that draws into the page's
 * TouchImageView, and adds the page to the container. destroyItem removes it again, and
 * isViewFromObject matches a page to its key by identity, with the inflated layout serving as that
 * key.
 */
package dk.jaldedex.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dk.jaldedex.common.objects.TouchImageView;

import app.results.ImageLoader;
import app.results.SocialFeed;
import app.results.SocialPost;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

public class PhotoSetBrowserAdapter extends PagerAdapter {
	private SocialFeed mPhotoData;
	private Activity mActivity;
	private TouchImageView mImageView;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public PhotoSetBrowserAdapter(Activity a, SocialFeed fullPhotoSet, boolean noCache) {
		mActivity = a;
		mPhotoData = fullPhotoSet;

		mActivity.getApplicationContext();

		// One loader, with a default drawable and the values 100 and 100, serves every page.
		mImageLoader = new ImageLoader(DrawableRes.social_default, 100, 100);
	}

	@Override
	public int getCount() {
		// The page count is read live from the feed's item list, so the feed must not be null.
		return mPhotoData.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast expects each page's root layout to be a RelativeLayout, as instantiateItem
		// returns it.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = mInflater.inflate(LayoutRes.photoset_browser_page, container,
				false);

		mImageView = (TouchImageView) viewLayout
				.findViewById(ViewIds.imgDisplay);
		// Each feed item is cast to SocialPost to read its imageUrl.
		SocialPost post = (SocialPost) mPhotoData.items.get(position);
		mImageLoader.load(post.imageUrl, 0, mImageView);

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
