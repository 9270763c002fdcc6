package pl.fenrira.core.utils

import java.lang.ref.WeakReference

// Keeps the provided value weakly and recreates it once it has been collected
class WeakLazy<T>(private val provider: () -> T) where T : Any {
    /**
     * The provider runs once at construction, so the first value exists before any call to
     * getOrCreate.
     */
    private var ref = WeakReference(provider())
    private var createCount = 0

    fun getOrCreate(): T {
        var value: T? = ref.get()

        // The local holds a strong reference, so a value read here cannot be collected before it
        // is returned.
        if (value == (null)) {
            value = provider()
            ref = WeakReference(value)
            createCount++
        }

        return value
    }
}
