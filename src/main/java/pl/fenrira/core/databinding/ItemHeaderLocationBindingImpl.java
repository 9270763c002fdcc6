package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.HeaderTitleBinding;
import app.resources.BindingVariables;
import pl.fenrira.core.models.HeaderData;

/**
 * Binding for layout item_header_location: HeaderTitleBinding's title, set as variable item (as
 * UserLocationFragment's list sets it).
 */
public class ItemHeaderLocationBindingImpl extends HeaderTitleBinding {
    public ItemHeaderLocationBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.item != variableId) return false;
        setHeaderData((HeaderData) variable);
        return true;
    }
}
