package pl.fenrira.core.models

/**
 * Named location that also carries its country and region.
 */
interface Location4 : Location2 {

    val countryId: Int

    /**
     * Name of country where the place is located in.
     */
    val countryName: String?

    val regionId: Long

    /**
     * Name of region where the place is located in.
     */
    val regionName: String?
}
