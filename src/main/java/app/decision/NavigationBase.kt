/*
 * A self-typed base, so peekContent returns each handle as its concrete type.
 */
package app.decision

import pl.fenrira.core.models.ConsumableHandle

abstract class NavigationBase<T : NavigationBase<T>> : ConsumableHandle<T>() {
    @Suppress("UNCHECKED_CAST")
    override fun peekContent(): T = this as T
}
