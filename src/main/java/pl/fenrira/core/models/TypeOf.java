/*
 * Lets an implementer report whether it matches a given type value.
 */
package pl.fenrira.core.models;

public interface TypeOf<T> {
    boolean typeEqual(T type);
}
