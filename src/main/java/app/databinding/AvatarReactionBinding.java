/*
 * Binds a dialog layout to a DialogViewModel. The model's uiState StateFlow holds a
 * MutuallyUiState whose title, description and message text providers and two avatar strings are
 * written into the title text, message text, negative button and the two avatar image views.
 * Setters and the flow observer only set bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits under the lock, moves the flow observation to the current model
 * and rewrites every bound view. Views with no binding expression are reached only through the
 * base class fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.solnotix.DialogViewModel;
import app.solnotix.MutuallyUiState;
import app.resources.BR;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class AvatarReactionBinding extends DialogFrameBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout ids of views that carry no binding expression. mapBindings places them in slots 6 to
     * 13 of the bindings array, while slots 0 to 5 hold the root and the five bound views.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.background, 6);
        sViewsWithIds.put(ResourceIds.guideline_viewport_middle, 7);
        sViewsWithIds.put(ResourceIds.guideline_viewport_middle_2, 8);
        sViewsWithIds.put(ResourceIds.avatar2, 9);
        sViewsWithIds.put(ResourceIds.reaction2, 10);
        sViewsWithIds.put(ResourceIds.avatar1, 11);
        sViewsWithIds.put(ResourceIds.reaction1, 12);
        sViewsWithIds.put(ResourceIds.btn_next_profile, 13);
    }
    @NonNull
    private final android.widget.FrameLayout mRoot;
    @NonNull
    private final com.google.android.material.imageview.ShapeableImageView mAvatarOne;
    @NonNull
    private final com.google.android.material.imageview.ShapeableImageView mAvatarTwo;

    /**
     * Starts at -1L, with all bits set, until the constructor's invalidateAll narrows it to 0x4.
     * Any non-zero value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = -1L;

    public AvatarReactionBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a 14-slot array, one slot per tagged or listed
        // view. The private constructor then casts each slot into a field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AvatarReactionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields. It matches the single id 0 that
        // onFieldChange and executeBindings use for the uiState StateFlow.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[13]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[12]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.negativeButton.setTag(null);
        this.messageText.setTag(null);
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mAvatarOne = (com.google.android.material.imageview.ShapeableImageView) bindings[1];
        this.mAvatarOne.setTag(null);
        this.mAvatarTwo = (com.google.android.material.imageview.ShapeableImageView) bindings[2];
        this.mAvatarTwo.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes all views even before a view
        // model is set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLiveData((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLiveData(StateFlow ViewModelLiveData, int fieldId) {
        // Flow updates arrive with BR._all. Returning true after setting bit 0x1 lets the base
        // class schedule a rebind; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.viewModel == variableId) {
                setViewModel((DialogViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DialogViewModel ViewModel) {
        // Stores the model before setting 0x2, so the next executeBindings reads the new one. A
        // null model is accepted and leaves every bound text and avatar value null on the next
        // pass.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a change that arrives while
            // views are being written sets fresh bits. That change then causes another pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        DialogViewModel viewModel = this.viewModel;
        // viewModel.uiState.value.message.getText(context)
        java.lang.CharSequence viewModelUiStateValueMessageText = null;
        // viewModel.uiState.value.description.getText(context)
        java.lang.CharSequence viewModelUiStateValueDescriptionText = null;
        // viewModel.uiState.value.title.getText(context)
        java.lang.CharSequence viewModelUiStateValueTitleText = null;
        // viewModel.uiState.value.avatar2
        java.lang.String viewModelUiStateValueAvatar2 = null;
        // viewModel.uiState.value.avatar1
        java.lang.String viewModelUiStateValueAvatar1 = null;

        // All three bits fall under this mask, so a flow emission, a new model or an invalidation
        // each recomputes every value. A null model or a null state value leaves all five values
        // null.
        if ((dirtyFlags & 0x7L) != 0) {
            // viewModel.getUiState()
            StateFlow viewModelUiState = null;
            if (viewModel != null) {
                viewModelUiState = viewModel.getUiState();
            }
            // Runs on every pass, so a new view model moves the observer from the old flow to the
            // new one. Passing null stops observing id 0.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelUiState);
            // viewModel.getUiState().getValue()
            MutuallyUiState viewModelUiStateValue = null;
            if (viewModelUiState != null) {
                viewModelUiStateValue = (MutuallyUiState) viewModelUiState.getValue();
            }
            TextProvider viewModelUiStateValueMessage = null;
            TextProvider viewModelUiStateValueTitle = null;
            TextProvider viewModelUiStateValueDescription = null;
            if (viewModelUiStateValue != null) {
                viewModelUiStateValueMessage = viewModelUiStateValue.getMessage();
                viewModelUiStateValueAvatar2 = viewModelUiStateValue.getAvatar2();
                viewModelUiStateValueAvatar1 = viewModelUiStateValue.getAvatar1();
                viewModelUiStateValueTitle = viewModelUiStateValue.getTitle();
                viewModelUiStateValueDescription = viewModelUiStateValue.getDescription();
            }
            if (viewModelUiStateValueMessage != null) {
                viewModelUiStateValueMessageText = viewModelUiStateValueMessage.getText(getRoot().getContext());
            }
            if (viewModelUiStateValueTitle != null) {
                viewModelUiStateValueTitleText = viewModelUiStateValueTitle.getText(getRoot().getContext());
            }
            if (viewModelUiStateValueDescription != null) {
                viewModelUiStateValueDescriptionText = viewModelUiStateValueDescription.getText(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.negativeButton, viewModelUiStateValueMessageText);
            TextViewBindingAdapter.setText(this.messageText, viewModelUiStateValueDescriptionText);
            ViewBindings.loadImage(this.mAvatarOne, viewModelUiStateValueAvatar2, null, null, 1, null, null);
            ViewBindings.loadImage(this.mAvatarTwo, viewModelUiStateValueAvatar1, null, null, 1, null, null);
            TextViewBindingAdapter.setText(this.titleText, viewModelUiStateValueTitleText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.uiState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
