/*
 * Extends Toggleable with a query for whether the object is currently active.
 */
package pl.fenrira.core.utils.interfaces;

public interface Activatable extends Toggleable {
	boolean isActive();
}
