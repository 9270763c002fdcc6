/*
 * Starts a service after a delay from a main-thread Handler, retrying on failure, and ties pending
 * attempts to a Lifecycle. ON_STOP cancels queued attempts and ON_DESTROY detaches the observer.
 * Below API 26 the service starts at once with no delay.
 */
package pl.fenrira.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import logging.Logger2;

public final class ResumingServiceManager implements LifecycleObserver {

    private final Handler handler;
    private final Lifecycle lifecycle;

    /**
     * Set once a start succeeds, so a queued run that still fires does nothing.
     */
    private boolean started;
    private Runnable pendingStart;
    private int retryCount;

    public static ResumingServiceManager create(Lifecycle lifecycle) {
        return new ResumingServiceManager(lifecycle);
    }

    private ResumingServiceManager(Lifecycle lifecycle) {
        handler = new Handler(Looper.getMainLooper());
        this.lifecycle = lifecycle;
    }

    public ComponentName startServiceDelayed(final Context context, final Intent intent, final int delay) {
        // Below API 26 this returns startService's own result with no lifecycle binding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return context.startService(intent);
        if (intent == null)
            return null;
        started = false;
        // Observing the lifecycle lets ON_STOP cancel queued attempts.
        lifecycle.addObserver(this);
        ComponentName componentName = intent.getComponent();
        // Retries the start every 500 ms; gives up and rethrows after the third failure
        pendingStart = new Runnable() {
            @Override
            public void run() {
                if (!started)
                    try {
                        context.startService(intent);
                        started = true;
                        Logger2.d("ResumingService: Success -> %d:%s", retryCount, componentName != null ? componentName.toString() : "*");
                        // After success it cancels any remaining posts and detaches itself.
                        onStop();
                        onDestroy();
                    } catch (Exception e) {
                        Logger2.error("ResumingService: Failure -> %d:%s", retryCount, componentName != null ? componentName.toString() : "*");
                        // For a fresh manager started through startServiceByClass, attempts fall
                        // at about 250, 750 and 1250 ms; the third failure makes retryCount 3 and
                        // the exception is rethrown.
                        if (++retryCount > 2) {
                            onStop();
                            onDestroy();
                            throw e;
                        }
                        handler.postDelayed(this, 500);
                    }
            }
        };
        handler.postDelayed(pendingStart, delay);
        // Returns the intent's component immediately, before any attempt runs; it is null if the
        // intent names none.
        return componentName;
    }

    public ComponentName startServiceByClass(final Context context, Class cls) {
        return startServiceDelayed(context, new Intent(context, cls), 250);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        lifecycle.removeObserver(this);
        pendingStart = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        // A null token removes every pending callback on this instance's private handler, which
        // holds only its own attempts.
        handler.removeCallbacksAndMessages(null);
    }
}
