/*
 * Adds no members; joins ProposalWriter and OnlineUser into one abstract type.
 */
package app.database.dao;

import pl.fenrira.core.sync.OnlineStatusUpdater.OnlineUser;

public abstract class SyncChatMessageDao implements ProposalWriter, OnlineUser {
}
