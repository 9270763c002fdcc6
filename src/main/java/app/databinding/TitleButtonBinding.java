/*
 * Wires a button in a ConstraintLayout to an ActionPresenter; a click calls onActionClick with the
 * clicked view. The title view is only exposed to the base class. Bit 1 marks a new presenter and
 * bit 2 a full rebind. Only bit 2 changes a view, by attaching the click listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import presenters.ActionPresenter;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class TitleButtonBinding extends ButtonTextBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The title, found by id, sits at index 2; nothing here binds to it.
        sViewsWithIds.put(ResourceIds.tv_title, 2);
    }
    
    private final ConstraintLayout rootLayout;
    private final android.view.View.OnClickListener clickListener;

    /**
     * Starts with every bit set so the first pass of executeBindings() treats everything as changed.
     */
    private long dirtyFlags = -1;

    
    public TitleButtonBinding(DataBindingComponent bindingComponent, View root) {
        // Array of 3: index 0 is the root, 1 the button and 2 the title.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TitleButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, 
            root, 
            0, 
            (AppCompatButton)bindings[1], 
            (AppCompatTextView)bindings[2]);
        
        this.actionButton.setTag(null);
        
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        
        setRootTag(root);
        // Built once and reused; executeBindings() attaches it only on the full-rebind bit 0x2.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean returnVal = true;
        // The presenter variable is stored through setViewModel; any other id returns false.
        if (BindingVariables.presenter == variableId) {
            this.setViewModel((ActionPresenter) variable); 
            returnVal = true;
        } else {
            returnVal = false;
        }
        return returnVal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The constructor calls this, so the first pass attaches the listener.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Bit 1 alone updates nothing here, since onClick reads the presenter at click time and a
        // new presenter needs no re-attachment.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // presenter
        ActionPresenter vm = mPresenter;
        // With no presenter the click is ignored; otherwise the clicked view is passed on.
        if (vm != null) {
            vm.onActionClick(callbackArg_0);
        }
    }

    public void setViewModel(ActionPresenter viewModel) {
        this.mPresenter = viewModel;
        synchronized(this) {
            // Bit 1 makes hasPendingBindings true until the next pass clears it, even though that
            // pass binds nothing for it.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.presenter);
        super.requestRebind();
    }
}
