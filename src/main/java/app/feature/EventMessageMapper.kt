package app.feature

import pl.fenrira.core.models.Event

/**
 * Mapping object that extracts the message from the event.
 */
internal object EventMessageMapper {
    /**
     * Returns the event's message field unchanged, doing no formatting or null handling.
     */
    fun messageOf(event: Event): String? = event.message
}
