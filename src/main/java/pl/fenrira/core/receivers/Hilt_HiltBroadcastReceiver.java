/*
 * Base broadcast receiver that injects its dependencies through the generated ReceiverComponent on
 * the first onReceive. The volatile flag and the lock form a double-checked guard, so injection
 * runs once per instance even if broadcasts overlap. A subclass that overrides onReceive must call
 * super.onReceive or injectIfNeeded before touching injected fields.
 */
package pl.fenrira.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import app.actions.ReceiverComponent;

public abstract class Hilt_HiltBroadcastReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object componentLock = new Object();

    protected void injectIfNeeded(Context context) {
        if (!injected) {
            synchronized (componentLock) {
                if (!injected) {
                    ((ReceiverComponent) BroadcastReceiverComponentManager.generatedComponent(context))
                            .inject(UnsafeCasts.unsafeCast(this));
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        injectIfNeeded(context);
    }
}
