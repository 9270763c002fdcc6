/*
 * Binds a ban dialog's views to a BanViewModel in both directions. Setting the view model, or a
 * change in one of its two observed LiveData values, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the lock and updates only the
 * views whose inputs changed. The reason LiveData fills the text input, and typing in that input
 * flows back into the same LiveData through reasonTextWatcher. The profile LiveData supplies the
 * login that is formatted into the title, and the confirm button calls banUser on the current view
 * model.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.feature.BanViewModel;
import callback.ClickHandler;
import resources.BR;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class BanDialogBinding extends RadioGroupBinding implements ClickHandler.Listener {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps views that have no binding expression to slots 4 to 6 of the bindings array, after
     * slots 0 to 3 taken by the bound views; mapBindings is given 7 slots to cover indices 0
     * through 6.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.radio_list_ban_reason, 4);
        sViewsWithIds.put(ResourceIds.tv_ban_duration_title, 5);
        sViewsWithIds.put(ResourceIds.spinner_ban_duration, 6);
    }

    /**
     * Bit set of pending work: 0x1 means the reason LiveData changed, 0x2 the profile LiveData
     * changed, 0x4 the view model was replaced, and 0x8 a full invalidation. It starts at -1 (all
     * bits) until the constructor's invalidateAll sets it to 8.
     */
    private long mDirtyFlags = -1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener reasonTextWatcher = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on edits in input and copies the current text into the view model's comment
            // LiveData; it does nothing when the view model or that LiveData is null.
            java.lang.String localReasonGetValue = TextViewBindingAdapter.getTextString(input);
            BanViewModel viewModelObj = viewModel;
            // viewModel.getReason()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelReason = null;
            if ((viewModelObj) != (null)) {

                viewModelReason = viewModelObj.getComment();
                if (viewModelReason != null) {
                    viewModelReason.setValue(localReasonGetValue);
                }
            }
        }
    };
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final androidx.appcompat.widget.AppCompatButton confirmButton;
    // callbacks
    private final View.OnClickListener clickListener;

    public BanDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Resolves the views under root into a 7-slot array, then hands it to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BanDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed fields: local id 0 for the reason LiveData and 1 for the
        // profile LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.RadioGroup) bindings[4]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that were used to locate the bound views during mapping.
        this.rootLayout.setTag(null);
        this.confirmButton = (androidx.appcompat.widget.AppCompatButton) bindings[3];
        this.confirmButton.setTag(null);
        this.input.setTag(null);
        this.hint.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickHandler(this, 1);
        // Sets the full-invalidation bit so the first executeBindings attaches the click listener
        // and text watcher and fills both texts.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the pending bits with 0x8 instead of ORing it in; every mask checked in
            // executeBindings includes 0x8, so all sections run.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration in executeBindings; any
        // other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onReasonChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onUserChanged((androidx.lifecycle.LiveData<pl.fenrira.core.models.StaticProfilData>) object, fieldId);
        }
        return false;
    }
    private boolean onReasonChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelReason, int fieldId) {
        // Only a whole-object change (BR._all) marks the reason bit; the return value tells the
        // caller whether a rebind is needed.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onUserChanged(androidx.lifecycle.LiveData<pl.fenrira.core.models.StaticProfilData> ViewModelUser, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // that the value was not taken.
        if (BR.viewModel == variableId) {
            setViewModel((BanViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, android.view.View childView) {
        BanViewModel eventViewModel = viewModel;
        BanViewModel viewModel = eventViewModel;

// viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A null view model makes the click a no-op.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.banUser();
        }
    }

    @Override
    public void setViewModel(BanViewModel viewModel) {
        // The field is stored before the bit is set, so the rebind requested below reads the new
        // view model.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits marked by setters during this pass
            // are kept for the next pass and not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String reasonGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelReason = null;
        BanViewModel viewModel = this.viewModel;
        java.lang.String titleText = null;
        androidx.lifecycle.LiveData<pl.fenrira.core.models.StaticProfilData> viewModelUser = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is bits 0x1, 0x4 and 0x8: the reason LiveData changed, the view model was
            // replaced, or everything was invalidated.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.reason
                        viewModelReason = viewModel.getComment();
                    }
                // Registers the current reason LiveData as observed field 0, so its later changes
                // reach onReasonChanged; with no view model, null is passed here.
                updateLiveDataRegistration(0, viewModelReason);


                if (viewModelReason != null) {
                    // read viewModel.reason.getValue()
                    reasonGetValue = viewModelReason.getValue();
                }
            }
            // 0xe is bits 0x2, 0x4 and 0x8, the profile counterpart of the check above.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.user
                        viewModelUser = viewModel.getProfile();
                    }
                updateLiveDataRegistration(1, viewModelUser);

                java.lang.String userLogin = null;
                java.lang.String titleText1 = null;
                pl.fenrira.core.models.StaticProfilData userGetValue = null;

                // When the view model, its profile LiveData or that LiveData's value is null,
                // userLogin stays null and is still passed as the format argument for the title.
                if (viewModelUser != null) {
                    // read viewModel.user.getValue()
                    userGetValue = viewModelUser.getValue();
                }
                // read viewModel.user.getValue().login
                userLogin = (userGetValue != null) ? userGetValue.getLogin() : null;
                // read @string/ban_dialog_title
                titleText1 = hint.getResources().getString(StringRes.ban_dialog_title, userLogin);
                titleText = titleText1;
            }
        }
        // The listener and watcher are attached only on a full invalidation, which the constructor
        // triggers once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.confirmButton.setOnClickListener(clickListener);
            // The three nulls leave the before, on and after text callbacks unset, so only
            // reasonTextWatcher is told about edits.
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, reasonTextWatcher);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.input, reasonGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.hint, titleText);
        }
    }
}
