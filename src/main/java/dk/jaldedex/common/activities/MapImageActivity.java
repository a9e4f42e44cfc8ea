/*
 * Shows one drawable, passed by resource id in an extra, full screen in a zoomable view, titled
 * with the selected event's title when it has one.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;
import android.text.TextUtils;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import dk.jaldedex.common.data.App;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Full screen map view using zoomable images
 */
public class MapImageActivity extends DrawerActivity {

	public ImageViewTouch imageView;

	/**
	 * Resource id from the extra; 0 when there are no extras.
	 */
	public int imageRes;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(LayoutRes.map_image_view);
		setTitleIfEmpty(StringIds.map_title);
		// App.eventStore holds the event chosen in MapBarActivity; without a title the default map
		// title stays.
		if (App.eventStore != null && !TextUtils.isEmpty(App.eventStore.title)) setTitleText(App.eventStore.title);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imageRes = extras.getInt("dk.jaldedex.extra_image_ref", 0);
		}

		// With a 0 id no image is set and imageView stays null.
		if (imageRes > 0) {
			imageView = (ImageViewTouch) findViewById(ViewIds.image_view);
			// set image resource
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			imageView.setImageDrawable(getResources().getDrawable(imageRes));
		}
	}

}
