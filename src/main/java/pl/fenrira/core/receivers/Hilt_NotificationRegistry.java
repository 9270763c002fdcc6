/*
 * Base receiver for the notification registry that performs Hilt injection through
 * NotificationRegistryComponent when the first broadcast arrives. A volatile flag checked before
 * and after taking the lock makes injection happen once per instance under concurrent broadcasts.
 * Overriding subclasses have to reach injectIfNeeded, directly or via super.onReceive, before
 * using injected members.
 */
package pl.fenrira.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import app.actions.NotificationRegistryComponent;

public abstract class Hilt_NotificationRegistry extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object componentLock = new Object();

    protected void injectIfNeeded(Context context) {
        if (!injected) {
            synchronized (componentLock) {
                if (!injected) {
                    ((NotificationRegistryComponent) BroadcastReceiverComponentManager.generatedComponent(context))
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
