/*
 * Dagger factory that provides a LocationProvider2 built by DependencyProvider from the
 * Application.
 */
package di;

import android.app.Application;

import app.location.LocationProvider2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AppModule implements Factory {
    public static LocationProvider2 provideAppComponent(Application application) {
        // checkNotNullFromProvides throws a NullPointerException if create returns null.
        return Preconditions.checkNotNullFromProvides(DependencyProvider.INSTANCE.create(application));
    }
}
