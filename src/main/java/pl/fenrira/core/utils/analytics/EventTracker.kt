/*
 * Defines the contract between event producers and a tracking backend: a current Screen that can
 * be read and set, and a track call for generic Event2 records made of a name with optional
 * action, label and value.
 */
package pl.fenrira.core.utils.analytics

interface EventTracker {
    val currentScreen: Screen?

    fun setCurrentScreen(screen: Screen)
    fun track(event: Event2)

    /**
     * Equality and hash cover both fields, so the same name with a different clsName counts as a
     * different screen.
     */
    data class Screen(
        val name: String,
        val clsName: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Screen) return false

            if (name != other.name) return false
            if (clsName != other.clsName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + clsName.hashCode()
            return result
        }

        override fun toString(): String {
            return "Screen(name=$name, clsName=$clsName)"
        }
    }

    interface Event2 {
        val name: String
        val action: String?
        val label: String?
        val value: Any?
    }
}
