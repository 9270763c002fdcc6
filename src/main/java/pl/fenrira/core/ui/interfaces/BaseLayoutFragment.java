/*
 * Declares an empty abstract class with no fields or methods.
 */
package pl.fenrira.core.ui.interfaces;

public abstract class BaseLayoutFragment {
}
