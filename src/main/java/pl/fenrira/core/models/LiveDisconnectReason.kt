package pl.fenrira.core.models

enum class LiveDisconnectReason(val value: Int) {

    /**
     * Banned by moderator
     */
    BANNED_BY_MODERATOR(1),

    /**
     * Connection closed due to lack of activity
     */
    LACK_OF_ACTIVITY(99),

    /**
     * Kicked by moderator
     */
    KICKED_BY_MODERATOR(1301),

    /**
     * Kicked by streamer
     */
    KICKED_BY_STREAMER(1302),

    /**
     * Connection closed due to multiple connections
     */
    MULTIPLE_CONNECTIONS(1006),

    /**
     * User is blacklisted
     */
    BLACKLISTED(1401);

    companion object {
        /**
         * An unknown code yields default, which is null unless given.
         */
        fun parse(value: Int, default: LiveDisconnectReason? = null): LiveDisconnectReason? {
            return values().firstOrNull { it.value == value } ?: default
        }
    }
}
