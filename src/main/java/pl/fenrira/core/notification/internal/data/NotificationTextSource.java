package pl.fenrira.core.notification.internal.data;

/**
 * Supplies the title and message text for notifications.
 */
public interface NotificationTextSource {

    String getTitle(String conversationName);

    String getMessage(String senderName, String messageBody, String giftName, int quantity);
}
