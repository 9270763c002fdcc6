package events

/**
 * An event named by its type (e.g. "GOOGLE_APPEND", "GOOGLE_ERROR") that may carry data, set by
 * [withData]; the Google photo import posts it to itself from its loading task.
 */
class CustomEvent(val type: String?) {
    var data: Any? = null
        private set

    fun withData(data: Any?): CustomEvent {
        this.data = data
        return this
    }
}
