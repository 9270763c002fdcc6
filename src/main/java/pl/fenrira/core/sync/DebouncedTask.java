/*
 * Coalesces rapid submissions into one delayed process call on the main looper. Each accepted
 * submit restarts the delayMs timer, and the latest pending value is processed when the timer
 * fires. Only a true return from process clears dirty.
 */
package pl.fenrira.core.sync;

import android.os.Handler;
import android.os.Looper;

public abstract class DebouncedTask {

    private int delayMs = 1000;
    private Object pendingValue;
    private Object sentValue;

    private boolean dirty;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runner = this::flush;

    public DebouncedTask(int delayMs) {
        this.delayMs = delayMs;
    }

    private void flush() {
        if (process(pendingValue)) {
            sentValue = pendingValue;
            dirty = false;
        }
    }

    private boolean setPendingValue(Object value) {
        if (this.pendingValue != value) {
            this.pendingValue = value;
            return true;
        }
        return false;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        process(pendingValue);
    }

    abstract boolean process(Object value);

    /**
     * Values are compared by reference, so an equal but distinct object restarts the timer. The
     * same object restarts it only while still dirty.
     */
    public void submit(Object value) {
        if (setPendingValue(value) || dirty) {
            dirty = true;
            handler.removeCallbacks(runner);
            handler.postDelayed(runner, delayMs);
        }
    }
}
