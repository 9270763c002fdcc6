/*
 * Contract for showing or hiding a component and asking whether it is shown.
 */
package pl.fenrira.core.utils.interfaces;

public interface VisibilityControl {
	void hide();
	boolean isShown();
	void show();
}
