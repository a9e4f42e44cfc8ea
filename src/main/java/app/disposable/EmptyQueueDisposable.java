package app.disposable;

import io.reactivex.rxjava3.operators.QueueDisposable;

/** Represents a fuseable but empty queue and disposable. */
public enum EmptyQueueDisposable implements QueueDisposable<Object> {
    /**
     * Both constants behave identically, except that NEVER never reports itself disposed.
     */
    INSTANCE,
    NEVER;
    @Override public void dispose() {
        // Nothing to release
    }
    @Override public boolean isDisposed() {
        // Nothing is ever held; INSTANCE counts as disposed, NEVER never does
        return this == INSTANCE;
    }
    @Override public int requestFusion(int mode) {
        // Only bit 2 of the requested mode is granted
        return mode & 2;
    }
    @Override public boolean offer(Object v) {
        // Nothing may be enqueued into a queue that is always empty.
        throw new UnsupportedOperationException("Should not be called!");
    }
    @Override public boolean offer(Object v1, Object v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
    @Override public Object poll() {
        // Null means no item, matching isEmpty always returning true.
        return null;
    }
    @Override public boolean isEmpty() {
        // Never holds an item
        return true;
    }
    @Override public void clear() {
        // Nothing to clear
    }
}
