/*
 * Models the outcome of an operation identified by a string key, either success or failure with an
 * optional message. Both variants compare by value, and because the interface is sealed, a when
 * over KeyedResult can list both cases with no else branch.
 */
package pl.fenrira.core.ui.interfaces

sealed interface KeyedResult {

    val key: String

    class Successful(override val key: String) : KeyedResult {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Successful) return false
            if (key != other.key) return false
            return true
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun toString(): String {
            return "Successful(key=$key)"
        }
    }

    /**
     * Two failures with the same key but different messages are not equal; a null message hashes
     * as 0.
     */
    class Failed(override val key: String, val message: String?) : KeyedResult {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failed) return false
            if (key != other.key) return false
            if (message != other.message) return false
            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + (message?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Failed(key=$key, message=$message)"
        }
    }
}
