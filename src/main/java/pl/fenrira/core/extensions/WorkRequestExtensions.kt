/*
 * Only Delay.Lazily adds an initial delay in milliseconds; other delays return the builder
 * unchanged.
 */
package pl.fenrira.core.extensions

import androidx.work.WorkRequest
import java.util.concurrent.TimeUnit
import pl.fenrira.core.utils.Delay

fun <B : WorkRequest.Builder<*, *>> B.applyTimeout(method: Delay): B = also {
	if(method is Delay.Lazily) {
		setInitialDelay(method.delayInMillis, TimeUnit.MILLISECONDS)
	}
}
