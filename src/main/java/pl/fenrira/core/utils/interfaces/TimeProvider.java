/*
 * Abstracts reading the current time as a long, so implementations can supply any clock.
 */
package pl.fenrira.core.utils.interfaces;

public interface TimeProvider {
    long now();
}
