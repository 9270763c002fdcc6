/*
 * Concrete binding for an image gallery screen. It maps the inflated view tree into slots, hands
 * most views to GalleryBinding, and keeps the screen in step with three StateFlows read from
 * ImageGalleryViewModel. Setters and flow callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later snapshots those bits and updates just the views whose inputs
 * changed. Four ClickHandler listeners route taps into onClick, which reads the fragment and view
 * model current at tap time.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import androidx.appcompat.content.res.AppCompatResources;
import kotlinx.coroutines.flow.StateFlow;
import app.gallery.ImageGalleryUiState;
import pl.fenrira.core.feature.image_gallery.presentation.BaseImageGalleryFragment;
import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment;
import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryViewModel;
import resources.BR;
import resources.R;

public class ImageGalleryBinding extends GalleryBinding implements ClickHandler.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID with no binding expression to its slot in the bindings array. Slots 0
        // to 5 are not listed here and come from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar_layout, 6);
        sViewsWithIds.put(R.id.flow_title, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.flow_buttons, 9);
        sViewsWithIds.put(R.id.view_switcher, 10);
        sViewsWithIds.put(R.id.list, 11);
        sViewsWithIds.put(R.id.iv_photos_plug, 12);
        sViewsWithIds.put(R.id.tv_plug_description, 13);
        sViewsWithIds.put(R.id.flow_main, 14);
        sViewsWithIds.put(R.id.tv_permission_title, 15);
        sViewsWithIds.put(R.id.btn_permission, 16);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatButton btnPermission;
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout appBarLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener3;
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    @Nullable
    private final android.view.View.OnClickListener clickListener4;
    @Nullable
    private final android.view.View.OnClickListener clickListener1;
    /**
     * Bit set of pending work: 0x1 rootState, 0x2 state, 0x4 showSelectAllState, 0x8 fragment,
     * 0x10 viewModel and 0x20 full rebind. It starts at -1 so the binding counts as pending until
     * the constructor's invalidateAll replaces it with 0x20.
     */
    private long mDirtyFlags = -1;

    public ImageGalleryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the slot count, one past the highest index (16) used by sViewsWithIds and the
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ImageGalleryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots; slots 0, 1 and 2 hold the rootState, state and
        // showSelectAllState flows registered in executeBindings.
        super(bindingComponent, root, 3
            , (AppBarLayout) bindings[6]
            , (AppCompatImageView) bindings[1]
            , (MaterialButton) bindings[3]
            , (AppCompatButton) bindings[16]
            , (MaterialButton) bindings[2]
            , (AppCompatButton) bindings[4]
            , (Flow) bindings[9]
            , (Flow) bindings[14]
            , (Flow) bindings[7]
            , (AppCompatImageView) bindings[12]
            , (RecyclerView) bindings[11]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[8]
            , (ViewAnimator) bindings[10]
            );
        this.image.setTag(null);
        this.primaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        this.quaternaryButton.setTag(null);
        this.appBarLayout = (CoordinatorLayout) bindings[0];
        this.appBarLayout.setTag(null);
        this.btnPermission = (AppCompatButton) bindings[5];
        this.btnPermission.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener3 = new ClickHandler(this, 3);
        this.clickListener2 = new ClickHandler(this, 2);
        this.clickListener4 = new ClickHandler(this, 4);
        this.clickListener1 = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than fragment or viewModel, telling the caller the
        // variable is not one of this layout's.
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((ImageGalleryFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ImageGalleryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setFragment(@Nullable ImageGalleryFragment Fragment) {
        // No test in executeBindings reads bit 0x8; the fragment is used only inside onClick at
        // tap time.
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ImageGalleryViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x10 lies inside the 0x31, 0x32 and 0x34 masks, so a new view model makes the next
            // pass re-read and re-register all three flows.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateStateFlowRegistration, so 0, 1 and 2 map to
        // rootState, state and showSelectAllState. Returning true reports that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onRootStateChanged((StateFlow) object, fieldId);
            case 1 :
                return onStateChanged((StateFlow) object, fieldId);
            case 2 :
                return onShowSelectAllChanged((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onShowSelectAllChanged(StateFlow showSelectAllState, int fieldId) {
        // Only fieldId BR._all sets the bit; any other id returns false without marking anything.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onStateChanged(StateFlow State, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onRootStateChanged(StateFlow RootState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        // Snapshot and clear happen under the lock, so a change arriving during this pass sets
        // fresh bits and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageGalleryViewModel viewModel = this.viewModel;
        boolean rootStateValue = false;
        boolean stateValueSelectedUrlCountGreaterThan0 = false;
        java.lang.String btnPermissionText = null;
        Drawable imageDrawable = null;

        // 0x37 combines every bit that feeds a computed value (0x1, 0x2, 0x4, 0x10, 0x20). The
        // fragment bit 0x8 alone skips all reads.
        if ((dirtyFlags & 0x37L) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                StateFlow rootState = null;
                if (viewModel != null) {
                    // read viewModel.rootState
                    rootState = viewModel.getRootState();
                }
                // Registering in slot 0 makes later emissions of this flow come back through
                // onFieldChange.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, rootState);
                // safeUnbox turns a null Boolean into false, so with no view model or a null value
                // the primary button is handed false.
                rootStateValue = ViewDataBinding.safeUnbox(rootState != null ? (Boolean) rootState.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                StateFlow state = null;
                if (viewModel != null) {
                    // read viewModel.state
                    state = viewModel.getState();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, state);
                ImageGalleryUiState stateValue = null;
                if (state != null) {
                    stateValue = (ImageGalleryUiState) state.getValue();
                }
                int stateValueSelectedUrlCount = 0;
                if (stateValue != null) {
                    // read viewModel.state.value.selectedUrlCount
                    stateValueSelectedUrlCount = stateValue.getSelectedUrlCount();
                }
                // Example: 3 selected URLs format photos_add_x with 3, and btnPermission gets true
                // for visibility and clickability. With 0, or with no view model or state value,
                // the count stays 0 and both get false.
                btnPermissionText = this.btnPermission.getResources().getString(R.string.photos_add_x, Integer.valueOf(stateValueSelectedUrlCount));
                stateValueSelectedUrlCountGreaterThan0 = stateValueSelectedUrlCount > 0;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                StateFlow showSelectAllState = null;
                if (viewModel != null) {
                    // read viewModel.showSelectAllState
                    showSelectAllState = viewModel.getShowSelectAllState();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, showSelectAllState);
                boolean showSelectAllStateValue = ViewDataBinding.safeUnbox(showSelectAllState != null ? (Boolean) showSelectAllState.getValue() : null);
            if((dirtyFlags & 0x34L) != 0) {
                if(showSelectAllStateValue) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // true selects ic_close_live, and false, including the no-view-model case, selects
                // ic_back. onClick case 1 uses the same flag to pick dismissDialog or openRoot.
                imageDrawable = AppCompatResources.getDrawable(this.image.getContext(), ((showSelectAllStateValue) ? (R.drawable.ic_close_live) : (R.drawable.ic_back)));
            }
        }

        // 0x20 is the full-rebind flag set by invalidateAll
        if ((dirtyFlags & 0x20L) != 0) {
            // Listener objects are final, so they are attached only on a full rebind; the view
            // model and fragment they act on are looked up at tap time.
            this.image.setOnClickListener(clickListener1);
            this.tertiaryButton.setOnClickListener(clickListener2);
            this.quaternaryButton.setOnClickListener(clickListener3);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.image, imageDrawable);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ViewBindings.setVisibleOrGone(this.primaryButton, rootStateValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.btnPermission, btnPermissionText);
            ViewBindings.setVisibleOrGone(this.btnPermission, stateValueSelectedUrlCountGreaterThan0);
            // The listener is always attached, but its clickable argument is the same
            // count-above-zero flag as the visibility, so selectAll is reachable only while
            // something is selected.
            ViewBindingAdapter.setOnClick(this.btnPermission, clickListener4, stateValueSelectedUrlCountGreaterThan0);
        }
    }
    // callbacks
    @Override
    public final void onClick(int callbackArg_0, View callbackArg_1) {
        // callbackArg_0 is the id given to each ClickHandler in the constructor; the view argument
        // is not used.
        switch(callbackArg_0) {
            case 1: {
                BaseImageGalleryFragment fragment = this.fragment;
                ImageGalleryViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    StateFlow showSelectAllState = viewModel.getShowSelectAllState();
                    if (showSelectAllState != null) {
                        // Same flag that picked the icon. true (close icon) dismisses the
                        // fragment's dialog, which does nothing when no fragment is set; false
                        // (back icon) calls openRoot.
                        if ((Boolean) showSelectAllState.getValue()) {
                            if (fragment != null) {
                                fragment.dismissDialog();
                            }
                        }
                        else {
                            viewModel.openRoot();
                        }
                    }
                }
                break;
            }
            case 2: {
                BaseImageGalleryFragment fragment = this.fragment;
                if (fragment != null) {
                    // Reached from tertiaryButton; with no fragment set the tap does nothing.
                    fragment.ensureTakePhotoItem();
                }
                break;
            }
            case 3: {
                ImageGalleryViewModel viewModel1 = this.viewModel;
                if (viewModel1 != null) {
                    // Reached from quaternaryButton; with no view model the tap does nothing.
                    viewModel1.navigateBack();
                }
                break;
            }
            case 4: {
                ImageGalleryViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    // Reached from btnPermission, whose clickability follows selectedUrlCount > 0.
                    viewModel2.selectAll();
                }
                break;
            }
        }
    }
}
