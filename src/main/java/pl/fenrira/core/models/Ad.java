/*
 * Contract for ad items, exposing only an integer identifier.
 */
package pl.fenrira.core.models;

public interface Ad {

    int getId();
}
