/*
 * Turns platform location updates into feature results and stores each accepted reading in the
 * user session. The locations flow checks provider availability, emits loading, then keeps only
 * updates the comparator rates better than lastLocation, converts them, saves them through
 * saveLocation and emits success. An upstream failure is reported and emitted as an error result,
 * which ends the updates.
 */
package app.location

import android.location.Location
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.Logger2
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.LatLng
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.GeoManager
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.TimeProvider
import java.util.concurrent.CancellationException

class LocationTracker(
    private val provider: LocationProvider2,
    private val configuration: Configuration,
    private val timeProvider: TimeProvider,
    private val sessionClient: SessionRepository
) : GeoManager {

    /**
     * Last accepted reading, set only after an update passes the filter and shared by every
     * collection of locations.
     */
    private var lastLocation: Location? = null

    private val emptyLocation = GeoManager.Location(
        coordinate = LatLng.NULL,
        country = null,
        provider = null,
        accuracy = 0f,
        timestamp = 0L,
    )

    override val locations: Flow<FeatureResult<GeoManager.Location>> = flow {
        // With no available provider the flow completes without emitting anything, not even the
        // loading result.
        if (!isProviderEnabled()) {
            return@flow
        }

        emit(FeatureResult.factory.loading())

        emitAll(
            provider.locationUpdates(configuration.intervalMs)
                .catch { throwable: Throwable ->
                    if (throwable !is CancellationException) {
                        ErrorReporter.logException(IllegalStateException(throwable))
                        // The error result goes straight to the outer collector
                        this@flow.emit(FeatureResult.factory.errorFromThrowable(throwable))
                    }
                }
                .filter { location -> isBetterThanLast(location) }
                .map { location: Location ->
                    lastLocation = location
                    // Coordinates are narrowed to Float here and widened back to Double in
                    // saveLocation, so the stored values carry only Float precision.
                    GeoManager.Location(
                        coordinate = LatLng(
                            location.latitude.toFloat(),
                            location.longitude.toFloat(),
                        ),
                        country = null,
                        provider = location.provider,
                        accuracy = location.accuracy,
                        timestamp = location.time,
                    )
                }
                .onEach(::saveLocation)
                .map(FeatureResult.factory::success)
        )
    }.onEach { result ->
        Logger2.debug("New location=$result, provider=$provider")
    }

    suspend fun isProviderEnabled(): Boolean {
        return try {
            // Any exception from the provider is treated as the provider being unavailable.
            provider.isLocationAvailable()
        } catch (e: Exception) {
            false
        }
    }

    private fun isBetterThanLast(location: Location): Boolean {
        // The comparator gets the configured accuracy and time deltas, and lastLocation is still
        // null for the first reading.
        return GeoManager.comparator.isBetterLocation(
            configuration.accuracyDelta,
            configuration.timeDelta,
            location,
            lastLocation
        ).also { isBetter ->
            Logger2.info("Is better location = $isBetter")
        }
    }

    suspend fun saveLocation(reading: GeoManager.Location) {
        try {
            // The block edits the session receiver in place and returns that same receiver as its
            // result.
            sessionClient.updateData {
                val (lat, lng) = reading.coordinate
                user.lat = lat.toDouble()
                user.lng = lng.toDouble()
                user.accuracy = reading.accuracy
                // Stores the current clock time rather than the reading's own timestamp.
                user.lastGeoTimeMs = timeProvider.now()
                user.lastGeoProvider = reading.provider
                user.featureUpdateLast = Counters.getCurrentTimestamp()
                this
            }
        } catch (e: Exception) {
            // Failures to store the location are ignored
        }
    }
}
