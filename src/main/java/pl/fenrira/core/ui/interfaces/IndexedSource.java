/*
 * Two-way lookup between items and their int indexes in a source.
 */
package pl.fenrira.core.ui.interfaces;

public interface IndexedSource {

	int indexOf(Object item);
	Object getItem(int index);
}
