/*
 * Selection contract that also controls visibility. It can clear the selection, update it by
 * position and register callbacks, which are told about selection-mode and per-item changes.
 */
package pl.fenrira.core.utils.interfaces;

public interface SelectionController extends VisibilityControl {
	void clearSelection();
	void registerCallback(SelectionCallback callback);
	void unregisterCallback(SelectionCallback callback);
	boolean updateSelection(int position);

	interface SelectionCallback {
		void onSelectionChanged(SelectionController controller, boolean onMode);
		void onItemSelectionChanged(SelectionController controller, int position, boolean isSelected);
	}
}
