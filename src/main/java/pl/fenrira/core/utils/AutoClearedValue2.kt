package pl.fenrira.core.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * A value holder that automatically clears the reference when the [LifecycleOwner] disposes it.
 *
 * If `onRelease` parameter is specified, it will be called with the stored value when the reference is cleared.
 *
 * @see ActivityAutoClearedValue
 */
class AutoClearedValue2<T : Any>(private var onRelease: ((T) -> Unit)?) : ReadWriteProperty<LifecycleOwner, T> {

    // Stored value
    private var storedValue: T? = null

    // Flag indicating the dispose handler is already registered
    private var initialized: Boolean = false

    override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): T {
        return storedValue ?: throw IllegalArgumentException("should never call auto-cleared-value get " +
                "when it might not be available")
    }

    /**
     * The dispose handler is registered once per stored value; after disposal the flag resets so a
     * later set registers again.
     */
    override fun setValue(thisRef: LifecycleOwner, property: KProperty<*>, value: T) {
        if (!initialized) {
            // A fragment with a view ties the value to its view lifecycle, so the value is dropped
            // when the view is destroyed rather than the fragment.
            val lifecycleOwner = if (thisRef is Fragment && thisRef.view != null) {
                thisRef.viewLifecycleOwner
            } else {
                thisRef
            }
            lifecycleOwner.disposeWhenCreated {
                object : Disposable2 {
                    override fun onDispose() {
                        // Nothing happens on dispose if no value was stored, so the flag and
                        // callback stay as they were.
                        storedValue?.let { value ->
                            // Notify the callback about destroying
                            onRelease?.invoke(value)
                            storedValue = null
                            initialized = false
                        }
                    }
                }
            }
            initialized = true
        }
        storedValue = value
    }
}
