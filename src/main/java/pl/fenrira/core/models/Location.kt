package pl.fenrira.core.models

/**
 * A place known by its id and name; the base of the regional, closest and requested locations.
 * Its own fields are transient: the subclasses hold the id and name that Gson reads.
 */
open class Location(@Transient override val id: Long, @Transient override val name: String) : Location2 {
    override fun equals(other: Any?): Boolean =
        other is Location && other.javaClass == javaClass && other.id == id && other.name == name

    override fun hashCode(): Int = 31 * id.hashCode() + name.hashCode()

    override fun toString(): String = name
}
