/*
 * Coroutine-based contract for location data. It can update one city for a provider and slot,
 * search by query, save, clear and refresh stored locations.
 */
package location2;

import pl.fenrira.core.models.Location1;
import pl.fenrira.core.models.Location6;
import pl.fenrira.core.models.LocationProvider;

import kotlin.coroutines.Continuation;

public interface LocationRepository {
    Object updateLocation(Location1 city, LocationProvider provider, int slot, Continuation c);
    Object lookupLocation(String searchQuery, Continuation c);
    Object saveLocation(Location6 data, Continuation c);
    Object clearLocations(Continuation c);
    Object refreshLocations(Continuation c);
}
