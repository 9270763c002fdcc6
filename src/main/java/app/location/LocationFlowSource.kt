/*
 * Provides device locations as a cold Flow backed by the platform LocationManager. Each collection
 * first checks once for permission and whether location is enabled, and the flow completes without
 * emitting if either check fails. Otherwise it registers a listener on the main thread with the
 * best enabled provider, forwards each fix into a callbackFlow, and unregisters when the collector
 * cancels or stops.
 */
package app.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.fenrira.core.utils.ErrorReporter

class LocationFlowSource(
    private val application: Application
) : LocationProvider2 {

    private val locationManager =
        application.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Prefers GPS, then network, and falls back to passive when neither is enabled; an exception
     * from the GPS check counts as GPS being disabled.
     */
    private fun providerName(): String {
        return when {
            try {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                false
            } -> LocationManager.GPS_PROVIDER
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            else -> LocationManager.PASSIVE_PROVIDER
        }
    }

    // Both fine and coarse location permissions must be granted
    private fun hasLocationPermission(): Boolean {
        return arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).all { ContextCompat.checkSelfPermission(application, it) == PackageManager.PERMISSION_GRANTED }
    }

    override suspend fun isLocationAvailable(): Boolean {
        // Needs both the permission check and the system-wide location switch to be on.
        return hasLocationPermission() && LocationManagerCompat.isLocationEnabled(locationManager)
    }

    // Emits location updates only when permission is granted and location is enabled
    override fun locationUpdates(interval: Long): Flow<Location> {
        // Evaluated anew on each collection and emits exactly one value, so the outer collect body
        // runs once.
        val isEnabledFlow = flow {
            emit(hasLocationPermission() && isLocationAvailable())
        }
        return flow {
            isEnabledFlow.collect { enabled ->
                if (enabled) {
                    emitAll(callbackFlow {
                        // Set only after registration succeeds, so the close block removes the
                        // listener only if it was actually added, and getAndSet prevents a second
                        // removal.
                        val requested = AtomicBoolean(false)
                        val listener = LocationListenerCompat { location ->
                            launch {
                                send(location)
                            }
                        }
                        // Registration runs on the main dispatcher, and updates are delivered on
                        // the main looper.
                        withContext(Dispatchers.Main) {
                            try {
                                LocationManagerCompat.requestLocationUpdates(
                                    locationManager,
                                    providerName(),
                                    LocationRequestCompat.Builder(interval)
                                        .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
                                        .build(),
                                    listener,
                                    application.mainLooper,
                                )
                                requested.set(true)
                            } catch (e: Exception) {
                                // Cancellation is rethrown so the flow stops normally; other
                                // failures are reported with the current permission state, and the
                                // flow then stays open without emitting.
                                if (e is CancellationException) {
                                    throw e
                                }
                                ErrorReporter.logException(
                                    IllegalStateException("LocationProvider permission state=${hasLocationPermission()}", e)
                                )
                            }
                        }
                        awaitClose {
                            if (requested.getAndSet(false)) {
                                locationManager.removeUpdates(listener)
                            }
                        }
                    })
                }
            }
        }
    }
}
