package app.di;

import android.app.Activity;

import auth2.AuthenticatorSource;

public abstract class ActivityServiceProvider implements a9.d_2 {
    /**
     * Binding for AuthenticatorSource that is scoped to the given activity.
     */
    public static AuthenticatorSource provideActivityService(Activity activity) {
          return a9.c_2.c(ActivityScopeProvider.INSTANCE.provideActivityService(activity));
    }
}
