package dk.jaldedex.common.data;

import w4.d_2;
import w4.i_2;

/**
 * Stores the task result in App.instanceId only when task.m() holds.
 */
public final class IdListener implements d_2<String> {
    @Override
    public final void b(i_2<String> task) {
        if(!task.m()) {
            task.h();
        } else {
            App.instanceId = task.i();
        }
    }
}
