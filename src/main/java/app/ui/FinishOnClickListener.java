package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen when the dialog's button is pressed.
 */
final public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public FinishOnClickListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
