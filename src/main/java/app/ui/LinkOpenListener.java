/*
 * On click, asks Android to view the event's phone field parsed as a URI, then logs the browser
 * open under the event's title.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.ResultActivity;

/**
 * OK of the results screen's app message: opens the link the event gives (its phone field) in
 * the browser.
 */
final public class LinkOpenListener implements DialogInterface.OnClickListener {
    public final ResultActivity activity;

    public LinkOpenListener(ResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.event.phone)));
            BaseActivity.logBrowserEvent("results_app_message", activity.event.title);
        } catch (ActivityNotFoundException e) {
            activity.showToast(Toast.LENGTH_LONG, "You don't have any browser to open web pages");
        }
    }
}
