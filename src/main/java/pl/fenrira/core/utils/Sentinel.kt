package pl.fenrira.core.utils

/**
 * Marker objects used to tell an absent value from an empty one.
 */
sealed interface Sentinel {

    object Absent : Sentinel

    object Empty : Sentinel
}
