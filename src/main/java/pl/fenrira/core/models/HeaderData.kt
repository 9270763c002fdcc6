/*
 * A header title with a count of new items. Equality and hashing use both fields, and equals
 * requires the same runtime class, so a subclass never equals a base instance.
 */
package pl.fenrira.core.models

open class HeaderData(
    open val title: String?,
    open val newCount: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as HeaderData
        if (title != other.title) return false
        return newCount == other.newCount
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + newCount
        return result
    }
}
