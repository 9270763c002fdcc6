/*
 * Returns the result of ApiModule.provideCredentialStorage for the Application as a FlowRepository
 * and throws when it is null.
 */
package app.di;

import android.app.Application;

import auth2.FlowRepository;

public abstract class CoreServiceProvider implements dagger.internal.Factory {
    public static FlowRepository provideCoreService(Application application){
        return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideCredentialStorage(application));
    }
}
