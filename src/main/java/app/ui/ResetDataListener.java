package app.ui;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

import app.results.AppConfig;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.data.App;

/**
 * Reset of the app's data: wipes the downloaded config and data files, the image cache and the
 * stored settings, then starts the app again from the home screen, which reads the config anew.
 */
final public class ResetDataListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public ResetDataListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.clear(activity);
        App.deleteRecursive(new File(App.getCacheDirPath()));
        App.getPrefs().edit().clear().commit();
        App.config = null;
        App.eventData = null;
        App.selectedEventId = 0;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
