/*
 * Final fragment with no members of its own. injectOnce casts instances to this type.
 */
package pl.fenrira.core.ui.fragments;

public final class MultiProfileFragment extends MultiProfileBaseFragment {
}
