/*
 * Injects dependencies into a GiftedStarReceiver the first time a broadcast arrives. A volatile
 * flag with double-checked locking makes the component lookup and injection run once, even when
 * broadcasts race.
 */
package pl.fenrira.core.receivers;

import android.content.Context;
import android.content.Intent;

import dagger.hilt.internal.UnsafeCasts;

import injection.GiftedStarReceiverInjector;

public abstract class Hilt_GiftedStarReceiver extends HiltBroadcastReceiver {
    private volatile boolean injected = false;
    private final Object lock = new Object();

    @Override
    protected void injectIfNeeded(Context context) {
        if (!this.injected) {
            synchronized (this.lock) {
                if (!this.injected) {
                    ((GiftedStarReceiverInjector) dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager.generatedComponent(context))
                            .injectGiftedStarReceiver((GiftedStarReceiver) UnsafeCasts.unsafeCast(this));
                    this.injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection comes before the superclass call, so injected fields are in place by the time
        // the parent handles the broadcast.
        injectIfNeeded(context);
        super.onReceive(context, intent);
    }
}
