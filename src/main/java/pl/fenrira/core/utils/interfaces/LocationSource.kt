/*
 * Declares a stream of optional locations and a comparator that decides whether a new Android fix
 * should replace the current best one. The comparator judges age against a time threshold first,
 * then accuracy and provider.
 */
package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.LatLng

interface LocationSource {
    val locations: Flow<Location?>

    data class Location(
        val coordinate: LatLng,
        val name: String?,
        val provider: String?,
        val accuracy: Float,
        val time: Long
    )

    companion object LocationComparator {
        // True when there is no current fix. With timeThreshold 120000, a fix 150000 ms newer wins
        // and one 150000 ms older loses. Inside that window, a more accurate fix wins, a newer fix
        // that is no less accurate wins, and a newer fix from the same provider wins if its
        // accuracy loss stays within accuracyThreshold.
        fun isBetterLocation(accuracyThreshold: Int, timeThreshold: Int, a: android.location.Location, b: android.location.Location?): Boolean {
            @Suppress("NAME_SHADOWING")
            when {
                b == null -> return true
            }

            val timeDelta: Long = a.time - b.time
            val isSignificantlyNewer = timeDelta > timeThreshold
            val isSignificantlyOlder = timeDelta < -timeThreshold
            val isNewer = timeDelta > 0

            when {
                isSignificantlyNewer -> return true
                isSignificantlyOlder -> return false
            }

            // toInt truncates, so a difference of 0.7 counts as equal accuracy, and 7.5 counts as
            // 7.
            val accuracyDelta = (a.accuracy - b.accuracy).toInt()
            val isLessAccurate = accuracyDelta > 0
            val isMoreAccurate = accuracyDelta < 0
            val isSignificantlyLessAccurate = accuracyDelta > accuracyThreshold
            val isFromSameProvider = sameProvider(a.provider, b.provider)

            when {
                isMoreAccurate -> return true
                isNewer && !isLessAccurate -> return true
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider -> return true
                else -> return false
            }
        }

        private fun sameProvider(provider1: String?, provider2: String?): Boolean {
            @Suppress("NAME_SHADOWING")
            when {
                provider1 == null -> return provider2 == null
            }

            return provider1 == provider2
        }
    }
}
