/*
 * Holds a value as a delegated property of an activity and drops it when that activity is
 * destroyed. The constructor registers a lifecycle observer, and on ON_DESTROY that observer
 * disposes or unbinds the held value, clears it and unregisters itself. Reading before the first
 * assignment, or after destroy, throws.
 */
package pl.fenrira.core.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import pl.fenrira.core.utils.interfaces.Disposable
import java.lang.ref.WeakReference

class ActivityAutoClearedValue<T : Any> (
    activity: AppCompatActivity,
) : ReadWriteProperty<AppCompatActivity, T> {
    /**
     * Null before the first set and again after destroy; getValue relies on this to detect that no
     * value is available.
     */
    private var cachedValue: T? = null

    init {
        // The lifecycle is held weakly; the observer unregisters itself once the activity is destroyed.
        val lifecycleRef = WeakReference(activity.lifecycle)
        activity.lifecycle.addObserver(
            object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    // A value that is both Disposable and a ViewDataBinding gets onDispose first,
                    // then unbind.
                    cachedValue?.let {
                        if (it is Disposable) {
                            it.onDispose()
                        }
                        if (it is ViewDataBinding) {
                            it.unbind()
                        }
                    }
                    cachedValue = null
                    // Unregisters the observer so the lifecycle stops calling it.
                    lifecycleRef.get()?.let {
                        it.removeObserver(this)
                        lifecycleRef.clear()
                    }
                }
            }
        )
    }

    override fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        // Throws rather than returning null, so callers must assign before reading and must not
        // read after ON_DESTROY.
        return cachedValue ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
    }

    override fun setValue(thisRef: AppCompatActivity, property: KProperty<*>, value: T) {
        cachedValue = value
    }
}
