package app.di;

import pl.fenrira.core.utils.interfaces.LegacyApiService;

import app.verify.SessionRepository;

public abstract class SessionProvider implements a9.d_2 {

    /**
     * Binding for SessionRepository that is built from the legacy API service.
     */
    public static SessionRepository provideSession(LegacyApiService legacyApiService) {
        return a9.c_2.c(ApiModule.INSTANCE.provideSession(legacyApiService));
    }
}
