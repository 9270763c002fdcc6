package app.feed

/** Hands out the in-app notification sinks, one shared sink per tag (untagged: the main screen's). */
object NotificationSinkFactory {
    private const val CAPACITY = 16
    private val sinks = HashMap<String?, NotificationSink>()

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun create(tag: String? = null): NotificationSink = sinks.getOrPut(tag) { NotificationBuffer(CAPACITY, tag) }
}
