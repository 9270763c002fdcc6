/*
 * Maps IN and OUT directions to strings; lookup falls back to the given default on null or unknown
 * input.
 */
package app.message

enum class MessageDirection(val value: String) {
    IN("IN"), OUT("OUT");

    companion object Lookup {
        fun fromValue(value: String?, def: MessageDirection): MessageDirection {
            return values().firstOrNull { it.value == value } ?: def
        }
    }
}
