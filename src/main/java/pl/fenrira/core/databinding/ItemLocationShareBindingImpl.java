package pl.fenrira.core.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.ShareLocationBinding2;
import app.resources.BindingVariables;
import ui.state.ShareButtonState;

/**
 * Binding for layout item_location_share: ShareLocationBinding2's button, set as variable item (as
 * UserLocationFragment's list sets it).
 */
public class ItemLocationShareBindingImpl extends ShareLocationBinding2 {
    public ItemLocationShareBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.item != variableId) return false;
        setShareModel((ShareButtonState) variable);
        return true;
    }
}
