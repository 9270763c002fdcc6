/*
 * Declares the storage calls for MessageDiffData entries: suspend-style insert and update methods
 * that answer through a Continuation, blocking lookup and delete methods that take user ids and
 * datetimes, and Flows for watching one user's entries or all of them.
 */
package app.database.dao;

import java.util.List;

import pl.fenrira.core.models.MessageDiffData;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;

/**
 * Persistence operations for {@link MessageDiffData} entries.
 */
public interface MessageStore {

    Object insertMessages(List<MessageDiffData> messages, Continuation<? super List<Long>> $c);

    MessageDiffData findMessage(long messageId, int userId);

    Flow observeMessages(int userId);

    void deleteByDatetime(long messageId);

    Object updateMessageDiff(MessageDiffData message, Continuation<? super kotlin.Unit> $c);

    Object insertMessageDiff(MessageDiffData message, Continuation<? super kotlin.Unit> $c);

    void deleteAllForUser(int userId);

    void deleteMessage(int userId, long datetime);

    Flow observeMessageDiffs();
}
