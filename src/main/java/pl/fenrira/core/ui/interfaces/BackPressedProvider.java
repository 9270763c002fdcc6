/*
 * Declares one accessor that returns a BackPressedDispatcher to its callers.
 */
package pl.fenrira.core.ui.interfaces;

public interface BackPressedProvider {
	public BackPressedDispatcher getBackPressedDispatcher();
}
