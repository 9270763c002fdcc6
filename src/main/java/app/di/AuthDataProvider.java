package app.di;

import appcontext.AppContextHolder;

import pl.fenrira.core.feature.auth.common.data.RegistrationApi;

/**
 * Binding for RegistrationApi that hands out the value built by ApiModule.
 */
public abstract class AuthDataProvider implements a9.d_2 {
        public static RegistrationApi provideAuthData(AppContextHolder context) {
            return a9.c_2.c(ApiModule.INSTANCE.provideAuthData(context));
    }
}
