/*
 * Binds an account deletion layout to an AccountDeleteState view model. The constructor locates
 * eight views, hands them to the parent fields and schedules a first bind. The only thing this
 * class binds is a click listener on cancelButton, attached when executeBindings sees flag 0x4,
 * which invalidateAll sets. A click then calls confirm on whichever view model is set at that
 * moment. setVariable routes the accountDeleteState and count variables to setViewModel and
 * setCount, and dirtyFlags is read and written while holding the binding's own lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;

public class AccountDeleteBinding4 extends app.databinding.AccountDeleteBinding3 implements callback.ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the ids of views found by id to their slots in the bindings array. Slot 0 (the
        // root) and slot 1 (cancelButton) are not listed here, and the constructor clears the tags
        // of both after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(app.resources.ResourceIds.title, 2);
        sViewsWithIds.put(app.resources.ResourceIds.description, 3);
        sViewsWithIds.put(app.resources.ResourceIds.flow_text, 4);
        sViewsWithIds.put(app.resources.ResourceIds.list, 5);
        sViewsWithIds.put(app.resources.ResourceIds.btn_accept, 6);
        sViewsWithIds.put(app.resources.ResourceIds.flow_buttons, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Reads the field once, so the null check and the call use the same reference; with no
        // view model set, a click does nothing. sourceId is never checked, because the only
        // listener this class creates has id 1.
        final settings.AccountDeleteState accountDeleteState = this.viewModel;
        if (accountDeleteState != null) {
            accountDeleteState.confirm();
        }
    }

    /**
     * Bit set of pending work: 0x1 means the view model changed and 0x4 means a full rebind. It
     * starts as all ones, so hasPendingBindings is true until the constructor's invalidateAll
     * narrows it to 0x4.
     */
    private long dirtyFlags = -1L;

    public AccountDeleteBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 is the root, 1 is the cancel button, and 2 to 7 are the views
        // listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
        
    }
    private AccountDeleteBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange has no
        // cases.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[7]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[4]
            , (pl.fenrira.core.feature.settings.presentation.views.AccountDeleteListView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.cancelButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new callback.ClickHandler(this, 1);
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
            // Assigns the flags instead of ORing them, so a pending 0x1 is replaced. 0x4 alone is
            // enough, because executeBindings never reads the view model.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
        if (BindingVariables.accountDeleteState == variableId) {
            variableSet = true;
            this.setViewModel((settings.AccountDeleteState) variable);
        }
        else if (BindingVariables.count == variableId) {
            variableSet = true;
            this.setCount((java.lang.Integer) variable);
        }
        else {
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable settings.AccountDeleteState ViewModel) {
        super.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.accountDeleteState);
        super.requestRebind();
    }
    public void setCount(@Nullable java.lang.Integer Count) {
        super.errorCode = Count;
        
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change made during the bind sets a
            // fresh bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only the full-rebind bit matters here. A view model change alone sets 0x1 and rebinds
        // nothing, because the listener reads the view model at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cancelButton.setOnClickListener(this.clickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
