/*
 * Reply whose result holds a list of notifications.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.NotificationData;

public final class NotificationsApiResponse extends Api2Response<NotificationsApiResponse.Result> {
    public static final class Result {
        /**
         * Starts as an empty list, so a reply without "notifications" still gives a non-null list.
         */
        private final List<NotificationData> notifications = CollectionsKt.emptyList();

        public final List<NotificationData> getNotifications() {
            return notifications;
        }
    }
}
