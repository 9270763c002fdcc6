/*
 * Final fragment with no members, inheriting all behavior from HiltSingleProfileFragment.
 */
package pl.fenrira.core.ui.fragments;

public final class SingleProfileFragment extends HiltSingleProfileFragment {
}
