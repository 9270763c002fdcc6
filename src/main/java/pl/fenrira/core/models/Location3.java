package pl.fenrira.core.models;

/**
 * Location given by latitude and longitude.
 */
public interface Location3 extends Location1 {
    float getLat();

    float getLng();
}
