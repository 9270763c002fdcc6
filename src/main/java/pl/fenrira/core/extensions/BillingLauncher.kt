package pl.fenrira.core.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Runs a step of a screen's billing flow on the main thread, for as long as the screen lives. */
object BillingLauncher {
    @JvmStatic
    fun launch(owner: LifecycleOwner, block: suspend () -> Unit) {
        owner.lifecycleScope.launch { block() }
    }
}
