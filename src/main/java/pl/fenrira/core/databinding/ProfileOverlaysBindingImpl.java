package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for layout profile_overlays: the tagged root only, no variables. */
public class ProfileOverlaysBindingImpl extends RootOnlyBinding {
    public ProfileOverlaysBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
