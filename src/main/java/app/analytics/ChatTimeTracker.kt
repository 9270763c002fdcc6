/*
 * Measures how long a chat room stays open and reports that time as an analytics event in whole
 * minutes. handle starts timing a room, first reporting any timing still running, and stop reads
 * the clock again and sends the elapsed time with the room as label. A startTime of zero means
 * nothing is being timed.
 */
package app.analytics

import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.util.concurrent.TimeUnit

class ChatTimeTracker(private val appEventsTracker: EventTracker, private val timeProvider: TimeProvider) :
    Worker {

    private var startTime: Long = 0

    private var roomName: String? = null

    override fun handle(roomName: String) {
        // Calling handle twice without stop reports the earlier room before the new one starts.
        if(startTime > 0) {
            stop()
        }
        startTime = timeProvider.now()
        this.roomName = roomName
    }

    override fun stop() {
        // nothing is being measured
        if(startTime <= 0)
            return
        val end = timeProvider.now()
        val durationMillis = end - startTime
        // If the clock did not move forward, startTime is kept, so the measurement stays running.
        if(durationMillis <= 0)
            return
        startTime = 0
        if(roomName == null)
            return
        // toMinutes truncates, so 90,000 ms reports 1 and anything under a minute reports 0.
        val event = EventImpl("measure_time", roomName, TimeUnit.MILLISECONDS.toMinutes(durationMillis))
        appEventsTracker.track(event)
    }

    private data class EventImpl(
        override val action: String,
        override val label: String?,
        override val value: Any?
    ) : EventTracker.Event2 {
        override val name: String
            get() = "app_chat_time"
    }

}
