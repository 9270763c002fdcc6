package app.di.services;

import app.settings.api.AccountSettingsApi;
import common.AppContextHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides AccountSettingsApi from the AppContextHolder; a null return throws rather than being
 * injected.
 */
public abstract class ProfileModule implements Factory<AccountSettingsApi> {

    public static AccountSettingsApi provideAccountSettingsApi(AppContextHolder session) {
        return Preconditions.checkNotNullFromProvides(DaggerFactory.INSTANCE.provideAccountSettingsApi(session));
    }
}
