package dk.jaldedex.common.data;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stores the task result in App.instanceId only when the task succeeded.
 */
public final class IdListener implements OnCompleteListener<String> {
    @Override
    public final void onComplete(Task<String> task) {
        if(!task.isSuccessful()) {
            Log.w("IdListener", "Instance id task failed", task.getException());
        } else {
            App.instanceId = task.getResult();
        }
    }
}
