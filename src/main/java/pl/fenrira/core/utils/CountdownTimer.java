package pl.fenrira.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts the time since a start timestamp (epoch milliseconds) and hands the elapsed milliseconds
 * to its callback on the main thread every interval, from start until stop. Used by the cams room
 * for the stream's running time and by the guests sheet for the transmission's.
 */
public class CountdownTimer {

    public interface TickListener {
        void onTick(long elapsedMillis);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private final long intervalMillis;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            listener.onTick(Math.max(0, System.currentTimeMillis() - startTime));
            handler.postDelayed(this, intervalMillis);
        }
    };

    public CountdownTimer(TickListener listener, long intervalMillis) {
        this.listener = listener;
        this.intervalMillis = intervalMillis;
    }

    /** Starts (or restarts) counting from the given start timestamp; the first tick is immediate. */
    public void start(long startTime) {
        this.startTime = startTime;
        handler.removeCallbacks(tick);
        running = true;
        handler.post(tick);
    }

    /** A new start time (the room's stream start) restarts the count from it. */
    public void setStartTime(long startTime) {
        start(startTime);
    }

    /** The start timestamp the timer counts from. */
    public long getTime() {
        return startTime;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
