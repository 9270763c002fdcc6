package pl.fenrira.core.models;

public interface Location6 extends Location1 {
    /**
     * Coordinates together with the provider that produced them and a slot.
     */
    LatLng getCoordinates();

    LocationProvider getProvider();

    int getSlot();
}
