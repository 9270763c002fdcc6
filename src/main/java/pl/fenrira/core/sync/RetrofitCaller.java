/*
 * Runs Retrofit calls through one shared ResponseCallback tied to a lifecycle owner. The
 * constructor registers as an observer, and the lifecycle event matching stopState (0 destroy, 1
 * stop, 2 pause) calls detach. detach cancels the current call, flags the callback cancelled and
 * unregisters; afterwards execute refuses work. Each execute may cancel the previous in-flight
 * call before enqueuing the new one. The callback marks the caller idle before handing results to
 * the subclass's handleResult.
 */
package pl.fenrira.core.sync;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.OnLifecycleEvent;

import logging.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Allows single call of given endpoint call,
 * even if previous call has not finished yet.
 * Supports lifecycle owner object to cancel call (so it does not hang forever) if some stage is reached.
 */
public class RetrofitCaller<T> implements androidx.lifecycle.LifecycleObserver {

    private static final int ON_DESTROY = 0;
    private static final int ON_STOP = 1;
    private static final int ON_PAUSE = 2;

    /**
     * new Handler() binds to the constructing thread's looper, so construction needs a thread that
     * has one.
     */
    private final Handler handler = new Handler();

    private ResponseCallback callback;
    private androidx.lifecycle.LifecycleOwner lifecycleOwner;
    private Call call;

    private int stopState = ON_DESTROY;
    private Runnable beforeCall;
    private boolean paused;
    private boolean detached;
    private int callCount;
    private boolean idle;
    private boolean cancelPrevious;

    private RetrofitCaller() {
    }

    public RetrofitCaller(ResponseCallback callback, androidx.lifecycle.LifecycleOwner lifecycleOwner, int stopState) {
        this(callback, lifecycleOwner, stopState, null);
    }

    public RetrofitCaller(ResponseCallback callback, androidx.lifecycle.LifecycleOwner lifecycleOwner, int stopState, Runnable beforeCall) {
        this.callback = callback;
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
        this.stopState = stopState;
        this.beforeCall = beforeCall;
        if (callback != null) {
            // The pre-callback sets idle before handleResult runs, so the caller already reads as
            // idle inside result handling.
            ResponseCallback.setPreCallback(callback,  () -> markIdle());
        }
        this.idle = true;
        this.cancelPrevious = true;
    }

    private void markIdle() {
        idle = true;
    }

    public void enqueue(Call call) {
        enqueueOnce(call, cancelPrevious);
    }

    public void enqueueOnce(Call call, boolean cancelCurrent) {
        execute(call, cancelCurrent, null);
    }

    public void execute(Call call, boolean cancelCurrent, Bundle extras) {
        if ((cancelPrevious || cancelCurrent) && callback != null) {
            ResponseCallback.setCancelled(callback, false);
        }
        if (paused) {
            paused = false;
        }
        if (detached) {
            Logger2.error("Must be attached caller!");
            return;
        }
        if (cancelPrevious && this.call != null) {
            this.call.cancel();
        }
        this.call = call;
        // Whether the next call cancels this one is decided by the flag passed now. Example:
        // enqueueOnce(a, false) then enqueue(b) passes false, so a keeps running, and every later
        // enqueue also stays non-cancelling.
        this.cancelPrevious = cancelCurrent;
        idle = false;

        if (beforeCall != null) {
            beforeCall.run();
        }
        // Extras live on the shared callback, so a later execute replaces the extras an earlier
        // call's response will receive. callback must be non-null here.
        callback.setExtras(extras);
        call.enqueue(callback);
        callCount++;
    }

    /**
     * Flags the callback cancelled before cancelling the call, so the failure caused by
     * cancellation never reaches handleResult.
     */
    public void detach() {
        detached = true;
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            ResponseCallback.setCancelled(callback, true);
            callback = null;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (stopState == ON_DESTROY) {
            detach();
        }
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
    void onPause() {
        if (stopState == ON_PAUSE) {
            detach();
        }
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
    void onStop() {
        if (stopState == ON_STOP) {
            detach();
        }
    }

    /**
     * success is true whenever onResponse fires, including non-2xx HTTP responses. It is false
     * only for transport failures.
     */
    public abstract static class ResponseCallback implements Callback {

        private Runnable preCallback;
        private Bundle extras;
        private boolean cancelled;

        static void setPreCallback(ResponseCallback callback, Runnable preCallback) {
            callback.preCallback = preCallback;
        }

        static void setCancelled(ResponseCallback callback, boolean cancelled) {
            callback.cancelled = cancelled;
        }

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        public abstract void handleResult(Call call, Response response, Throwable t, Bundle extras, boolean success);

        @Override
        public void onFailure(Call call, Throwable t) {
            // Failures from calls cancelled by a newer execute are dropped as well, since
            // Call.isCanceled is true for them.
            if (cancelled || call.isCanceled()) return;
            if (preCallback != null) preCallback.run();
            handleResult(call, null, t, extras, false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (cancelled) return;
            if (preCallback != null) preCallback.run();
            handleResult(call, response, null, extras, true);
        }
    }
}
