/*
 * Provides the LabelProvider by passing the application to NetworkModule.INSTANCE.createUiHelper,
 * throwing NullPointerException if that returns null.
 */
package app.di.services;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import pl.fenrira.core.ui.interfaces.LabelProvider;

public abstract class UiModule implements Factory<LabelProvider> {
    public static LabelProvider provideLabelProvider(Application appContext) {
        return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.createUiHelper(appContext));
    }
}
