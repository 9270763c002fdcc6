/*
 * Helpers for logging and crash reporting of a NavController back stack. Internal wrappers forward
 * to private functions that format the stack as display names joined by arrows, find a fragment's
 * primary navigation child, and watch back stack sizes. The watcher turns entry changes into stack
 * sizes and sets each one as an ErrorReporter custom key. It sets a second key only for sizes not
 * below the last one passed, and it runs in the fragment's lifecycle scope.
 */
package pl.renlabex.app.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.Logger2
import androidx.navigation.NavController
import androidx.navigation.NavDestination

internal fun NavController.describeBackstack(): String = formatBackstack()

internal fun resolveString(context: Context, destinationId: Int): String = lookupString(context, destinationId)

internal fun Fragment.getTopChild(): Fragment? = currentChildFragment()

internal fun Logger2.logBackstack(navController: NavController) {
    writeBackstack(this, navController)
}

internal fun NavController.observeBackstack(fragment: HelloNavHostFragment) {
    observeBackstackSizes(this, fragment)
}

private fun NavController.formatBackstack() =
    currentBackStack.value.joinToString(" -> ") { resolveString(context, it.destination.id) }

private fun lookupString(context: Context, destinationId: Int) =
    NavDestination.getDisplayName(context, destinationId)

private fun Fragment.currentChildFragment() = childFragmentManager.primaryNavigationFragment

private fun writeBackstack(logger: Logger2, navController: NavController) {
    logger.onSuccess("backstack: [${navController.formatBackstack()}]")
}

private fun observeBackstackSizes(navController: NavController, fragment: HelloNavHostFragment) {
    // Waits for one second without new entries before passing the latest one, so rapid navigation
    // records only the settled stack.
    val backstackFlow = navController.currentBackStackEntryFlow.debounce { DefaultTimeoutLambda.timeoutOf(it) }
    flow {
        // Each settled entry is swapped for the size of the whole current back stack, so the
        // values downstream are stack sizes.
        backstackFlow.collect(BackstackSizeCollector(this, navController))
    }
        .onEach { ErrorReporter.setCustomKey("current_backstack", it.toString()) }
        // a size below the last passed one counts as unchanged, so only new maxima get through
        .distinctUntilChanged { old, new -> DescendingComparator.isDescending(old, new) }
        .onEach { ErrorReporter.setCustomKey("max_backstack", it.toString()) }
        .launchIn(fragment.lifecycleScope)
}
