/*
 * Default location tuning values: accuracy delta 200, time delta 120000 ms, interval 300000 ms.
 */
package app.location

import java.util.concurrent.TimeUnit

data class Configuration(
    val accuracyDelta: Int = 200,
    val timeDelta: Int = TimeUnit.MINUTES.toMillis(2L).toInt(),
    val intervalMs: Long = TimeUnit.MINUTES.toMillis(5L)
)
