package pl.fenrira.core.models;

/**
 * Location that has an id and a name.
 */
public interface Location2 extends Location1 {

    long getId();

    String getName();
}
