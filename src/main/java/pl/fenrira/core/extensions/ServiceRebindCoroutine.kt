/*
 * After a 250 ms suspension, starts and then binds the service through the fragment, swallowing
 * any exception either step throws.
 */
package pl.fenrira.core.extensions

import android.content.ServiceConnection
import androidx.fragment.app.Fragment
import kotlinx.coroutines.delay

suspend fun rebindServiceAfterDelay(fragment: Fragment, serviceClass: Class<*>, serviceConnection: ServiceConnection, flags: Int) {
    delay(250L)
    try {
        fragment.startServiceFrom(serviceClass)
        fragment.bindServiceFrom(serviceClass, serviceConnection, flags)
    } catch (e: Exception) {
    }
}
