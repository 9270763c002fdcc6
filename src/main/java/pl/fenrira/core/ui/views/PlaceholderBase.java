/*
 * Declares an empty abstract class with no fields, constructors or methods of its own.
 */
package pl.fenrira.core.ui.views;

public abstract class PlaceholderBase {
}
