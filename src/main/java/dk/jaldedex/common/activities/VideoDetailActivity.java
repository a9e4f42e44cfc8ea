/*
 * Shows one video's thumbnail, title and details from a MenuItem2 intent extra, and on a play
 * click opens its URL in an external viewer when the video is inside its availability window and
 * the network is up.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.ImageLoader;
import app.results.MenuItem2;
import app.results.util.DateUtils;

import text.StringUtils;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

public class VideoDetailActivity extends BaseDrawerActivity {

    public MenuItem2 videoItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.video_details);
        setTitleIfEmpty(StringIds.video_title);

        // Any failure, such as a missing extra, is printed and leaves the remaining views
        // unfilled.
        try {
            videoItem = (MenuItem2) getIntent().getParcelableExtra("dk.jaldedex.video_data");
            ImageView thumbView = (ImageView) findViewById(ViewIds.videoThumb);
            getApplicationContext();
            new ImageLoader().load(videoItem.thumb, 0, thumbView);

            TextView videoTitle = (TextView) findViewById(ViewIds.videoTitle);
            videoTitle.setText(videoItem.title);

            TextView videoDetails = (TextView) findViewById(ViewIds.videoDetails);
            videoDetails.setText(videoItem.details);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * && binds tighter than ||, so each null check guards only its own date: a start date still in
     * the future or an end date already past shows the no-signal alert. An item with neither date
     * is always treated as available.
     */
    public void onVideoPlayClick(View v) {
        // Check if video is available
        //
        if (videoItem.date != null && DateUtils.secondsUntil(videoItem.date) > 0 ||
                videoItem.endDate != null && DateUtils.secondsUntil(videoItem.endDate) < 0) {
            showAlertResource(StringIds.video_no_signal_title, StringIds.video_no_signal_message, "video_no_signal");
        } else if (isNetworkConnected()) {
            // Check if we have a valid url
            //
            String file = videoItem.url;

            // An empty URL does nothing, with no alert shown.
            if (file.length() > 0) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(file));
                startActivity(intent);

                // Page id and title are sanitized before they are passed to browser-event logging.
                BaseActivity.logBrowserEvent(StringUtils.sanitize(videoItem.getPageId()), StringUtils.sanitize(videoItem.title));
            }

        } else {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

}
