/*
 * Builds RegistrationApi from the given OkHttpClient through ApiModule.provideAuthApi; a null
 * result throws a NullPointerException.
 */
package app.di;

import okhttp3.OkHttpClient;

import pl.fenrira.core.feature.auth.common.data.RegistrationApi;

public abstract class AuthDataProvider implements dagger.internal.Factory {
        public static RegistrationApi provideAuthData(OkHttpClient client) {
            return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAuthApi(client));
    }
}
