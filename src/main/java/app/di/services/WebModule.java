/*
 * Provides the WebContentProvider from NetworkModule.INSTANCE.createLocalStore with the
 * application. checkNotNullFromProvides throws NullPointerException on a null result.
 */
package app.di.services;

import android.app.Application;

import account.WebContentProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WebModule implements Factory<WebContentProvider> {

    public static WebContentProvider provideWebContentProvider(
            Application appContext) {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.createLocalStore(appContext));
    }
}
