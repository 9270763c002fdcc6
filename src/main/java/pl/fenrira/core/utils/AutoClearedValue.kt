package pl.fenrira.core.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Holds a value for a fragment's view; when the view is destroyed onDetached runs on it and it is cleared.
 */
class AutoClearedValue<T>(
    fragment: Fragment,
    private val onDetached: T.() -> Unit,
    private var value: T?,
) : ReadWriteProperty<Fragment, T> {

    /** Whether a value (null too, for a nullable property) has been set since the view was created. */
    private var isSet = value != null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewOwner ->
                    viewOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            value?.onDetached()
                            value = null
                            isSet = false
                        }
                    })
                }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        if (isSet) value as T else throw IllegalStateException("should never call auto-cleared-value get when it might not be available")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
        isSet = true
    }
}
