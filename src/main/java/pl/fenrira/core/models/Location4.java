package pl.fenrira.core.models;

/**
 * Named location that also carries its country and region.
 */
public interface Location4 extends Location2 {

    int getCountryId();

    /**
     * Name of country where the place is located in.
     */
    String getCountryName();

    long getRegionId();

    /**
     * Name of region where the place is located in.
     */
    String getRegionName();
}
