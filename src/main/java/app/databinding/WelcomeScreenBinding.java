package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import callback.ClickHandler;
import app.login.LoginViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

import pl.fenrira.core.ui.views.RippleView;

/**
 * Welcome screen binding: observes the included login form (field 0) and viewModel.success (field
 * 1), and relays the icon click to the view model.
 */
public class WelcomeScreenBinding extends ToolbarFlowBinding implements ClickHandler.Listener {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 3 hosts the included login_form layout, whose binding lands in slot 4; the 14 slots
        // cover root, bound views and id-only views.
        sIncludes = new IncludedLayouts(14);
        sIncludes.setIncludes(3, new String[] {"login_form"},
            new int[] {4},
            new int[] {app.resources.LayoutIds.login_form});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.toolbar, 5);
        sViewsWithIds.put(ResourceIds.space1, 6);
        sViewsWithIds.put(ResourceIds.title, 7);
        sViewsWithIds.put(ResourceIds.space2, 8);
        sViewsWithIds.put(ResourceIds.space3, 9);
        sViewsWithIds.put(ResourceIds.btn_privacy_policy, 10);
        sViewsWithIds.put(ResourceIds.bottom_divider, 11);
        sViewsWithIds.put(ResourceIds.btn_terms_of_service, 12);
        sViewsWithIds.put(ResourceIds.flow_footer, 13);
    }
    // views
    private final LinearLayout mboundView0;
    private final RippleView mboundView1;
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    private final ConstraintLayout mboundView3;
    // listeners
    private final View.OnClickListener mCallback34;

    public WelcomeScreenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WelcomeScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable local fields: 0 is the login form binding, 1 is the success LiveData.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[13]
            , (FormBinding2) bindings[4]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            );
        // Registers the included binding as a child so its changes and lifecycle follow this one.
        setContainedBinding(this.includedContent);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RippleView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means the initial pass and is only set here; it makes executeBindings() attach the
                // icon click listener once.
                mDirtyFlags = 0x8L;
        }
        // The included form is invalidated too, so both rebind on the first pass.
        includedContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included form counts as pending work here.
        if (includedContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onLoginFormChanged((FormBinding2) object, fieldId);
        case 1 :
            return onSuccessChanged((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onLoginFormChanged(FormBinding2 LoginForm, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                // Bit 0x1 marks a change of the included form binding.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSuccessChanged(LiveData<java.lang.Boolean> object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                // Bit 0x2 marks a change of the success value; it feeds the visibility of
                // mboundView1.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final LoginViewModel viewModel = this.viewModel;
    java.lang.Boolean viewModelSuccessBoolean1 = null;
    boolean viewModelSuccessBoolean = false;
    LiveData<java.lang.Boolean> viewModelSuccess = null;

        // 0xe covers success change, view model change and the initial pass, so a new view model
        // re-registers the LiveData.
        if ((dirtyFlags & 0xeL) != 0) {



                if (viewModel != null) {
                    // read viewModel.success
                    viewModelSuccess = viewModel.getSuccess();
                }
                // Re-registers observation even when null, which drops any previous LiveData.
                updateLiveDataRegistration(1, viewModelSuccess);


                if (viewModelSuccess != null) {
                    // read viewModel.success.value
                    viewModelSuccessBoolean1 = viewModelSuccess.getValue();
                }
                // unbox viewModel.success.value
                viewModelSuccessBoolean = ViewDataBinding.safeUnbox(viewModelSuccessBoolean1);


                viewModelSuccessBoolean = !viewModelSuccessBoolean;
                viewModelSuccessBoolean = ViewDataBinding.safeUnbox(viewModelSuccessBoolean);
        }
        // 0xc: the form gets the view model only when it changes or on the first pass, not on
        // every success update.
        if ((dirtyFlags & 0xcL) != 0) {

            this.includedContent.setModel(viewModel);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            app.ui.bindings.ViewBindings.setVisibleOrGone(this.mboundView1, viewModelSuccessBoolean);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView2.setOnClickListener(mCallback34);
        }
        // Runs the child's pending bindings after this one so it sees the model set above.
        ViewDataBinding.executeBindingsOn(includedContent);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        LoginViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onIconClick();
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(LoginViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks a new view model; requestRebind() then schedules a rebind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The lifecycle owner is also handed to the included form so its LiveData observers follow
        // it.
        super.V(lifecycleOwner);
        includedContent.setLifecycleOwner(lifecycleOwner);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
