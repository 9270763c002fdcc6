package notifier

/** The notification a handler's callbacks are given. */
interface NotificationInfo
