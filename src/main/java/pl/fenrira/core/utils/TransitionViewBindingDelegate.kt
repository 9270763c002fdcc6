/*
 * Gives a fragment a property that builds one BindingInflater for a layout and an optional
 * transition on first read, then caches it. That first read also registers a disposable that
 * watches the fragment's view lifecycle owner and gives each owner to the binding once its suspend
 * load finishes. A second disposable, registered at construction through disposableHandle,
 * disposes the cached binding and clears it.
 */
package pl.fenrira.core.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.Transition
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.utils.interfaces.Disposable2

class TransitionViewBindingDelegate(fragment: Fragment, private val layoutId: Int, private val transition: Transition?) : ReadOnlyProperty<Fragment, BindingHost> {

	private var binding: BindingHost? = null

	init {
		fragment.disposableHandle { DelegateDisposer(this@TransitionViewBindingDelegate) }
	}

	override fun getValue(thisRef: Fragment, property: KProperty<*>): BindingHost {
		return binding ?: run {
			// viewLifecycleOwner throws when the fragment has no view, so the first read must
			// happen while a view exists; the scope of that view stays with the binding.
			val binding = BindingInflater(thisRef.requireContext(), thisRef.viewLifecycleOwner.lifecycleScope, layoutId, transition)

			thisRef.disposableHandle {
				// Hands each new view lifecycle owner to the binding once it has loaded
				var launchJob: Job? = null
				val observer = Observer<LifecycleOwner?> { owner ->
					if (owner != null) {
						launchJob = owner.lifecycleScope.launch {
							binding.loadSuspend().lifecycleOwner = owner
						}
					}
				}
				thisRef.viewLifecycleOwnerLiveData.observeForever(observer)
				object : Disposable2 {
					override fun onDispose() {
						thisRef.viewLifecycleOwnerLiveData.removeObserver(observer)
						// Cancelling stops the latest pending load from setting an owner after
						// disposal.
						launchJob?.cancel()
						launchJob = null
					}
				}
			}
			binding.also { this.binding = it }
		}
	}

	private class DelegateDisposer(private val delegate: TransitionViewBindingDelegate) : Disposable2 {

		override fun onDispose() {
			delegate.binding?.onDispose()
			// With the field cleared, the next read builds a fresh inflater.
			delegate.binding = null
		}
	}
}
