/*
 * Turns `ServiceConnection` callbacks into LiveData: a connect posts the binder and a disconnect
 * posts null. `binderLiveData` reports whether a binder is present. An observer registered in
 * `init` calls `onServiceBound` for each non-null binder until `onCleared` removes it.
 */
package app.feature

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map

abstract class ServiceBoundViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Protected so subclasses can read the current binder. Null means not connected.
     */
    protected val binderSource = MutableLiveData<IBinder?>()
    val binderLiveData = binderSource.map { it != null }


    /**
     * Null is skipped, so a disconnect never reaches the hook.
     */
    private val binderObserver =
        Observer<IBinder?> { if (it != null) onServiceBound(it) }

    // Hook for subclasses, called with each newly connected binder
    protected open fun onServiceBound(binder: IBinder) {
    }

    val serviceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // `postValue` hands the binder to the main thread, so the hook runs there rather than
            // on the callback's thread.
            this@ServiceBoundViewModel
                .binderSource.postValue(binder)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            this@ServiceBoundViewModel
                .binderSource.postValue(null)
        }
    }
    init {
        // `observeForever` has no lifecycle owner, so `onCleared` must remove this observer.
        binderSource.observeForever(binderObserver)
    }

    override fun onCleared() {
        binderSource.removeObserver(binderObserver)
        super.onCleared()
    }
}
