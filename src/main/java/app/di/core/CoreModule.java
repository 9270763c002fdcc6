/*
 * Provides the CoreService through CoreModule2.INSTANCE.createMessageReceiver, and
 * checkNotNullFromProvides throws NullPointerException if that returns null.
 */
package app.di.core;

import android.app.Application;

import app.gifts.CoreService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CoreModule implements Factory<CoreService> {

    public static CoreService provideCoreService(
            Application appContext) {
        return Preconditions.checkNotNullFromProvides(CoreModule2.INSTANCE.createMessageReceiver(appContext));
    }
}
