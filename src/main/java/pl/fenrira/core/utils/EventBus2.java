/*
 * Keeps one shared MainThreadDispatcher that all three static accessors return. Its dispatch
 * delivers each event on the Android main thread: directly when called there, otherwise by posting
 * it to a main-looper Handler.
 */
package pl.fenrira.core.utils;

import android.os.Handler;
import android.os.Looper;

import eventbus.EventDispatcher;

public abstract class EventBus2 {

    /**
     * Created once when the class loads, so every caller of getInstance, getDefault or get shares
     * the same dispatcher.
     */
    private static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();

    /**
     * Dostarcz wspolne Bus'y
     *
     * @return obecny bus
     */
    public static MainThreadDispatcher getInstance() {
        return INSTANCE;
    }

    public static MainThreadDispatcher getDefault() {
        return INSTANCE;
    }

    public static MainThreadDispatcher get() {
        return INSTANCE;
    }

    /**
     * Dispatcher, ktory dostarcza eventy zawsze w glownym wątku
     */
    public static class MainThreadDispatcher extends EventDispatcher {

        private final Handler handler;

        public MainThreadDispatcher() {
            super();
            // Bound to the main looper, so runnables posted from any thread run on the main
            // thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void dispatch(final Object ev) {
            // On the main thread delivery is synchronous; from other threads it is queued and
            // happens after this call returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.dispatch(ev);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls EventDispatcher's dispatch directly, skipping the thread check of
                        // this override.
                        MainThreadDispatcher.super.dispatch(ev);
                    }
                });
            }
        }

    }

}
