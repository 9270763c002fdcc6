/*
 * Abstract class that declares no fields or methods of its own.
 */
package pl.renlabex.app.ui.fragments;

public abstract class FragmentBase {
}
