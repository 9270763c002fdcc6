package pl.fenrira.core.models

/**
 * Location known by its distance.
 */
interface Location5 : Location1 {
    val distance: Float
}
