/*
 * Supplies a Flow of unread counts for the given integer id.
 */
package app.cams;

import kotlinx.coroutines.flow.Flow;

public interface UnreadCountProvider {
    Flow getUnreadCount(int id);
}
