/*
 * Keeps a progress screen's views in step with a FeatureListViewModel and an ItemDescriptor
 * listener. Setting either variable, or an update to one of the four LiveData values it observes
 * (can-show-more, selected feature, save state and progress percent), ORs a bit into mDirtyFlags
 * under the instance lock and requests a rebind. executeBindings later takes and clears those
 * bits, re-reads only the inputs whose bits are set and writes only the views that depend on them.
 * The listener turns the selected feature into an icon and label, the percent drives both the bar
 * and a formatted subtitle, and the save state decides whether the close button takes clicks.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import app.ui.bindings.ViewBindings;
import app.feature.FeatureListViewModel;
import pl.fenrira.core.models.Feature;
import pl.fenrira.core.models.SaveState;
import pl.fenrira.core.ui.interfaces.ItemDescriptor;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class FeatureProgressBinding extends FragmentHostBinding  {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no bound expression to slots 7 to 9 of the array
     * mapBindings fills; slots 0 to 6 are the views found through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.container_details, 7);
        sViewsWithIds.put(ResourceIds.btn_next, 8);
        sViewsWithIds.put(ResourceIds.barrier6, 9);
    }
    private final LinearLayoutCompat detailsContainer;
    private final AppCompatImageView featureIcon;
    private final AppCompatTextView featureTitle;
    /**
     * Bits of inputs changed since the last pass: 0x1 visibility LiveData, 0x2 feature LiveData,
     * 0x4 save state, 0x8 progress, 0x10 listener, 0x20 view model, 0x40 full refresh. It starts
     * at -1, but the constructor's invalidateAll replaces that with 0x40.
     */
    private long mDirtyFlags = -1L;
    public FeatureProgressBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots, indexes 0 to 9, which the private constructor casts to the view types it
        // expects.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FeatureProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed-field slots, matching local ids 0 to 3 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 4
                , (Barrier) bindings[9]
                , (AppCompatImageButton) bindings[8]
                , (AppCompatImageButton) bindings[6]
                , (FragmentContainerView) bindings[7]
                , (ProgressBar) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[3]
        );
        // Clearing a bound view's tag drops the binding marker mapBindings used to locate it.
        this.buttonClose.setTag(null);
        this.detailsContainer = (LinearLayoutCompat) bindings[0];
        this.detailsContainer.setTag(null);
        this.featureIcon = (AppCompatImageView) bindings[1];
        this.featureIcon.setTag(null);
        this.featureTitle = (AppCompatTextView) bindings[2];
        this.featureTitle.setTag(null);
        this.progressBar.setTag(null);
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        // Tags the root with this binding so the binding can be looked up from its root view
        // later.
        setRootTag(root);
        // Schedules the first pass, in which every view is written.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x40 is part of every mask tested in
                // executeBindings, so every view is refreshed on the next pass.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for an id this layout does not declare, so the caller knows the variable
        // was not taken.
        boolean variableSet = true;
        if (BindingVariables.listener == variableId) {
            setListener((ItemDescriptor) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setViewModel((FeatureListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(ItemDescriptor listener) {
        this.listener = listener;
        synchronized(this) {
            // 0x10 appears only in the 0x72 mask, so a new listener refreshes just the feature
            // icon and title.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(FeatureListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x20 appears in every mask, so a new view model makes the next pass re-read all four
            // LiveData values and move each observer to the new instance.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a LiveData registered under localFieldId changes; each case sets its own bit
        // and returns true so a rebind follows. An unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVisibilityLiveData((LiveData) object, fieldId);
            case 1 :
                return onChangeFeatureLiveData((LiveData) object, fieldId);
            case 2 :
                return onChangeSaveStateLiveData((LiveData) object, fieldId);
            case 3 :
                return onChangeProgressLiveData((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressLiveData(LiveData progressLiveData, int fieldId) {
        // A LiveData update arrives with _all; any other field id is ignored and returns false.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeSaveStateLiveData(LiveData saveStateLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeFeatureLiveData(LiveData featureLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeVisibilityLiveData(LiveData visibilityLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        boolean closeClickable = false;
        long dirtyFlags;
        synchronized(this) {
            // Take and clear under the lock, so a change arriving during this pass sets fresh bits
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ItemDescriptor listener = this.listener;
        FeatureListViewModel viewModel = this.viewModel;
        // Icon and title depend on the feature LiveData and on the listener that converts its
        // value, hence 0x2, 0x10, 0x20 and 0x40 together.
        long featureDirtyFlags = 0x72L & dirtyFlags;
        Integer progressPercentValue = null;
        boolean titleVisible;
        String featureLabel;
        Drawable featureIconDrawable;
        String progressText;
        int progress;
        // 0x7f covers every bit, so this block runs on any change; each inner block then checks
        // only the bits its own value needs.
        if ((dirtyFlags & 0x7fL) != 0L) {
            if ((dirtyFlags & 0x61L) != 0L) {
                LiveData visibility;
                if (viewModel != null) {
                    visibility = viewModel.getCanShowMore();
                } else {
                    visibility = null;
                }
                // Moves observer slot 0 to the current LiveData; passing null drops any earlier
                // registration.
                updateLiveDataRegistration(0, visibility);
                // safeUnbox turns a null value into false, so a missing view model or an unset
                // LiveData hides the title.
                titleVisible = ViewDataBinding.safeUnbox(visibility != null ? (Boolean) visibility.getValue() : null);
            } else {
                titleVisible = false;
            }
            if (featureDirtyFlags != 0L) {
                LiveData feature;
                if (viewModel != null) {
                    feature = viewModel.getSelectedFeature();
                } else {
                    feature = null;
                }
                updateLiveDataRegistration(1, feature);
                Feature featureValue;
                if (feature != null) {
                    featureValue = (Feature) feature.getValue();
                } else {
                    featureValue = null;
                }
                // Without a listener both icon and label stay null, even when a feature is
                // selected.
                if (listener != null) {
                    featureIconDrawable = listener.getIcon(featureValue);
                    featureLabel = listener.getLabel(featureValue);
                } else {
                    featureLabel = null;
                    featureIconDrawable = null;
                }
            } else {
                featureLabel = null;
                featureIconDrawable = null;
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                LiveData saveState;
                if (viewModel != null) {
                    saveState = viewModel.getSaveState();
                } else {
                    saveState = null;
                }
                updateLiveDataRegistration(2, saveState);
                // The close button stays disabled while saving is in progress
                closeClickable = !((saveState != null ? (SaveState) saveState.getValue() : null) instanceof SaveState.InProgress);
            } else {
                closeClickable = false;
            }
            if ((dirtyFlags & 0x68L) != 0L) {
                LiveData progressPercent;
                if (viewModel != null) {
                    progressPercent = viewModel.getProgressPercent();
                } else {
                    progressPercent = null;
                }
                updateLiveDataRegistration(3, progressPercent);
                if (progressPercent != null) {
                    progressPercentValue = (Integer) progressPercent.getValue();
                }
                // The percent goes in as the format argument even when the LiveData is missing or
                // unset.
                progressText = this.textSubtitle.getResources().getString(StringRes.feature_complete_progress, progressPercentValue);
                // A null percent unboxes to 0 and empties the bar; a value of 45 sets progress 45
                // and the same 45 is formatted into the subtitle.
                progress = ViewDataBinding.safeUnbox(progressPercentValue);
            } else {
                progress = 0;
                progressText = null;
            }
        } else {
            progress = 0;
            titleVisible = false;
            featureIconDrawable = null;
            featureLabel = null;
            progressText = null;
        }
        // Each view is written only when its own bits are set; a progress update sets 0x8, which
        // matches only 0x68, so just the bar and subtitle change.
        if ((dirtyFlags & 0x64L) != 0L) {
            // Outside a full refresh or a view model change, only a save-state update reaches this
            // call.
            this.buttonClose.setClickable(closeClickable);
        }
        if (featureDirtyFlags != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.featureIcon, featureIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.featureTitle, featureLabel);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            this.progressBar.setProgress(progress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, progressText);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            // Written only for 0x61, that is a visibility update, a new view model or a full
            // refresh.
            ViewBindings.setVisibleOrGone(this.textTitle, titleVisible);
        }
    }
}
