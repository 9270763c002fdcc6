/*
 * Builds AuthRepository from ApiService, LegacyApiService and RegistrationApi through ApiModule,
 * passing all three along as given; a null result throws a NullPointerException.
 */
package app.di;

import wk.ApiService;

import pl.fenrira.core.feature.auth.common.data.RegistrationApi;
import pl.fenrira.core.utils.interfaces.LegacyApiService;

import auth.AuthRepository;

public abstract class AuthRepositoryProvider implements dagger.internal.Factory {
     public static AuthRepository provideAuthRepository(ApiService apiService, LegacyApiService legacyApiService, RegistrationApi registrationApi) {
            return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideAuthRepository(apiService,legacyApiService,registrationApi));
    }
}
