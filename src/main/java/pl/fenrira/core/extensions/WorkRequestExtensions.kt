package pl.fenrira.core.extensions

import androidx.work.WorkRequest
import java.util.concurrent.TimeUnit
import pl.fenrira.core.utils.Delay

fun WorkRequest.Builder<*, *>.applyTimeout(method: Delay) = also {
	if(method is Delay.Lazily) {
		setInitialDelay(method.delayInMillis, TimeUnit.MILLISECONDS)
	}
}
