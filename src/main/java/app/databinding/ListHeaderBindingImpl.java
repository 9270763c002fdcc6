/*
 * Binds a list header layout to a LocationViewModel. The constructor maps five views, passes the
 * action button, header text, tag image and RecyclerView to the superclass, and creates a
 * ClickHandler for the button. The view model is only stored and flagged. The button's listener is
 * attached on a full rebind, and onClick reads the current view model when tapped and asks it to
 * navigate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickHandler;
import app.feature.LocationViewModel;
import app.decision.ConsumableNavigation;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class ListHeaderBindingImpl extends RecyclerBaseBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These ids place the tag image, header and list at indexes 2, 3 and 4 of the mapBindings
        // result. Indexes 0 and 1, the root and action button, are captured by the constructor and
        // have their tags cleared.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.iv_tag, 2);
        sViewsWithIds.put(ResourceIds.header, 3);
        sViewsWithIds.put(ResourceIds.list, 4);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickCallback;
    private long dirtyFlags = -1;

    public ListHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ListHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array order differs from the superclass parameter order: index 3 is passed before
        // index 2, matching the text view and image view types.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[1]
                , (AppCompatTextView) bindings[3]
                , (AppCompatImageView) bindings[2]
                , (RecyclerView) bindings[4]
        );
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback = new ClickHandler(this, 1);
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
            // Only 0x2 reattaches the button listener, so this is the bit that makes the first
            // bind wire the click.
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
        if (BindingVariables.viewModel == variableId) {
            setViewModel((LocationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        LocationViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            ConsumableNavigation.create();
            viewModel.navigate(ConsumableNavigation.create());
        }
    }

    @Override
    public void setViewModel(LocationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x1 is tested by no mask in executeBindings, so setting a view model changes no
            // view.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The ClickHandler is created once in the constructor, so attaching it again is needed
        // only when all bindings are invalidated.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionButton.setOnClickListener(this.clickCallback);
        }
    }
}
