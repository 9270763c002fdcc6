/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package pl.renlabex.app.ui.fragments;

public abstract class FragmentMarkerBase {
}
