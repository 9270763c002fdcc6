/*
 * Binds a StarAdvantage model to an expandable row, putting its icon, label and description into
 * an image view and two text views. Changes are tracked in a dirty mask: bit 0x1 means the
 * inherited model field was replaced, and bit 0x2 means everything was invalidated.
 * setExpandableItem or invalidateAll sets a bit and asks for a rebind. executeBindings then takes
 * and clears the mask under the object lock and writes the model's values into the views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.payment.model.StarAdvantage;
import app.resources.BindingVariables;
import pl.fenrira.core.ui.views.ExpandableLayout;

public class ExpandableInfoBinding extends ModelBinding2 {
    /**
     * Both tables are null because the layout has no includes and no views looked up by id, so
     * mapBindings finds all views by their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ExpandableLayout expandableLayout;
    private final AppCompatImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;
    private long dirtyFlags = -1;

    public ExpandableInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 sizes the bindings array: index 0 is the expandable layout, 1 the image, 2 the
        // title and 3 the subtitle.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private ExpandableInfoBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        super(bindingComponent, root, 0);
        this.expandableLayout = (ExpandableLayout) bindings[0];
        this.expandableLayout.setTag(null);
        this.imageView = (AppCompatImageView) bindings[1];
        this.imageView.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[3];
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, because 0x2 on its own already makes executeBindings
            // refresh all three views through its 0x3 test.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.model == variableId) {
            // A variable of the wrong type fails here with ClassCastException, while an unknown id
            // returns false and touches nothing.
            setExpandableItem((StarAdvantage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setExpandableItem(StarAdvantage model) {
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the mask in one locked step means a change flagged while this pass
        // runs is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.CharSequence modelSubtitle = null;
        java.lang.String modelTitle = null;
        Drawable modelIco = null;
        StarAdvantage model = this.model;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null model all three locals stay null, so the image and both texts are
            // cleared rather than left showing the previous item.
            if (model != null) {
                modelSubtitle = model.getDescription();
                modelTitle = model.getLabel();
                // read model.ico
                modelIco = model.getIco();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageView, modelIco);
            TextViewBindingAdapter.setText(this.titleView, modelTitle);
            TextViewBindingAdapter.setText(this.subtitleView, modelSubtitle);
        }
    }
}
