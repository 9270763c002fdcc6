package pl.fenrira.core.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 starts, 1 stops, and 2 fires a tick and queues the next one after intervalMs.
 */
public final class IntervalTimer extends Handler {

    private int intervalMs;
    private long startTime;
    private boolean running;
    private Runnable tick;

    public interface ElapsedListener {
        void onElapsed(final long elapsed);
    }

    /**
     * The handler runs on the looper of the constructing thread, which must have one.
     */
    public IntervalTimer(final ElapsedListener listener, final int intervalMs) {
        super();
        setListener(listener);
        this.intervalMs = intervalMs;
    }

    private void notifyListener(final ElapsedListener listener) {
        listener.onElapsed(elapsed());
    }

    /**
     * Zwroc upłynięty od startu czas
     *
     * @return czas w ms
     */
    public long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Sprawdz, czy timer jest wlaczony
     *
     * @return true - jesli wlaczony
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Wystartuj timera po 30ms
     */
    public void start() {
        // The stop message is handled before the delayed startNow, so running is already false and
        // the start time is reset.
        stop();
        postDelayed(this::startNow, 30L);
    }

    /**
     * Ustaw listenera
     *
     * @param listener listener do powiadomienia lub null
     */
    public void setListener(final ElapsedListener listener) {
        if (listener != null) {
            tick = () -> notifyListener(listener);
        } else {
            tick = null;
        }
    }

    /**
     * Wystartuj timera natychmiast
     */
    public void startNow() {
        startAt(System.currentTimeMillis());
    }

    /**
     * Wystartuj timera o określonym czasie
     *
     * @param time czas rozpoczecia
     */
    public void startAt(final long time) {
        // Running turns true only when message 0 is handled, not here, so a message 0 still
        // queued counts as started too.
        if (!running && !hasMessages(0)) {
            startTime = time;
            sendEmptyMessage(0);
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                running = true;
                sendEmptyMessage(2);
                break;
            case 1:
                removeMessages(2);
                running = false;
                if (tick != null) {
                    removeCallbacks(tick);
                }
                break;
            case 2:
                if (tick != null) {
                    post(tick);
                }
                // Each delay counts from when this tick was handled, so ticks drift by the
                // handling time.
                sendEmptyMessageDelayed(2, intervalMs);
                break;
        }
    }

    /**
     * Zatrzymaj timera
     */
    public void stop() {
        // A start still pending (the delayed startNow or message 0) is dropped too.
        removeCallbacksAndMessages(null);
        if (running) {
            sendEmptyMessage(1);
        }
    }

}
