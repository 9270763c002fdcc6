package app.location

import android.location.Location
import kotlinx.coroutines.flow.Flow

/** The device's position: whether it can be read, and its updates every interval ms. */
interface LocationProvider2 {
    suspend fun isLocationAvailable(): Boolean

    fun locationUpdates(interval: Long): Flow<Location>
}
