/*
 * Maps any item object to a String label for it.
 */
package pl.fenrira.core.ui.interfaces;

public interface LabelProvider {
	public String getLabel(Object item);
}
