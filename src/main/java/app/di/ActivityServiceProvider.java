/*
 * Supplies an AuthenticatorSource for an Activity from ActivityScopeProvider and throws a
 * NullPointerException if that yields null.
 */
package app.di;

import android.app.Activity;

import auth2.AuthenticatorSource;

public abstract class ActivityServiceProvider implements dagger.internal.Factory {
    public static AuthenticatorSource provideActivityService(Activity activity) {
          return dagger.internal.Preconditions.checkNotNullFromProvides(ActivityScopeProvider.INSTANCE.getActivityScope(activity));
    }
}
