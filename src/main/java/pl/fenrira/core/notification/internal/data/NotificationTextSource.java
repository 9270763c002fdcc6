/*
 * Supplies notification title and message text for a notification type.
 */
package pl.fenrira.core.notification.internal.data;

public interface NotificationTextSource {

    String buildTitle(String type);

    String buildMessage(String type, String name, String gender, int count);
}
