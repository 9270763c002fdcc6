package pl.fenrira.core.utils

/**
 * Names under which an in-app notification is reported, one per notification type: once when it
 * is shown and once when it is opened.
 */
object StatNames {
    fun getNotificationNodeReceiveStatName(type: String): String = "notification_node_receive_$type"

    fun getNotificationNodeClickStatName(type: String): String = "notification_node_click_$type"
}
