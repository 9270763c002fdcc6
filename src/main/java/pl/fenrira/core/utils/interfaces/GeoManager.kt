package pl.fenrira.core.utils.interfaces

import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.LatLng

/** Location updates as results (loading, success, error); the comparator is LocationSource's. */
interface GeoManager {
    val locations: Flow<FeatureResult<Location>>

    data class Location(
        val coordinate: LatLng,
        val country: String?,
        val provider: String?,
        val accuracy: Float,
        val timestamp: Long
    )

    companion object {
        val comparator = LocationSource.LocationComparator
    }
}
