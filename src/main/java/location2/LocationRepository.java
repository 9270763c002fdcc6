package location2;

import pl.fenrira.core.models.Location1;
import pl.fenrira.core.models.Location6;
import pl.fenrira.core.models.LocationProvider;

import sb.d_2;

public interface LocationRepository {
    /**
     * The slot selects which stored location entry the city replaces.
     */
    Object updateLocation(Location1 city, LocationProvider provider, int slot, d_2 c);
    Object lookupLocation(String searchQuery, d_2 c);
    Object saveLocation(Location6 data, d_2 c);
    /**
     * Each call returns an opaque result and reports completion through the trailing parameter.
     */
    Object clearLocations(d_2 c);
    Object refreshLocations(d_2 c);
}
