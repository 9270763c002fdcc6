/*
 * Declares message storage operations, almost all scoped by a conversation id: saving, fetching,
 * observing, counting and deleting messages, and reading the lowest and highest ids.
 * observeMessages returns a Flow for ongoing observation of one conversation.
 */
package app.database.dao;

import java.util.List;

import pl.fenrira.core.models.MessageData;

/**
 * Message storage. Methods that take a Continuation are suspending, and the others run synchronously.
 */
public interface MessageDao {

    /**
     * The Object result follows Kotlin's continuation convention: it is either the result or the
     * coroutine suspension marker.
     */
    Object saveMessages(List messages, kotlin.coroutines.Continuation continuation);

    MessageData getMessage(long messageId, int conversationId);

    kotlinx.coroutines.flow.Flow observeMessages(int conversationId);

    List getMessages(int conversationId);

    void deleteMessages(int chatId);

    int getCount(int conversationId);

    void updateMessageStatus(int messageId, long conversationId, int chatId);

    long insertMessage(MessageData message);

    long getMinId(int conversationId);

    long getMaxId(int conversationId);

    Object updateMessage(MessageData message, kotlin.coroutines.Continuation continuation);

    int getUnreadCount(int conversationId);

    int countMessages(int conversationId);
}
