/*
 * Provides the SendRepository from CoreModule2.INSTANCE.createFeatureFactory, failing with
 * NullPointerException if that returns null.
 */
package app.di.core;

import app.messaging.room.SendRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsModule implements Factory<SendRepository> {

    public static SendRepository provideSendRepository() {
        return Preconditions.checkNotNullFromProvides(CoreModule2.INSTANCE.createFeatureFactory());
    }
}
