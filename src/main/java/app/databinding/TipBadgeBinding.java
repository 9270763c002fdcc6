/*
 * Binds a tip badge layout to a TipViewModel by loading one image from the model's badgeLive
 * LiveData. Each TipBadgeView.TipAmount value supplies its label, which is passed as the URL to
 * ViewBindings.loadImageUrl for iconImage. The LiveData observer, the setter and invalidateAll
 * only set dirty bits. executeBindings clears them, moves the observer to the current model's
 * LiveData and reloads the image. The two Lottie views have no binding expression.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.resources.BR;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.views.TipBadgeView;
import viewmodel.TipViewModel;

public class TipBadgeBinding extends LottieAnimationBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The crown and badge Lottie views are mapped by id into slots 2 and 3 and are reached only
     * through base class fields.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.lottie_crown, 2);
        sViewsWithIds.put(ResourceIds.lottie_badge, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    private long mDirtyFlags = -1L;

    public TipBadgeBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TipBadgeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, which is badgeLive.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            );
        this.iconImage.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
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
                return onChangeViewModelLiveData((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLiveData(androidx.lifecycle.LiveData ViewModelLiveData, int fieldId) {
        // LiveData changes arrive as BR._all. Marking 0x1 and returning true lets the base class
        // schedule a rebind.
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
                setViewModel((TipViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TipViewModel ViewModel) {
        // Sets 0x2 so the next pass re-registers on the new model's badgeLive. A null model leads
        // to a null URL.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        viewmodel.TipViewModel viewModel = this.viewModel;
        // viewModel.badgeLive.value.label
        java.lang.String viewModelBadgeLiveValueLabel = null;

        // Any of the three bits recomputes the label. The mask covers a LiveData change, a new
        // model and an invalidation alike.
        if ((dirtyFlags & 0x7L) != 0) {
            // viewModel.getBadgeLive()
            LiveData viewModelBadgeLive = null;
            if (viewModel != null) {
                viewModelBadgeLive = viewModel.getBadgeLive();
            }
            // Registers the observer for id 0 and drops any earlier one. The binding only receives
            // LiveData updates once a lifecycle owner has been set on it.
            updateLiveDataRegistration(0, viewModelBadgeLive);
            // viewModel.getBadgeLive().getValue()
            TipBadgeView.TipAmount viewModelBadgeLiveValue = null;
            if (viewModelBadgeLive != null) {
                viewModelBadgeLiveValue = (TipBadgeView.TipAmount) viewModelBadgeLive.getValue();
            }
            if (viewModelBadgeLiveValue != null) {
                viewModelBadgeLiveValueLabel = viewModelBadgeLiveValue.getLabel();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null model, a null LiveData, a null value or a null label all reach loadImageUrl
            // as a null string.
            ViewBindings.loadImageUrl(this.iconImage, viewModelBadgeLiveValueLabel);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.badgeLive
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
