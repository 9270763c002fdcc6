/*
 * Keeps one platform registration per listener so that connectivity changes reach it. Above
 * Android M it uses a default network callback, and otherwise a CONNECTIVITY_ACTION broadcast
 * receiver. register first removes any earlier registration for the same listener, so calling it
 * twice replaces the registration instead of adding a second one. The registration object is
 * stored against its listener so unregister can release the matching kind. Both methods are
 * synchronized on the object.
 */
package pl.fenrira.core.utils.interfaces

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import java.util.WeakHashMap

/**
 * Connectivity observer
 */
object ConnectivityObserver {
    /**
     * Listeners are weak keys, so an entry goes away once nothing else references the listener.
     * Each value is the NetworkStateCallback or ConnectivityReceiver created for that listener.
     */
    @Volatile
    private var callbacks = WeakHashMap<ConnectivityListener, Any>()

    /**
     * Listener for connectivity state changes
     */
    interface ConnectivityListener {
        /**
         * Called when connectivity state change
         * @param isConnected is connected
         */
        fun onConnectivityChanged(isConnected: Boolean)
    }

    /**
     * Registers connectivity listener
     * @param context Context
     * @param networkCallback Listener
     */
    @Synchronized
    fun register(context: Context, networkCallback: ConnectivityListener, initialState: Boolean? = null) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // An explicit initialState wins; otherwise the active network's state is used, and false
        // when there is no active network.
        val connected = initialState ?: connectivityManager.activeNetworkInfo?.isConnected ?: false
        try {
            unregister(context, networkCallback)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                val networkStateCallback = NetworkStateCallback(networkCallback, connected)
                connectivityManager.registerDefaultNetworkCallback(networkStateCallback)
                callbacks[networkCallback] = networkStateCallback
            } else {
                val connectivityReceiver = ConnectivityReceiver(networkCallback, connected)
                val intentFilter = IntentFilter()
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                // The receiver is registered on the application context, and unregister uses that
                // same context to release it.
                context.applicationContext.registerReceiver(connectivityReceiver, intentFilter)
                callbacks[networkCallback] = connectivityReceiver
            }
        } catch (e: Exception) {
            // Failures are only printed, so an exception after the unregister call leaves the
            // listener with no registration.
            e.printStackTrace()
        }
    }

    /**
     * Unregisters connectivity listener
     * @param context Context
     * @param networkCallback Listener
     */
    @Synchronized
    fun unregister(context: Context, networkCallback: ConnectivityListener) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            val registration = callbacks.remove(networkCallback)
            // A listener that was never registered has nothing to release.
            if (registration != null){
                if (registration is ConnectivityReceiver) context.applicationContext
                    .unregisterReceiver(registration)
                else if (registration is NetworkStateCallback) connectivityManager.unregisterNetworkCallback(
                    registration
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
