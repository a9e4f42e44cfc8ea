/*
 * Completion listener that records a successful task by setting a true preference under the key it
 * was built with; a failed task leaves the preference untouched.
 */
package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dk.jaldedex.common.data.App;

public final class SaveFlagOnSuccess implements OnCompleteListener<Void> {
    public final String TOPIC;

    public SaveFlagOnSuccess(String topic) {
        this.TOPIC = topic;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        // remember the subscription once it succeeded
        if (task.isSuccessful()) {
            App.getPrefs().edit().putBoolean(TOPIC, true).apply();
        }
    }
}
