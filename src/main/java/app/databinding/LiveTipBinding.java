/*
 * Binds a live-tip card to a TipsViewModel: a title formatted from the model's ranking sum, and a
 * ViewSwitcher whose child depends on the loading and empty states. LiveData callbacks and
 * setViewModel OR bits into dirtyFlags under the lock. executeBindings snapshots and clears the
 * bits, re-reads only the marked sources and updates the switcher and title. Bits are 1 ranking
 * sum, 2 isEmpty, 4 notLoading, 8 view model and 16 full rebind; 32 and higher live only on the
 * local copy.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.TipsViewModel;
import app.resources.BR;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LiveTipBinding extends RecyclerBinding3 {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions take slots 3 to 5 of the six-entry bindings array;
        // slots 0 to 2 are the root, title and switcher.
        sViewsWithIds.put(ResourceIds.tv_tip_title, 3);
        sViewsWithIds.put(ResourceIds.iv_tip, 4);
        sViewsWithIds.put(ResourceIds.list, 5);
    }

    private final ViewSwitcher liveTipSwitcher;
    private long dirtyFlags;
    private final LinearLayoutCompat rootLayout;

    public LiveTipBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LiveTipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3
                , (AppCompatImageView) bindings[4]
                , (RecyclerView) bindings[5]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[3]
        );
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.liveTipSwitcher = (ViewSwitcher) bindings[2];
        this.liveTipSwitcher.setTag(null);
        this.mTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is in masks 31, 25 and 30, so a full rebind recomputes both the title and the
            // switcher child.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateLiveDataRegistration calls in executeBindings: 0 ranking
        // sum, 1 isEmpty, 2 notLoading.
        switch (localFieldId) {
            case 0:
                return onChangeTipTitle((LiveData) object, fieldId);
            case 1:
                return onChangeTipVisibility((LiveData) object, fieldId);
            case 2:
                return onChangeTipAnimation((LiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTipTitle(LiveData<Integer> tipTitle, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTipVisibility(LiveData<Boolean> tipVisibility, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTipAnimation(LiveData<Boolean> tipAnimation, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((TipsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(TipsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int hasTips = 0;
        String liveTipTitleValue;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TipsViewModel viewModel = this.mViewModel;
        boolean notLoading;
        if ((dirtyFlags & 31) != 0) {
            // 25 is 16|8|1: the title is rebuilt on full rebind, new model or a ranking-sum
            // change.
            if ((dirtyFlags & 25) != 0) {
                LiveData<Integer> tipRankingSum = null;
                if (viewModel != null) {
                    tipRankingSum = viewModel.getRankingSum();
                }
                updateLiveDataRegistration(0, tipRankingSum);
                Integer rankingSumValue = tipRankingSum != null ? tipRankingSum.getValue() : null;
                // The ranking sum is passed as the format argument even when null, for example
                // when no model is set.
                liveTipTitleValue = this.mTitle.getResources().getString(StringRes.live_tip_count_pattern, rankingSumValue);
            } else {
                liveTipTitleValue = null;
            }
            // 30 is 16|8|4|2 because the switcher child depends on both notLoading and isEmpty.
            if ((dirtyFlags & 30) != 0) {
                LiveData<Boolean> notLoadingData = null;
                if (viewModel != null) {
                    notLoadingData = viewModel.getNotLoading();
                }
                updateLiveDataRegistration(2, notLoadingData);
                Boolean notLoadingValue = notLoadingData != null ? notLoadingData.getValue() : null;
                // A null value unboxes to false, so without a model the card is treated as still
                // loading.
                notLoading = ViewDataBinding.safeUnbox(notLoadingValue);
                if ((dirtyFlags & 30) != 0) {
                    if (notLoading) {
                        dirtyFlags |= 64;
                    } else {
                        // Bit 32 is set only when notLoading is false, and only then is isEmpty
                        // read and slot 1 registered.
                        dirtyFlags |= 32;
                    }
                }
            } else {
                notLoading = false;
            }
        } else {
            notLoading = false;
            liveTipTitleValue = null;
        }
        int tipsVisible;
        if ((dirtyFlags & 32) != 0) {
            LiveData<Boolean> tipsEnabled = null;
            if (viewModel != null) {
                tipsEnabled = viewModel.isEmpty();
            }
            updateLiveDataRegistration(1, tipsEnabled);
            Boolean tipsEnabledValue1 = tipsEnabled != null ? tipsEnabled.getValue() : null;
            boolean tipsEnabledValue = ViewDataBinding.safeUnbox(tipsEnabledValue1);
            if ((dirtyFlags & 32) != 0) {
                if (tipsEnabledValue) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }
            tipsVisible = tipsEnabledValue ? 1 : 0;
        } else {
            tipsVisible = 0;
        }
        if ((dirtyFlags & 30) != 0) {
            // Worked cases: notLoading true gives child 1; notLoading false with isEmpty true
            // gives 1; both false gives 0.
            hasTips = notLoading ? 1 : tipsVisible;
        }
        if ((dirtyFlags & 30) != 0) {
            ViewBindings.setDisplayedChildNoAnimation(this.liveTipSwitcher, hasTips, null);
        }
        if ((dirtyFlags & 25) != 0) {
            // The title is written only when mask 25 matched, so a change that only affects the
            // switcher leaves it untouched.
            TextViewBindingAdapter.setText(this.mTitle, liveTipTitleValue);
        }
    }
}
