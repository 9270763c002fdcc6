/*
 * Binds the generic BaseDao contract to NotificationData for notification storage.
 */
package app.database.dao;

import pl.fenrira.core.models.NotificationData;

public abstract class NotificationDaoBase implements BaseDao<NotificationData> {
}
