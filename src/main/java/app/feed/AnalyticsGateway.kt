package app.feed

/** Receives the life steps of each notification, keyed by a stat name or message id. */
interface AnalyticsGateway {
    enum class Action { RECEIVED, NO_PERMISSION, CREATED, SEND, OPEN, CANCELED_BY_USER, TIMEOUT }

    fun track(action: Action, name: String)
}
