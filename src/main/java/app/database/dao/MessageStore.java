package app.database.dao;

import java.util.List;

import pl.fenrira.core.models.MessageDiffData;
import oc.f_2;
import sb.d_2;

/**
 * Persistence operations for {@link MessageDiffData} entries.
 */
public interface MessageStore {

    Object a(List messages, d_2 $c);

    MessageDiffData b(long messageId, int userId);

    f_2 c(int userId);

    void d(long messageId);

    Object e(MessageDiffData message, d_2 $c);

    Object f(MessageDiffData message, d_2 $c);

    void g(int userId);

    /**
     * Takes no user id, so it is not scoped to a single user.
     */
    f_2 h();
}
