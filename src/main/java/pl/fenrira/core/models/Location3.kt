package pl.fenrira.core.models

/**
 * Location given by latitude and longitude.
 */
interface Location3 : Location1 {
    val lat: Float

    val lng: Float
}
