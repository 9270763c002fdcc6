package pl.fenrira.core.models

interface Location6 : Location1 {
    /**
     * Coordinates together with the provider that produced them and a slot.
     */
    val coordinates: LatLng

    val provider: LocationProvider

    val slot: Int
}
