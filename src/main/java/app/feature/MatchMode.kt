package app.feature

/** Whether voting is offered only on profiles that match the user's search filter (Respect) or on any (Ignore). */
enum class MatchMode {
    Respect,
    Ignore,
}
