package app.contactdata

/** Which contacts a removal takes off the list, by user id. */
sealed class RemovalMethod {
    object All : RemovalMethod()
    data class Single(val id: Int) : RemovalMethod()
    data class Multiple(val ids: List<Int>) : RemovalMethod()
}
