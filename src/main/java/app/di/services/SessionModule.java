/*
 * Provides the PreferencesRepository from the application and the AccountSettingsApi through
 * NetworkModule.INSTANCE.createPreferencesRepository. The account API must therefore be available
 * before the preferences can be built. A null result from the factory throws NullPointerException.
 */
package app.di.services;

import android.app.Application;

import app.settings.api.AccountSettingsApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import settings.prefs.PreferencesRepository;

public abstract class SessionModule implements Factory<PreferencesRepository> {

    public static PreferencesRepository providePreferencesRepository(Application appContext,
                                                                     AccountSettingsApi account) {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.createPreferencesRepository(appContext, account));
    }
}
