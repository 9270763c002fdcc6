package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for layout fragment_general_settings: the tagged root only, no variables. */
public class FragmentGeneralSettingsBindingImpl extends RootOnlyBinding {
    public FragmentGeneralSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
