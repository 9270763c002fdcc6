/*
 * Binds two radio groups to a BroadcastViewModel. The audio-source and video-quality LiveData
 * values are turned into button ids through the view model and checked, and user selections go
 * back through selectAudioSource and selectVideoQuality. Bit 1 tracks the audio LiveData (slot 0),
 * bit 2 the quality LiveData (slot 1), bit 4 the view model and bit 8 a full refresh.
 * executeBindings snapshots and clears these bits under the lock, updates only the groups whose
 * masks they hit, and attaches listeners only on a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import callback.RadioCheckListener;
import app.feature.BroadcastViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import androidx.databinding.adapters.RadioGroupBindingAdapter;

public class RadioSettingsBinding extends RadioGroupBinding2 implements RadioCheckListener.RadioCheckCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Radio buttons found by id go to slots 3 to 7; slots 0 to 2 hold the root and the two groups.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.radio_audio_0, 3);
        sViewsWithIds.put(ResourceIds.radio_audio_1, 4);
        sViewsWithIds.put(ResourceIds.radio_resolution_high, 5);
        sViewsWithIds.put(ResourceIds.radio_resolution_standard, 6);
        sViewsWithIds.put(ResourceIds.radio_resolution_low, 7);
    }

    // views
    private final LinearLayoutCompat rootLayout;

    private final RadioGroup audioGroup;

    private final RadioGroup resolutionGroup;

    // listeners
    private final RadioGroup.OnCheckedChangeListener audioCheckListener;

    private final RadioGroup.OnCheckedChangeListener resolutionCheckListener;

    /**
     * Starts at -1, so hasPendingBindings is true until the first pass; invalidateAll then narrows
     * the value to 0x8.
     */
    private long dirtyFlags = -1;

    public RadioSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Requests 8 slots: the root, two groups and five buttons.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private RadioSettingsBinding(DataBindingComponent bindingComponent,
                                 View root,
                                 Object[] bindings) {
        // The 2 is the number of observable slots, matching onFieldChange's two cases and the two
        // updateLiveDataRegistration calls.
        super(bindingComponent, root, 2,
            (AppCompatRadioButton) bindings[3],
            (AppCompatRadioButton) bindings[4],
            (AppCompatRadioButton) bindings[5],
            (AppCompatRadioButton) bindings[7],
            (AppCompatRadioButton) bindings[6]);

        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);

        this.audioGroup = (RadioGroup) bindings[1];
        this.audioGroup.setTag(null);

        this.resolutionGroup = (RadioGroup) bindings[2];
        this.resolutionGroup.setTag(null);

        setRootTag(root);

        // Ids 1 and 2 are what onRadioChecked receives as its first argument, choosing audio or
        // quality.
        this.audioCheckListener = new RadioCheckListener(this, 1);
        this.resolutionCheckListener = new RadioCheckListener(this, 2);

        invalidateAll();
    }

    // ----------------------------------------------------------------
    // property invalidation lifecycle

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone is enough, because every mask in executeBindings includes it.
            dirtyFlags = 0x8L;
        }

        requestRebind();
    }

    // ----------------------------------------------------------------
    // dirty flag tracking & setVariable

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot i sets bit 1<<i; an unknown slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 -> {
                return onAudioLiveDataChanged((LiveData) object, fieldId);
            }
            case 1 -> {
                return onResolutionLiveDataChanged((LiveData) object, fieldId);
            }
        }

        return false;
    }

    /**
     * Only whole-object notifications set the audio bit; other field ids return false.
     */
    private boolean onAudioLiveDataChanged(LiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }

        return false;
    }

    /**
     * Bit 2 drives only the resolution group, through mask 0xe.
     */
    private boolean onResolutionLiveDataChanged(LiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only the viewModel variable is accepted; other ids return false.
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((BroadcastViewModel) value);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    // ----------------------------------------------------------------
    // user interaction

    @Override
    public final void onRadioChecked(
        int checkedId, RadioGroup radioGroup, int id) {
        // The first argument is the listener id from the constructor, and the last is the checked
        // button id, which is passed on unchanged. Without a view model the selection is ignored.
        switch (checkedId) {
            case 1 -> {
                final BroadcastViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectAudioSource(id);
                }
            }
            case 2 -> {
                final BroadcastViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.selectVideoQuality(id);
                }
            }
        }
    }

    // ----------------------------------------------------------------
    // view model binding

    @Override
    public void setViewModel(BroadcastViewModel viewModel) {
        // Bit 4 is in both group masks (0xd and 0xe), so both LiveData are re-read and
        // re-registered against the new model.
        this.viewModel = viewModel;

        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // dirty flag snapshot
        long dirtyFlags;
        // Takes a snapshot and clears it under the lock, so a LiveData change during the pass
        // triggers a new pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final BroadcastViewModel viewModel = this.viewModel;

        // pre-compute values
        int audioResourceId = 0;
        // Both ids stay 0 when there is no view model.
        int videoQualityResourceId = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            // read live data values
            if ((dirtyFlags & 0xdL) != 0) {
                // Mask 0xd means a refresh, a view-model change or slot 0.
                final LiveData<Integer> liveData = viewModel != null ?
                    viewModel.getAudioSourceLive() : null;
                // Registering under slot 0 routes later changes to onFieldChange case 0.
                updateLiveDataRegistration(0, liveData);
                // safeUnbox turns a missing LiveData or a null value into 0, which is still passed
                // to getAudioResourceId.
                final int audioSourceId =
                    ViewDataBinding.safeUnbox(liveData != null ? liveData.getValue() : null);

                // read derived values
                if (viewModel != null) {
                    audioResourceId = viewModel.getAudioResourceId(audioSourceId);
                }
            }

            // Mask 0xe means a refresh, a view-model change or slot 1.
            if ((dirtyFlags & 0xeL) != 0) {
                final LiveData<Integer> liveData2 = viewModel != null ?
                    viewModel.getVideoQualityLive() : null;
                updateLiveDataRegistration(1, liveData2);
                final int videoQualityId =
                    ViewDataBinding.safeUnbox(liveData2 != null ? liveData2.getValue() : null);

                if (viewModel != null) {
                    videoQualityResourceId = viewModel.getQualityResourceId(videoQualityId);
                }
            }
        }

        // set checked buttons
        if ((dirtyFlags & 0xd) != 0) {
            // Example: a full refresh (0x8) hits both 0xd and 0xe, so both groups are set; an
            // audio-only change (0x1) updates just this group.
            RadioGroupBindingAdapter.setCheckedButton(audioGroup, audioResourceId);
        }

        // wire listeners
        if ((dirtyFlags & 0x8) != 0) {
            // The null InverseBindingListener means each group reports changes only through its
            // check listener.
            RadioGroupBindingAdapter.setListeners(
                audioGroup, audioCheckListener, null);
            RadioGroupBindingAdapter.setListeners(
                resolutionGroup, resolutionCheckListener, null);
        }

        if ((dirtyFlags & 0xe) != 0) {
            // On the first pass this check runs with resolutionCheckListener already attached,
            // whereas the audio group was checked before its listener existed. Moving these blocks
            // changes which programmatic checks reach the view model.
            RadioGroupBindingAdapter.setCheckedButton(resolutionGroup, videoQualityResourceId);
        }
    }
}
