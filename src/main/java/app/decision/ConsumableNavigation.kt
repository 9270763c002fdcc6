/*
 * A navigation handle whose content is itself; create() starts a new handle in the Idle state.
 */
package app.decision

import pl.fenrira.core.models.ConsumableHandle

sealed class ConsumableNavigation : ConsumableHandle<ConsumableNavigation>() {

    override fun peekContent(): ConsumableNavigation = this

    class Idle : ConsumableNavigation()

    companion object {
        @JvmStatic
        fun create() = Idle()
    }
}
