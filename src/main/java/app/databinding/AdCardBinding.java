/*
 * Binds a card layout that wraps an included native-ad view and has one bindable variable, the ad.
 * The constructor maps the two views, binds the included layout when slot 1 is present, and marks
 * the binding dirty. setVariable routes the item variable to setAd, and executeBindings only
 * clears the dirty flag, so the stored ad never reaches any view here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.models.Ad;

public class AdCardBinding extends AdBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray sViewIds = null;

    private final NativeAdViewBinding stateBinding;
    private final CardView cardView;

    /**
     * Starts with all bits set. The constructor's invalidateAll replaces it with 2, and
     * executeBindings resets it to 0, which is the value hasPendingBindings checks for.
     */
    private long dirtyFlags = -1L;

    public AdCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sViewIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.item == variableId) {
            this.setAd((Ad) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setAd(Ad ad) {
        // Only stores the ad: no dirty bit is set and no rebind is requested.
        this.ad = ad;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private AdCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.stateBinding = bindings[1] != null ? NativeAdViewBinding.bind((View) bindings[1]) : null;
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
