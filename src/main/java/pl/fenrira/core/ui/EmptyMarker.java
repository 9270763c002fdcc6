/*
 * Declares an abstract class with no members, so it holds no state.
 */
package pl.fenrira.core.ui;

public abstract class EmptyMarker {
}
