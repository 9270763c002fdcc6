/*
 * Adds the KeyboardStateObserver to each new view lifecycle of the fragment, starting once the
 * fragment is created.
 */
package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ViewLifecycleBinder(private val fragment: Fragment, private val observer: KeyboardStateObserver) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        fragment.viewLifecycleOwnerLiveData.observe(fragment) {
            // Null, which is emitted when the view is gone, is skipped.
            it?.lifecycle?.addObserver(observer)
        }
    }
}
