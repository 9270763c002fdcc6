/*
 * Base fragment that binds its view with data binding and hands the view model to the subclass
 * once the view lifecycle reaches a chosen state. onViewCreated ties the binding to the view
 * lifecycle owner, calls onBindingCreated, then registers a one-shot observer that calls
 * bindViewModel and removes itself.
 */
package pl.fenrira.core.utils.interfaces

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import pl.fenrira.core.utils.FlowFactory

abstract class BindableFragment<VM : ViewModel, B : ViewDataBinding>(contentLayoutId: Int = 0) :
    Fragment(contentLayoutId) {

    protected var binding: B by FlowFactory.create<B>(this::onDestroyView)
        private set

    /**
     * Subclasses can raise this, for example to STARTED, to delay bindViewModel until the view
     * lifecycle is started.
     */
    protected open val minimumState: Lifecycle.State = Lifecycle.State.CREATED


    abstract fun bindViewModel(viewModel: VM)

    protected open fun onBindingCreated(binding: B, savedInstanceState: Bundle?) {

    }

    protected open fun onDestroyView(binding: B) {

    }

    protected abstract val viewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the view's layout has no generated binding.
        binding = DataBindingUtil.bind<B>(view)!!

        binding.lifecycleOwner = viewLifecycleOwner
        onBindingCreated(binding, savedInstanceState)

        // Binds the view model once the view lifecycle reaches the minimum state.
        val bindViewModelObserver = BindViewModelLifecycleObserver(minimumState) { _ ->
            bindViewModel(viewModel)
            // Returning true makes the observer remove itself, so bindViewModel runs once per
            // created view.
            true
        }
        viewLifecycleOwner.lifecycle.addObserver(bindViewModelObserver)
    }


    private class BindViewModelLifecycleObserver(
        private val desiredState: Lifecycle.State,
        private val block: (Lifecycle.State)
        -> Boolean
    ) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val state = source.lifecycle.currentState
            val lifecycle = source.lifecycle

            when {
                // DESTROYED is the lowest state, so this matches only a destroyed view and drops
                // the observer without binding.
                state <= Lifecycle.State.DESTROYED -> lifecycle.removeObserver(this)
                state.isAtLeast(desiredState) && block(state) -> lifecycle.removeObserver(this)
            }
        }
    }

}
