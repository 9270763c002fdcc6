/*
 * Mirrors whatever LiveData the source lambda currently returns into this MediatorLiveData, and
 * refresh() swaps in a freshly obtained one.
 */
package pl.fenrira.core.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import pl.fenrira.core.utils.interfaces.Refreshable

open class RefreshableLiveData(private val source: () -> LiveData<*>):
    MediatorLiveData<Any?>(),
    Refreshable {

    private var liveData: LiveData<*>

    init {
        liveData = source()

        addSource(liveData, ::observe)
    }

    private fun observe(it: Any?) {
        @Suppress("UNCHECKED_CAST")
        value = it

    }

    override fun refresh() {
        // Detaching first stops the old LiveData from still writing value alongside the new one.
        removeSource(liveData)

        liveData = source()
        addSource(liveData, ::observe)
    }
}
