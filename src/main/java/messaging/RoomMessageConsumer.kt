package messaging

import app.message.Message

/** Marks a received chat message as consumed (seen) once it is shown. */
interface RoomMessageConsumer {
    fun consume(message: Message)
}
