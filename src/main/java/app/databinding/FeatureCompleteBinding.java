/*
 * Binds a FeatureListViewModel to a frame that holds a list, a progress bar, a switch and three
 * text views. It observes four sources taken from the view state, three LiveData and one
 * MutableStateFlow, each registered in its own local-field slot. A change to any of them, a new
 * viewState or a full invalidate sets a bit in dirtyFlags and schedules a rebind. executeBindings
 * then recomputes only the values whose bits are set and writes those to the views. The switch is
 * two-way: the flow's Boolean drives the switch's checked state, its visibility and the list's
 * alpha, while checkedListener writes user toggles back into the same flow.
 */
package app.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.FeatureListViewModel;
import app.resources.BindingVariables;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class FeatureCompleteBinding extends RecyclerProgressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    // views
    @NonNull
    private final FrameLayout container;

    // Writes the switch state back into viewState.getConsumableHandle()
    @Nullable
    private InverseBindingListener checkedListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                boolean viewStateConsumableCallbackValue = switchView.isChecked();
                // viewState != null
                boolean viewStateJavaLangObjectNull = false;
                // viewState
                FeatureListViewModel viewState = FeatureCompleteBinding.this.viewState;
                // viewState.getConsumableHandle()
                kotlinx.coroutines.flow.MutableStateFlow viewStateConsumableConsumableHandleInstanceInt0 = null;

                viewStateJavaLangObjectNull = (viewState) != (null);
                if (viewStateJavaLangObjectNull) {
                    viewStateConsumableConsumableHandleInstanceInt0 = viewState.getConsumableHandle();

                    if (viewStateConsumableConsumableHandleInstanceInt0 != null) {
                        viewStateConsumableConsumableHandleInstanceInt0.setValue(viewStateConsumableCallbackValue);
                    }
                }
            }
    };

    /**
     * Bits: 0x1 is slot 0 (the canShowMore LiveData), 0x2 is slot 1 (the handle flow), 0x4 is slot
     * 2 (progress), 0x8 is slot 3 (title), 0x10 means viewState was replaced, and 0x20 means a
     * full invalidate. Starting at -1 sets every bit, so pending work is reported before the first
     * pass.
     */
    private long dirtyFlags = -1;

    public FeatureCompleteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count: the container at 0 and six child views at 1 to 6, matching the
        // casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private FeatureCompleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots used by the registration calls in executeBindings.
        super(bindingComponent, root, 4
            , (RecyclerView) bindings[3]
            , (ProgressBar) bindings[5]
            , (SwitchCompat) bindings[2]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[1]
        );
        this.recyclerView.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.progressBar.setTag(null);
        this.switchView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeViewStateProgressPercent(LiveData viewStateProgressPercent, int fieldId) {
        // Only whole-value notifications (_all) mark the bit; a true result tells the base class
        // to schedule a rebind.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewStateCompletionState(LiveData viewStateCompletionState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewStateConsumableHandle(kotlinx.coroutines.flow.MutableStateFlow viewStateConsumableHandle, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewStateTitleResId(LiveData viewStateTitleResId, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Invalidates any pending data-bound expressions and requests a new rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is bit 0x20 alone, which falls inside every mask in executeBindings. A full
            // invalidate therefore recomputes every value and reattaches the switch listener.
            dirtyFlags = 32;
        }
        requestRebind();
    }

    /**
     * @return {@code true} if any variable has pending, unnotified changes because the binding
     * is out of date, or {@code false} if the binding is current.
     */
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids 0 to 3 match the registration calls in executeBindings; an unknown slot is
        // ignored.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        return false;
                    }
                    return onChangeViewStateTitleResId((LiveData) object, fieldId);
                }
                return onChangeViewStateProgressPercent((LiveData) object, fieldId);
            }
            return onChangeViewStateConsumableHandle((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
        }
        return onChangeViewStateCompletionState((LiveData) object, fieldId);
    }

    @MainThread
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewState id is accepted; any other id returns false, so the caller knows it
        // was not handled.
        if (BindingVariables.viewState == variableId) {
            setViewState((FeatureListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewState(@Nullable FeatureListViewModel viewState) {
        this.viewState = viewState;
        synchronized(this) {
            // Bit 0x10 is in every mask, so a new view state re-reads all four sources and
            // re-registers them against it.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.viewState);
        super.requestRebind();
    }

    /**
     * Reads the changed view state values and applies them to the views.
     */
    @Override
    protected void executeBindings() {
        int progressValue = 0;
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits for the next one instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeatureListViewModel localViewState = this.viewState;
        boolean completionVisible;
        boolean switchChecked;
        String progressText;
        CharSequence actionTextValue;
        float listAlpha;
        boolean switchVisible;

        // Defaults chosen in skipped branches are never written, since each write below tests the
        // same mask. Example: if only the progress LiveData fired, dirtyFlags is 0x4, so
        // completionVisible falls to false, but the subtitle write guarded by 0x31 is skipped.
        if ((0x3fL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData canShowMoreData;
                if (localViewState != null) {
                    canShowMoreData = localViewState.getCanShowMore();
                } else {
                    canShowMoreData = null;
                }
                // Swaps slot 0's observed LiveData for the current one, or drops it when viewState
                // is null, so later changes arrive as localFieldId 0.
                updateLiveDataRegistration(0, canShowMoreData);
                // safeUnbox turns a missing value into false.
                completionVisible = ViewDataBinding.safeUnbox(canShowMoreData != null
                        ? (Boolean) canShowMoreData.getValue() : null);
            } else {
                completionVisible = false;
            }
            long consumableFlags = dirtyFlags & 0x32L;
            if (consumableFlags != 0) {
                kotlinx.coroutines.flow.MutableStateFlow viewStateConsumableConsumableHandleInstanceInt0;
                if (localViewState != null) {
                    viewStateConsumableConsumableHandleInstanceInt0 = localViewState.getConsumableHandle();
                } else {
                    viewStateConsumableConsumableHandleInstanceInt0 = null;
                }
                // The flow is observed in slot 1, and its emissions come back as bit 0x2.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewStateConsumableConsumableHandleInstanceInt0);
                Boolean viewStateConsumableGetConsumableInstanceInt1;
                if (viewStateConsumableConsumableHandleInstanceInt0 != null) {
                    viewStateConsumableGetConsumableInstanceInt1 = (Boolean) viewStateConsumableConsumableHandleInstanceInt0.getValue();
                } else {
                    viewStateConsumableGetConsumableInstanceInt1 = null;
                }
                // The switch is visible only while the flow holds a value; a null value also
                // leaves it unchecked through safeUnbox.
                if (viewStateConsumableGetConsumableInstanceInt1 != null) {
                    switchVisible = true;
                } else {
                    switchVisible = false;
                }
                switchChecked = ViewDataBinding.safeUnbox(viewStateConsumableGetConsumableInstanceInt1);
                int checkedFlag;
                if (switchChecked) {
                    checkedFlag = 1;
                } else {
                    checkedFlag = 0;
                }
                if (consumableFlags != 0) {
                    dirtyFlags |= checkedFlag != 0 ? 0x80L : 0x40L;
                }
                // The list is dimmed while the switch is on
                if (checkedFlag != 0) {
                    listAlpha = 0.5f;
                } else {
                    listAlpha = 1.0f;
                }
            } else {
                // This 0f is never applied, because the alpha write also requires a bit in 0x32.
                switchVisible = false;
                listAlpha = 0f;
                switchChecked = false;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData viewStateProgressPercentSparseIntInt2;
                if (localViewState != null) {
                    viewStateProgressPercentSparseIntInt2 = localViewState.getProgressPercent();
                } else {
                    viewStateProgressPercentSparseIntInt2 = null;
                }
                updateLiveDataRegistration(2, viewStateProgressPercentSparseIntInt2);
                Integer androidxLiveDataIntegerValue;
                if (viewStateProgressPercentSparseIntInt2 != null) {
                    androidxLiveDataIntegerValue = (Integer) viewStateProgressPercentSparseIntInt2.getValue();
                } else {
                    androidxLiveDataIntegerValue = null;
                }
                // The raw Integer, possibly null, is the format argument, while the progress bar
                // gets the unboxed value, so a null percent shows 0. Example: a value of 40 sets
                // progress to 40 and formats the string with 40.
                progressText = this.titleText.getResources().getString(StringRes.feature_complete_progress, androidxLiveDataIntegerValue);
                progressValue = ViewDataBinding.safeUnbox(androidxLiveDataIntegerValue);
            } else {
                progressText = null;
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData viewStateTitleResIdSparseIntInt1;
                if (localViewState != null) {
                    viewStateTitleResIdSparseIntInt1 = localViewState.getTitleResId();
                } else {
                    viewStateTitleResIdSparseIntInt1 = null;
                }
                updateLiveDataRegistration(3, viewStateTitleResIdSparseIntInt1);
                TextProvider viewStateTitleResIdValue;
                if (viewStateTitleResIdSparseIntInt1 != null) {
                    viewStateTitleResIdValue = (TextProvider) viewStateTitleResIdSparseIntInt1.getValue();
                } else {
                    viewStateTitleResIdValue = null;
                }
                if (viewStateTitleResIdValue != null) {
                    // The TextProvider resolves its text with the root view's Context; a missing
                    // provider clears actionText.
                    actionTextValue = viewStateTitleResIdValue.getText(this.getRoot().getContext());
                } else {
                    actionTextValue = null;
                }
            } else {
                actionTextValue = null;
            }
        } else {
            completionVisible = false;
            listAlpha = 0f;
            progressText = null;
            actionTextValue = null;
            switchVisible = false;
            switchChecked = false;
        }

        if ((0x32L & dirtyFlags) != 0) {
            // View.setAlpha exists only from API 11, so older builds skip the dimming.
            if (ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                this.recyclerView.setAlpha(listAlpha);
            }
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchView, switchChecked);
            ViewBindings.setVisibleOrGone(this.switchView, switchVisible);
        }
        if ((0x34L & dirtyFlags) != 0) {
            this.progressBar.setProgress(progressValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, progressText);
        }
        if ((0x20L & dirtyFlags) != 0) {
            // Guarded by bit 0x20 alone, so the inverse listener is attached once per
            // invalidateAll rather than on every rebind.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchView, null, checkedListener);
        }
        if ((0x31L & dirtyFlags) != 0) {
            ViewBindings.setVisibleOrGone(this.subtitleText, completionVisible);
        }
        if ((0x38L & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionText, actionTextValue);
        }
    }
}
