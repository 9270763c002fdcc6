/*
 * Exposes two read-only flags: checked state and expanded state.
 */
package pl.fenrira.core.ui.interfaces;

public interface ToggleState {

    boolean isChecked();
    boolean isExpanded();
}
