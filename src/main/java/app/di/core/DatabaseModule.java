/*
 * Provides the ChatDataSource by passing the application, database, fetcher, session, serializer
 * and CoreService, unchanged and in that order, to CoreModule2.INSTANCE.createMessageRepository.
 */
package app.di.core;

import android.app.Application;

import app.gifts.CoreService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.Serializer;
import pl.fenrira.core.utils.interfaces.ChatDataSource;
import pl.fenrira.core.utils.interfaces.ExtendedFetcher;
import pl.fenrira.core.utils.interfaces.SessionRepository;

public abstract class DatabaseModule implements Factory<ChatDataSource> {

    public static ChatDataSource provideChatDataSource(Application application,
                                                       AppDatabase database,
                                                       ExtendedFetcher fetcher,
                                                       SessionRepository session,
                                                       Serializer decoder,
                                                       CoreService datingRemote) {
        // checkNotNullFromProvides returns the repository as it is, or throws NullPointerException
        // when the factory returns null. A missing repository therefore fails at injection time
        // and not at first use.
        return Preconditions.checkNotNullFromProvides(CoreModule2.INSTANCE.createMessageRepository(application, database, fetcher, session, decoder, datingRemote));
    }
}
