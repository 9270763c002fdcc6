/*
 * Supplies device locations from the fused location provider as a coroutine Flow. locationUpdates
 * first calls isLocationAvailable, which needs both permissions and a positive provider answer; if
 * the answer is false, the flow completes without emitting. Otherwise it registers a callback that
 * forwards each result's last location into a channel, and removes that callback when the
 * collector stops. If registration fails, the error is logged and the flow stays open without
 * emissions until it is cancelled.
 */
package location

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import app.location.LocationProvider2
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import pl.fenrira.core.utils.ErrorReporter

class FusedLocationSource(
    private val application: Application
) : LocationProvider2 {

    private val fusedLocationClient : FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(application)

    // Both fine and coarse location must be granted
    private fun hasLocationPermission(): Boolean = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ).all { ContextCompat.checkSelfPermission(application, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Returns false without asking the provider when permissions are missing; the provider query
     * itself runs on the IO dispatcher.
     */
    override suspend fun isLocationAvailable(): Boolean {
        if(!hasLocationPermission())
            return false

        return withContext(Dispatchers.IO) {
            try {
                fusedLocationClient.locationAvailability.await().isLocationAvailable
            } catch (e: ApiException) {
                // An API failure reaches the caller as a SecurityException wrapping the cause, and
                // it also ends any locationUpdates collection.
                throw SecurityException(e)
            }
        }
    }

    override fun locationUpdates(interval: Long): Flow<Location> = flow {
        // Availability is checked once per collection; a false result ends the flow without
        // emitting.
        flow { emit(isLocationAvailable()) }.collect {
            if (it) {
                emitAll(channelFlow {
                    val requested  = AtomicBoolean(false)

                    val callback = object : LocationCallback() {
                        override fun onLocationResult(result: LocationResult) {
                            // Each result is sent from its own coroutine because the callback
                            // cannot suspend; a null last location is dropped.
                            launch {
                                this@channelFlow.send(result.lastLocation ?: return@launch)
                            }
                        }
                    }

                    try {
                        // Updates use high accuracy at the given interval, and callbacks are
                        // delivered on the main looper.
                        fusedLocationClient.requestLocationUpdates(
                            LocationRequest.Builder(PRIORITY_HIGH_ACCURACY, interval).build(),
                            callback,
                            application.mainLooper
                        )
                        // The flag is set only after registration succeeds, so awaitClose removes
                        // the callback only when it was actually added.
                        requested.set(true)
                    } catch (e: Exception) {
                        // Cancellation is rethrown so the flow still stops; other failures are
                        // only logged, together with the current permission state.
                        if(e is CancellationException)
                            throw e
                        ErrorReporter.logException(
                            IllegalStateException(
                                "LocationProvider=${this@FusedLocationSource::class.java.simpleName}," +
                                        "permission state=${hasLocationPermission()}",
                                e
                            )
                        )
                    }

                    awaitClose {
                        // getAndSet clears the flag, so the callback is removed at most once.
                        if (requested.getAndSet(false)) {
                            fusedLocationClient.removeLocationUpdates(callback)
                        }
                    }
                })
            }
        }
    }

}
