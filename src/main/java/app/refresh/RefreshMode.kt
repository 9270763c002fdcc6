package app.refresh

/**
 * How a navigator refresh was asked for: R1 on its own (at most once a minute), R2 by the user
 * (every ten seconds, else a message).
 */
enum class RefreshMode {
    R1,
    R2,
}
