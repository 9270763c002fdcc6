/*
 * Ties a KeyboardListener to lifecycle events: it is attached while resumed, detached on pause,
 * and released on destroy, when the observer also unregisters from the fragment's lifecycle.
 */
package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference
import pl.fenrira.core.utils.KeyboardListener

class KeyboardStateObserver(fragment: Fragment, private val keyboardListener: KeyboardListener) : LifecycleObserver {
    /**
     * Held weakly so this observer does not keep the fragment's Lifecycle reachable.
     */
    private val lifecycleRef = WeakReference(fragment.lifecycle)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        keyboardListener.attach()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        keyboardListener.detach()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        keyboardListener.release()
        lifecycleRef.get()?.removeObserver(this)
        lifecycleRef.clear()
    }
}
