/*
 * Shows a video item's thumbnail, title and details, and on a play tap opens it the way its type
 * names, once its time window has been checked. The item is read from the arguments in
 * onCreateView, so onVideoPlayClick relies on the view having been created first. Outside the
 * window or without a url, a no-signal alert is shown instead.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.R;
import app.results.ImageLoader;
import app.results.MenuItem2;
import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import text.StringUtils;
import dk.jaldedex.common.activities.VideoPlayerActivity;
import dk.jaldedex.common.activities.VideoWebViewActivity;

public class VideoDetailsFragment extends BaseFragment {

    public MenuItem2 videoData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View videoDetailsView = inflater.inflate(R.layout.video_details, container, false);

        Bundle args = getArguments();
        this.videoData = args.getParcelable("dk.jaldedex.video_data");

        // The thumbnail view is left as laid out when the item's thumb string is empty.
        if (this.videoData.thumb.length() > 0) {
            ImageView thumbView = (ImageView)videoDetailsView.findViewById(R.id.videoThumb);

            getBaseActivity();
            new ImageLoader().load(videoData.thumb, 0, thumbView);
        }

        ((TextView) videoDetailsView.findViewById(R.id.videoTitle)).setText(videoData.title);
        ((TextView) videoDetailsView.findViewById(R.id.videoDetails)).setText(videoData.details);

        return videoDetailsView;
    }

    /**
     * A null start or end date leaves that side of the window open; with a start ten minutes ago,
     * secondsUntil gives -600, which passes the first test.
     */
    public void onVideoPlayClick(View view) {
        // playable only between start and end time and with a url
        if ((videoData.date == null || DateUtils.secondsUntil(videoData.date) <= 0L)
                && (videoData.endDate == null || DateUtils.secondsUntil(videoData.endDate) >= 0L)
                && !StringUtils.isEmpty(videoData.url)) {
            // Logged before dispatch, so a type other than browser, webview or video is still
            // logged but opens nothing.
            String label = String.format("video_play_%s", this.videoData.type);
            String pageId = videoData.getPageId();
            AnalyticsLogger.logSelectContent(label, pageId, this.videoData.title);

            Intent intent;
            // Types are matched case-sensitively here: browser opens an external VIEW intent,
            // webview the in-app video web view with the drawer off, and video the native player.
            if (this.videoData.type.equals("browser")) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(videoData.url));
                startActivity(intent);
                getBaseActivity().logBrowserEvent(this.videoData.getPageId(), this.videoData.title);
            } else if (this.videoData.type.equals("webview")) {
                intent = new Intent(getBaseActivity(), VideoWebViewActivity.class);
                intent.putExtra("dk.jaldedex.title", this.videoData.title);
                intent.putExtra("dk.jaldedex.url_string", this.videoData.url);
                intent.putExtra("dk.jaldedex.config", this.videoData.config);
                intent.putExtra("dk.jaldedex.page_id", this.videoData.getPageId());
                intent.putExtra("dk.jaldedex.navigation.drawer", false);
                startActivity(intent);
                getBaseActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
            } else if (this.videoData.type.equals("video")) {
                intent = new Intent(getBaseActivity(), VideoPlayerActivity.class);
                intent.putExtra("dk.jaldedex.video_title", this.videoData.title);
                intent.putExtra("dk.jaldedex.video_path", this.videoData.url);
                intent.putExtra("dk.jaldedex.video_id", this.videoData.getPageId());
                // The seek point is the position minus the offset, times 1000; position 90 and
                // offset 30 seek to 60000.
                intent.putExtra("dk.jaldedex.video_seek_to", (this.videoData.positionSeconds - this.videoData.offsetSeconds) * 1000);
                startActivity(intent);
            }
        } else {
            getBaseActivity().showAlertResource(R.string.video_no_signal_title,
                    R.string.video_no_signal_message, "video_no_signal");
        }
    }
}
