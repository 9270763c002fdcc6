package pl.fenrira.core.models;

/**
 * Location known by its distance.
 */
public interface Location5 extends Location1 {
    float getDistance();
}
