/*
 * Dialog click handler that asks the system, through ActivityCompat, for the
 * write-external-storage permission on behalf of the ParticipantActivity.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import dk.jaldedex.common.activities.ParticipantActivity;

final public class WriteStoragePermissionListener implements DialogInterface.OnClickListener {

    public final ParticipantActivity activity;
    public final String permission;
    public final int requestCode;

    public WriteStoragePermissionListener(ParticipantActivity activity) {
        super();
        this.activity = activity;
        this.permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The system echoes this code back to the activity's permission-result callback, which
        // lets that callback tell this request apart from others.
        this.requestCode = 1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
    }
}
