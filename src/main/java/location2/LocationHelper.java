package location2;

import pl.fenrira.core.models.Location6;

import sb.d_2;

public abstract class LocationHelper {

    public static Object update(LocationRepository repository, Location6 item, d_2 c) {
        // Reuses the provider and slot stored on the item, so the update targets the entry it came
        // from.
        return repository.updateLocation(item, item.getProvider(), item.getSlot(), c);
    }
}
