/*
 * Supplies the ApiService built by ApiModule.provideSyncClient for the Application and throws a
 * NullPointerException when it is null.
 */
package app.di;

import android.app.Application;

import wk.ApiService;

public abstract class ApiServiceProvider implements dagger.internal.Factory {
    public static ApiService provideApiService(Application application){
        return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideSyncClient(application));
    }
}
