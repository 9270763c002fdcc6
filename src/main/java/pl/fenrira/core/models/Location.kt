package pl.fenrira.core.models

/** A place known by its id and name; the base of the regional, closest and requested locations. */
open class Location(override val id: Long, override val name: String) : Location2 {
    override fun equals(other: Any?): Boolean =
        other is Location && other.javaClass == javaClass && other.id == id && other.name == name

    override fun hashCode(): Int = 31 * id.hashCode() + name.hashCode()

    override fun toString(): String = name
}
