/*
 * Backs the location repository with two API services and a device location provider. Name lookups
 * use the legacy Retrofit call and map each suggestion item into a RegionalLocation. Updates build
 * a JSON body and send it through the wrapped service's awaitResult helper. clearLocations reads a
 * single device fix, guarded by a permission check and a ten-second limit, and otherwise returns a
 * fallback Location built from a null string.
 */
package app.location.data

import android.location.Location
import app.location.LocationProvider2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.withTimeoutOrNull
import location2.LocationRepository
import pl.fenrira.core.extensions.awaitResource
import pl.fenrira.core.extensions.awaitResult
import pl.fenrira.core.extensions.getOrDefault
import pl.fenrira.core.extensions.resume
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.Location2
import pl.fenrira.core.models.Location6
import pl.fenrira.core.models.LocationProvider
import pl.fenrira.core.models.RegionalLocation
import pl.fenrira.core.utils.FragmentUtils
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.LegacyApiService
import retrofit2.await

internal class LocationRepositoryImpl(
    private val api: LegacyApiService,
    private val wrappedApi: ApiService,
    private val locationProvider: LocationProvider2
) : LocationRepository {

    companion object {
        /**
         * This filter is sent as the second argument of every suggestion lookup.
         */
        private const val infFilterValue = "country,voivodeship,city"
    }

    override suspend fun lookupLocation(name: String): List<RegionalLocation> {
        val call: retrofit2.Call<pl.fenrira.core.models.LocationSuggestions?> =
            api.getLocationSuggestions(name, infFilterValue)
        val response = call.await()
        // A null response or a null item list both give an empty list instead of an error.
        return response?.suggestionItems?.map {
            RegionalLocation(
                it.miejscowoscId.toLong(),
                it.name,
                it.wojewodztwoId.toLong(),
                it.region,
                it.krajId,
                "",
            )
        } ?: emptyList()
    }

    override suspend fun saveLocation(location: Location6) =
        wrappedApi.resume { deleteLocation(location.slot) }

    override suspend fun updateLocation(
        location: Location1,
        provider: LocationProvider,
        slot: Int
    ) =
        wrappedApi.awaitResult({
            val json = JsonObject()
            // The id is sent only for a Location2 whose id is not negative, so an id of -1 leaves
            // the field out.
            if (location is Location2 && location.id > -1L)
                json.addProperty("id", location.id)
            if (location is Location6)
                // The coordinates are serialized with the shared Gson instance and parsed back, so
                // they are added as a nested JSON element and not as a quoted string.
                json.add("coordinates", JsonParser.parseString(FragmentUtils.gson.toJson(location.coordinates)))
            json.addProperty("slot", slot)
            json.addProperty("source", provider.source)
            addLocation(json)
        }) { pl.fenrira.core.models.Location(it.id.toLong(), it.name) }

    override suspend fun clearLocations(): Location {
        val fallback = Location(null as String?)
        // A SecurityException is handled the same way as a false availability check, so both
        // return the fallback.
        val hasPermission = try {
            locationProvider.isLocationAvailable()
        } catch (e: SecurityException) {
            return fallback
        }
        if (!hasPermission) return fallback
        // If no update arrives within 10000 ms, withTimeoutOrNull yields null. The same happens if
        // the flow ends without emitting. Either way the fallback is returned.
        return withTimeoutOrNull(10000L) {
            var loc: Location? = null
            try {
                // Stop collecting after the first update.
                locationProvider.locationUpdates(1000L)
                    .collect {
                        loc = it
                        // Throwing here stops collect after the first emission. The catch below
                        // swallows it, so loc keeps that first fix.
                        throw IllegalAccessException()
                    }
            } catch (e: IllegalAccessException) {
            }
            loc
        } ?: fallback
    }

    /**
     * A failed or empty resource is replaced with an empty list, and the non-null assertion then
     * unwraps the result.
     */
    override suspend fun refreshLocations() =
        wrappedApi.awaitResource { getLocations() }
            .getOrDefault(emptyList<Any>())!!

}
