package app.ui;

import dk.jaldedex.common.data.App;

/**
 * Stores true under the topic name, which is the key onItemClick checks before subscribing.
 */
public final class SaveFlagOnSuccess implements w4.d_2<Void> {
    public final String TOPIC;

    public SaveFlagOnSuccess(String topic) {
        this.TOPIC = topic;
    }

    @Override
    public final void b(w4.i_2<Void> task) {
        // remember the subscription once it succeeded
        if (task.m()) {
            App.getPrefs().edit().putBoolean(TOPIC, true).apply();
        }
    }
}
