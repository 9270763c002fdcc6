package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Binding for layout fragment_give_star: the tagged root only, no variables. */
public class FragmentGiveStarBindingImpl extends RootOnlyBinding {
    public FragmentGiveStarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
