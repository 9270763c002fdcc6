/*
 * Binds a product list screen with an action button to a FeatureDetailViewModel2. The only view
 * work is installing the click listener on a full rebind, and a click sends an idle event to the
 * model. setModel stores the model and sets bit 1, which executeBindings clears without touching
 * any view, because onClick reads the current model when the click happens.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickHandler;
import app.feature.FeatureDetailViewModel2;
import app.resources.BR;
import app.resources.ResourceIds;

public class ProductListBinding extends ListButtonBinding implements ClickHandler.Listener {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The list takes slot 2 of the three-entry array; slot 0 is the root scroll view and slot
        // 1 the button.
        sViewsWithIds.put(ResourceIds.list, 2);
    }

    private final View.OnClickListener clickListener;
    private final NestedScrollView rootLayout;
    private long dirtyFlags;

    public ProductListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProductListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, so onFieldChange rejects every id.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.dirtyFlags = -1;
        this.actionButton.setTag(null);
        this.rootLayout = (NestedScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Clicks come back to onClick with callback id 1.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-rebind flag and the only one executeBindings acts on.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The viewModel variable id is routed to setModel; others return false.
        if (BR.viewModel == variableId) {
            setModel((FeatureDetailViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(FeatureDetailViewModel2 giftsModel) {
        this.model = giftsModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The listener is installed only on a full rebind; a model change alone (bit 1) leaves the
        // views as they are.
        if ((dirtyFlags & 2) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int _internal_callbackNumber, View callbackArg_0) {
        // With no model set, the click is ignored.
        FeatureDetailViewModel2 mModel = this.model;
        if (mModel != null) {
            FeatureDetailViewModel2.FeatureEvent.idle();
            mModel.onEvent(FeatureDetailViewModel2.FeatureEvent.idle());
        }
    }
}
