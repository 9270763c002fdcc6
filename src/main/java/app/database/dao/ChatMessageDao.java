/*
 * Declares chat message access: a Flow of all messages, a single insert returning a long, clear,
 * and deletion by userId.
 */
package app.database.dao;

import pl.fenrira.core.models.ChatMessage2;

public abstract class ChatMessageDao implements ClearableDao {
    abstract public kotlinx.coroutines.flow.Flow observeAll();

    abstract public long insert(ChatMessage2 model);

    @Override
    abstract public void clear();

    abstract public void deleteByUserId(int userId);

}
