/*
 * Completes the push-token request started in App.onCreate: a failure is logged as a warning with
 * the task's exception, and a success replaces the "0" placeholder in App.pushToken.
 */
package dk.jaldedex.common.data;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stores the task result in App.pushToken only when the task succeeded.
 */
public final class TokenListener implements OnCompleteListener<String> {
    @Override
    public final void onComplete(Task<String> task) {
            if (!task.isSuccessful()) {
                Log.w("TokenListener", "Fetching push token failed", task.getException());
            }
            else {
            App.pushToken = task.getResult();
            }
        }
}
