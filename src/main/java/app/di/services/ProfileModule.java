/*
 * Builds the AccountSettingsApi from the injected OkHttpClient through
 * NetworkModule.INSTANCE.createApi. A null result makes checkNotNullFromProvides throw
 * NullPointerException.
 */
package app.di.services;

import app.settings.api.AccountSettingsApi;
import okhttp3.OkHttpClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProfileModule implements Factory<AccountSettingsApi> {

    public static AccountSettingsApi provideAccountSettingsApi(OkHttpClient client) {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.createApi(client));
    }
}
