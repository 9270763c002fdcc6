package app.database.dao;

import java.util.List;

import pl.fenrira.core.models.MessageDiffData;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;

/**
 * Persistence operations for {@link MessageDiffData} entries.
 */
public interface MessageStore {

    Object a(List messages, Continuation $c);

    MessageDiffData b(long messageId, int userId);

    Flow c(int userId);

    void d(long messageId);

    Object e(MessageDiffData message, Continuation $c);

    Object f(MessageDiffData message, Continuation $c);

    void g(int userId);

    /**
     * Takes no user id, so it is not scoped to a single user.
     */
    Flow h();
}
