package app.location

import android.location.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/** Joins the two position sources: the fused one when it can be read, else the platform one. */
object LocationProviderFactory {
    fun create(fusedLocationSource: LocationProvider2, flowLocationSource: LocationProvider2): LocationProvider2 =
        object : LocationProvider2 {
            // The fused source throws SecurityException where Play services are missing: the platform one is asked then.
            private suspend fun fusedAvailable() = try { fusedLocationSource.isLocationAvailable() } catch (e: SecurityException) { false }

            override suspend fun isLocationAvailable() = fusedAvailable() || flowLocationSource.isLocationAvailable()

            override fun locationUpdates(interval: Long): Flow<Location> = flow {
                val source = if (fusedAvailable()) fusedLocationSource else flowLocationSource
                emitAll(source.locationUpdates(interval))
            }
        }
}
