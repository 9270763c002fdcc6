/*
 * Keeps a LiveData value in step with one SavedStateHandle key: a stored non-null value is
 * restored at construction, and each set writes the handle before the LiveData. Reads and writes
 * made once a value exists are enqueued on an OperationQueue, whose write count is exposed, and
 * fire is passed on to it.
 */
package pl.fenrira.core.utils

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.MutableLiveData
import pl.fenrira.core.utils.OperationQueue.AccessMode
import pl.fenrira.core.utils.interfaces.Trigger

class PersistedLiveData(
    private val handle: SavedStateHandle,
    private val key: String,
    private val skipEqualValues: Boolean = true
) : MutableLiveData<Any?>(), Trigger {
    private val accessTracker = OperationQueue()
    private var hasValue = false

    init {
        handle.get<Any?>(key)?.let { restoredValue ->
            handle.set(key, restoredValue)
            super.setValue(restoredValue)
            hasValue = true
        }
    }

    override fun fire() {
        accessTracker.fire()
    }

    fun getWriteCount(): Int = accessTracker.countOf(AccessMode.WRITE)

    override fun setValue(value: Any?) {
        if (skipEqualValues && super.getValue() == value) return
        if (hasValue) accessTracker.enqueue(AccessMode.WRITE)
        handle.set(key, value)
        super.setValue(value)
        hasValue = true
    }

    /**
     * Stores without the equality check and without enqueuing a write.
     */
    fun saveValue(value: Any?) {
        handle.set(key, value)
        super.setValue(value)
        hasValue = true
    }

    override fun getValue(): Any? {
        if (hasValue) accessTracker.enqueue(AccessMode.READ)
        return super.getValue()
    }

}
