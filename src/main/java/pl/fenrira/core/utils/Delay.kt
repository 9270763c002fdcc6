/*
 * Describes a delay as either immediate or a count of milliseconds.
 */
package pl.fenrira.core.utils

import java.util.concurrent.TimeUnit

typealias DelayInMillis = Long

sealed interface Delay {

    object Immediate : Delay

    data class Lazily(val delayInMillis: DelayInMillis) : Delay

    companion object {
        /**
         * Converts through TimeUnit, e.g. lazily(2, SECONDS) gives Lazily(2000).
         */
        fun lazily(delay: Long, timeUnit: TimeUnit) =
            Lazily(timeUnit.toMillis(delay))
    }

}
