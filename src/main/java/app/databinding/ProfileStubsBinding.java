/*
 * Holds four ViewStubs inside a FrameLayout and passes one ProfileViewModel to those that are
 * inflated. setVariable or setItem stores the model, sets bit 1 of pendingFlags and requests a
 * rebind. executeBindings clears the flags under the lock, forwards the model when bit 1 or 2 is
 * set, and then runs the pending bindings of every stub that has a binding. The constructor wraps
 * each stub in a ViewStubProxy and links it back to this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import app.feature.ProfileViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class ProfileStubsBinding extends OptionsBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Stub ids map to slots 1 to 4; slot 0 is the root FrameLayout, so mapBindings is asked for 5
     * slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.stub_profile_404, 1);
        sViewsWithIds.put(ResourceIds.stub_profile_blacklist, 2);
        sViewsWithIds.put(ResourceIds.stub_profile_blocked, 3);
        sViewsWithIds.put(ResourceIds.stub_profile_suspended, 4);
    }

    @NonNull
    private final FrameLayout rootLayout;

    private long pendingFlags = -1L;

    public ProfileStubsBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh; together with bit 1 from setItem, it is covered by the
            // 0x3 mask in executeBindings.
            pendingFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The model arrives under the viewModel id but is stored through setItem; any other id
        // returns false and changes nothing.
        if (BindingVariables.viewModel == variableId) {
            setItem((ProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ProfileViewModel item) {
        this.item = item;
        synchronized (this) {
            pendingFlags |= 1L;
        }
        // Notifies observers under the viewModel id, the same id that setVariable accepts.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = pendingFlags;
            pendingFlags = 0L;
        }
        ProfileViewModel item = this.item;

        // Forward the view model to every stub that is already inflated
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: after setItem with the flags at 0, the flags become 1, and 1 & 0x3 = 1, so
            // each stub already inflated gets the same model through the viewModel id. A stub that
            // is not yet inflated is skipped.
            if (firstOption.isInflated()) {
                firstOption.getBinding().setVariable(BindingVariables.viewModel, item);
            }

            if (secondOption.isInflated()) {
                secondOption.getBinding().setVariable(BindingVariables.viewModel, item);
            }

            if (thirdOption.isInflated()) {
                thirdOption.getBinding().setVariable(BindingVariables.viewModel, item);
            }

            if (fourthOption.isInflated()) {
                fourthOption.getBinding().setVariable(BindingVariables.viewModel, item);
            }
        }

        // This runs on every pass whatever the flags, so pending changes in any stub binding are
        // applied together with this one. getBinding is null for a stub that has no binding yet.
        if (firstOption.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(firstOption.getBinding());
        }
        if (secondOption.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(secondOption.getBinding());
        }
        if (thirdOption.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(thirdOption.getBinding());
        }
        if (fourthOption.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(fourthOption.getBinding());
        }
    }

    private ProfileStubsBinding(@NonNull DataBindingComponent component, @NonNull View view, @NonNull Object[] bindings) {
        super(component, view, 0
                , new ViewStubProxy((ViewStub) bindings[1])
                , new ViewStubProxy((ViewStub) bindings[2])
                , new ViewStubProxy((ViewStub) bindings[3])
                , new ViewStubProxy((ViewStub) bindings[4])
        );

        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);

        // Links each proxy to this binding, so a stub inflated later has its layout bound with
        // this binding's component.
        this.firstOption.setContainingBinding(this);
        this.secondOption.setContainingBinding(this);
        this.thirdOption.setContainingBinding(this);
        this.fourthOption.setContainingBinding(this);

        setRootTag(view);

        invalidateAll();
    }
}
