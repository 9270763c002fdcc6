package app.profile

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.ui.interfaces.TextProvider

/**
 * A screen of a [BaseViewModel] with state S and events E: while the view is started, each state
 * goes to handleState, each event to handleEvent and each message (the view model's errors) to
 * showMessage (from minimumState on).
 */
abstract class TypedBaseFragment<S, E>(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    abstract val viewModel: BaseViewModel<S>

    protected abstract suspend fun handleState(state: S)

    /** Events a screen doesn't take are dropped. */
    protected open fun handleEvent(event: E) {}

    /** The view's state from which the screen collects. */
    protected open val minimumState: Lifecycle.State get() = Lifecycle.State.STARTED

    /** Shows a message of the view model as BaseFragment does: a long toast, none for null text. */
    protected open fun showMessage(message: TextProvider) {
        message.getText(requireContext())?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(minimumState) {
                viewModel.state.onEach { handleState(it) }.launchIn(this)
                @Suppress("UNCHECKED_CAST")
                viewModel.events.onEach { handleEvent(it as E) }.launchIn(this)
                viewModel.getMessages().onEach { showMessage(it) }.launchIn(this)
            }
        }
    }
}
