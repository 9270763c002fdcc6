package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.ObjectTextBinding;
import app.resources.BindingVariables;

/**
 * Binding for layout item_dropdown_single: ObjectTextBinding's text, set as variable item (as the
 * place drop-downs set it).
 */
public class ItemDropdownSingleBindingImpl extends ObjectTextBinding {
    public ItemDropdownSingleBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.item != variableId) return false;
        setValue(variable);
        return true;
    }
}
