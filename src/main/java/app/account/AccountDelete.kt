/*
 * Holds an account id and label as a keyed item; equality and hashing use both fields, while the
 * key uses only the id.
 */
package app.account

import pl.fenrira.core.utils.interfaces.KeyedItem

class AccountDelete(val id: Int, val label: String) : KeyedItem {
    /**
     * The key is never null here, though the interface type allows null.
     */
    override val key: Int?
        get() = id

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountDelete) return false

        if (id != other.id) return false
        if (label != other.label) return false

        return true
    }

    override fun toString(): String {
        return "AccountDelete(id=$id, label=$label)"
    }
}
