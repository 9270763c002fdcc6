/*
 * Updates a location through the repository, taking the provider and slot from the item itself.
 */
package location2;

import pl.fenrira.core.models.Location6;

import kotlin.coroutines.Continuation;

public abstract class LocationHelper {

    public static Object update(LocationRepository repository, Location6 item, Continuation c) {
        return repository.updateLocation(item, item.getProvider(), item.getSlot(), c);
    }
}
