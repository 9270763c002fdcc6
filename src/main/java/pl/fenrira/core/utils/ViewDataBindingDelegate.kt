/*
 * Gives a fragment a property that returns the ViewDataBinding of its view, bound on first read
 * and then cached. While the fragment is created, it observes the view lifecycle owner live data
 * and attaches a BindingObserver to each view lifecycle. That observer sets the view owner on the
 * cached binding when the view is created and drops the cache when the view is destroyed, so a
 * later view is bound again.
 */
package pl.fenrira.core.utils

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewDataBindingDelegate(fragment: Fragment) : ReadOnlyProperty<Fragment, ViewDataBinding> {

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

            private val observer = Observer<LifecycleOwner?> {
                // A new observer is added for each view owner, so each one sees only its own
                // view's create and destroy events.
                it?.lifecycle?.addObserver(BindingObserver(this@ViewDataBindingDelegate))
            }

            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observeForever(observer)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(observer)
            }
        })
    }

    private var binding: ViewDataBinding? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ViewDataBinding {
        // Throws if called before the view exists or after it is gone, or if the view's layout is
        // not a data-binding layout. A view inflated without data binding is bound here.
        return binding ?: DataBindingUtil.bind<ViewDataBinding>(requireNotNull(thisRef.view))!!.apply {
            binding = this
        }
    }

    private class BindingObserver(private val delegate: ViewDataBindingDelegate) : DefaultLifecycleObserver {

        override fun onCreate(owner: LifecycleOwner) {
            // This only takes effect if the binding was read before the view lifecycle reached
            // created; otherwise nothing is set.
            delegate.binding?.lifecycleOwner = owner
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Dropping the cache here makes the next read bind the new view, not the destroyed
            // one.
            delegate.binding = null
        }
    }
}
