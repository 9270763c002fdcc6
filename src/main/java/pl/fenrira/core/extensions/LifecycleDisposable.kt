/*
 * Holds at most one dispose action bound to a LifecycleCoroutineScope. invokeOnDispose replaces
 * any earlier block, and onDispose runs the current block with that scope and then clears it. A
 * second onDispose therefore does nothing until a new block is set.
 */
package pl.fenrira.core.extensions

import androidx.lifecycle.LifecycleCoroutineScope
import pl.fenrira.core.utils.interfaces.Disposable

internal class LifecycleDisposable(private val lifecycleCoroutineScope: LifecycleCoroutineScope) : ItemCallback, Disposable {

    private var disposable: Disposable? = null

    override fun invokeOnDispose(block: (scope: LifecycleCoroutineScope) -> Unit) {
        disposable = DisposeAction(block, lifecycleCoroutineScope)
    }

    override fun onDispose() {
        disposable?.onDispose()
        disposable = null
    }

    private class DisposeAction(
        private val block: (scope: LifecycleCoroutineScope) -> Unit,
        private val scope: LifecycleCoroutineScope
    ) : Disposable {
        override fun onDispose() = block(scope)
    }
}
