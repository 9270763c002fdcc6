package pl.fenrira.core.models

/**
 * Location that has an id and a name.
 */
interface Location2 : Location1 {

    val id: Long

    val name: String?
}
