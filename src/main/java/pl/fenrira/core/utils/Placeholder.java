/*
 * Final class with no members.
 */
package pl.fenrira.core.utils;

public final class Placeholder {
}
