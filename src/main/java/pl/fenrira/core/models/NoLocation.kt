package pl.fenrira.core.models

/**
 * Singleton standing for the lack of a location, with id -1.
 */
object NoLocation : Location(-1L, "hell")
