package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for layout fragment_loading: the tagged root only, no variables. */
public class FragmentLoadingBindingImpl extends RootOnlyBinding {
    public FragmentLoadingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
