/*
 * Provides the AsyncRequest by handing the PreferencesRepository to
 * NetworkModule.INSTANCE.createPreferencesAdapter. A null result makes checkNotNullFromProvides
 * throw NullPointerException.
 */
package app.di.services;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import pl.fenrira.core.utils.interfaces.AsyncRequest;
import settings.prefs.PreferencesRepository;

public abstract class ResourceModule implements Factory<AsyncRequest> {

    public static AsyncRequest provideAsyncRequest(PreferencesRepository prefs) {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.createPreferencesAdapter(prefs));
    }
}
