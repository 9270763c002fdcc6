/*
 * Returns the SessionRepository that ApiModule.provideFeedRepository builds from the
 * LegacyApiService and throws a NullPointerException if that result is null.
 */
package app.di;

import pl.fenrira.core.utils.interfaces.LegacyApiService;

import app.verify.SessionRepository;

public abstract class SessionProvider implements dagger.internal.Factory {

    public static SessionRepository provideSession(LegacyApiService legacyApiService) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideFeedRepository(legacyApiService));
    }
}
