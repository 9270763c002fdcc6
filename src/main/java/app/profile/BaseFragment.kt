/*
 * Ties a fragment's view to a StateViewModel. Once the view exists, it collects the view model's
 * state, event and message flows in the view lifecycle scope. Subclasses supply the view model and
 * react through handleEvent and onStateUpdate, and messages become long toasts.
 */
package app.profile

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.ui.interfaces.TextProvider

abstract class BaseFragment(@LayoutRes private val layoutId: Int) :
    Fragment(layoutId) {

    private val defaultLifecycleState = Lifecycle.State.STARTED

    protected abstract fun getViewModel(): StateViewModel
    /**
     * Collection runs while the view lifecycle is at least this state, which is STARTED unless
     * overridden.
     */
    protected open fun getLifecycleState(): Lifecycle.State = defaultLifecycleState

    @CallSuper
    protected open fun showMessage(message: TextProvider) {
        // Throws IllegalArgumentException when the fragment has no context, before any text is
        // resolved.
        requireNotNull(context) { "Context is required!" }
        // A null text from the provider shows no toast.
        message.getText(requireContext())?.let {
            Toast.makeText(
                requireContext(),
                it,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    protected abstract suspend fun handleEvent(event: Any?)
    protected open fun onStateUpdate(state: Any?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collectors when the lifecycle drops below the state
            // and runs collectState again when it returns, so nothing is collected in between.
            viewLifecycleOwner.repeatOnLifecycle(getLifecycleState()) {
                collectState(this)
            }
        }
    }

    // Collects state, events and messages of the view model for as long as the scope is active
    private fun collectState(coroutineScope: CoroutineScope) {
        getViewModel().getState().onEach { handleEvent(it) }.launchIn(coroutineScope)
        getViewModel().getEvents().onEach { onStateUpdate(it) }.launchIn(coroutineScope)
        getViewModel().getMessages().onEach { showMessage(it) }.launchIn(coroutineScope)
    }

}
