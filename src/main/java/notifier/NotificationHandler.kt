package notifier

/** Receives the clicks and named actions of one shown notification. */
interface NotificationHandler {
    fun addActionHandler(name: String, block: (NotificationInfo) -> Boolean)
    fun setClickHandler(block: (NotificationInfo) -> Unit)
}
