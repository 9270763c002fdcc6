/*
 * Binds a live camera screen layout to a LiveRoomPresenter, a Boolean flag and a
 * BroadcastViewModel through Android data binding. The setters and the LiveData change callbacks
 * OR bits into mDirtyFlags and request a rebind. executeBindings then copies and clears those bits
 * under the lock, re-reads only the view model LiveData whose bits are set, registers them under
 * local field ids 0 to 6 and pushes the results into the views. Clicks reach onClick through four
 * ClickHandler objects keyed by source id, and the toggle's inverse listener writes its checked
 * state back into the view model's loading flag.
 */
package app.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ClickHandler;
import app.feature.BroadcastViewModel;
import app.feature.WebcamRoomViewModel;
import app.presenter.LiveRoomPresenter;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;

import pl.fenrira.core.models.ConsumableEvent;
import pl.fenrira.core.models.LiveRoomParameters;
import pl.fenrira.core.ui.views.BadgePreview;
import pl.fenrira.core.ui.views.PedroPreviewView;
import pl.fenrira.core.ui.views.Stopwatch;

public class LiveCameraBinding extends HomeLayoutBinding implements ClickHandler.Listener {

    /**
     * Null because this layout maps no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots 2 and 10 to 19 of the 20-slot bindings array, for views that
     * mapBindings must find by id rather than by binding tag.
     */
    private static final SparseIntArray sViewIds = new SparseIntArray();

    static {
        sViewIds.put(ResourceIds.stub_permission, 2);
        sViewIds.put(ResourceIds.camera_preview, 10);
        sViewIds.put(ResourceIds.flow_counters, 11);
        sViewIds.put(ResourceIds.flow_buttons, 12);
        sViewIds.put(ResourceIds.meter_live, 13);
        sViewIds.put(ResourceIds.badge_preview, 14);
        sViewIds.put(ResourceIds.chat_container, 15);
        sViewIds.put(ResourceIds.viewport_start, 16);
        sViewIds.put(ResourceIds.viewport_end, 17);
        sViewIds.put(ResourceIds.viewport_top, 18);
        sViewIds.put(ResourceIds.viewport_bottom, 19);
    }

    /**
     * Each is built with this binding and a source id, and onClick switches on that id: 1 for the
     * secondary button, 2 for the primary button, 3 for close and 4 for share, matching where
     * executeBindings attaches them.
     */
    private final View.OnClickListener mClickListenerThree;
    private final View.OnClickListener mClickListenerFour;
    private final View.OnClickListener mClickListenerOne;
    private final View.OnClickListener mClickListenerTwo;
    /**
     * Installed on the toggle during a full rebind; getLoadingFlag is the same LiveData that
     * executeBindings reads to set the toggle's checked state, so this closes a two-way loop, and
     * the change is dropped when the view model or its LiveData is null.
     */
    private InverseBindingListener checkedChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the toggle's checked state back into the view model
            boolean isChecked = favoriteToggle.isChecked();
            BroadcastViewModel viewModel = LiveCameraBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData loadingFlag = viewModel.getLoadingFlag();
                if (loadingFlag != null) {
                    loadingFlag.setValue(isChecked);
                }
            }
        }
    };
    /**
     * Starts with every bit set so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 0x400.
     */
    private long mDirtyFlags = -1L;

    public LiveCameraBinding(DataBindingComponent bindingComponent, View root) {
        // The 20 slots cover every tagged view and every view listed in sViewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewIds));
    }

    private LiveCameraBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven local fields, one per LiveData observed through updateLiveDataRegistration,
        // matching cases 0 to 6 in onFieldChange; slots 10 to 19 and 2 come from sViewIds, the
        // other slots come from binding tags.
        super(bindingComponent, root, 7
                , (BadgePreview) bindings[14]
                , (AppCompatImageButton) bindings[7]
                , (AppCompatImageButton) bindings[9]
                , (AppCompatToggleButton) bindings[8]
                , (AppCompatButton) bindings[6]
                , (AppCompatButton) bindings[5]
                , (PedroPreviewView) bindings[10]
                , (FragmentContainerView) bindings[15]
                , (Flow) bindings[12]
                , (Flow) bindings[11]
                , (MotionLayout) bindings[4]
                , (FrameLayout) bindings[1]
                , (CoordinatorLayout) bindings[0]
                , (Stopwatch) bindings[13]
                , (Stopwatch) bindings[3]
                , new ViewStubProxy((ViewStub) bindings[2])
                , (Guideline) bindings[19]
                , (Guideline) bindings[17]
                , (Guideline) bindings[16]
                , (Guideline) bindings[18]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.closeButton.setTag(null);
        this.shareButton.setTag(null);
        this.favoriteToggle.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.motionLayout.setTag(null);
        this.frameContainer.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.stopwatchEnd.setTag(null);
        // Lets the stub proxy attach the binding of its inflated layout to this parent binding.
        this.stubView.setContainingBinding(this);
        setRootTag(root);
        // listeners
        mClickListenerThree = new ClickHandler(this, 3);
        mClickListenerFour = new ClickHandler(this, 4);
        mClickListenerOne = new ClickHandler(this, 1);
        mClickListenerTwo = new ClickHandler(this, 2);
        // Sets 0x400 and schedules the first executeBindings, which binds every view.
        invalidateAll();
    }

    /**
     * Local field 0, the audio-enabled LiveData; sets bit 0x1 only for the whole-object field id,
     * and returning true tells the base class a rebind is needed.
     */
    private boolean onChangeLiveData(LiveData liveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 4, the loading flag LiveData; its bit 0x10 drives the toggle's checked state.
     */
    private boolean onChangeMutableData(MutableLiveData mutableData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 2, the room parameters LiveData; bit 0x4 drives whether the secondary button is
     * clickable.
     */
    private boolean onChangeCameraState(LiveData cameraState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 3, the room events LiveData; bit 0x8 drives the stopwatch visibility.
     */
    private boolean onChangeStopwatchState(LiveData stopwatchState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 5, the tips status LiveData; bit 0x20 drives the primary button's offset.
     */
    private boolean onChangeMutableFlag(MutableLiveData mutableFlag, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 1, the tip updates LiveData; bit 0x2 drives the primary button text.
     */
    private boolean onChangeRoomState(LiveData roomState, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 6, the viewers count LiveData; bit 0x40 drives the secondary button text.
     */
    private boolean onChangeCounter(LiveData counter, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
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
                // Replaces rather than ORs the bits; every mask tested in executeBindings includes
                // 0x400, so this alone makes every view rebind and the click listeners attach.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData((LiveData) object, fieldId);
            case 1 :
                return onChangeRoomState((LiveData) object, fieldId);
            case 2 :
                return onChangeCameraState((LiveData) object, fieldId);
            case 3 :
                return onChangeStopwatchState((LiveData) object, fieldId);
            case 4 :
                return onChangeMutableData((MutableLiveData) object, fieldId);
            case 5 :
                return onChangeMutableFlag((MutableLiveData) object, fieldId);
            case 6 :
                return onChangeCounter((LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            if (BindingVariables.stateModel == variableId) {
                setStateModel((LiveRoomPresenter) variable);
            }
            else if (BindingVariables.flag == variableId) {
                setFlag((Boolean) variable);
            }
            else if (BindingVariables.viewModel == variableId) {
                setViewModel((BroadcastViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                LiveRoomPresenter stateModel = this.stateModel;
                WebcamRoomViewModel viewModel = this.viewModel;
                // Needs both objects and both LiveData instances; the room parameters value and
                // user mode value may still be null when passed on.
                if (stateModel != null && viewModel != null) {
                    LiveData roomParameters = viewModel.getRoomParameters();
                    if (roomParameters != null) {
                        LiveRoomParameters roomParametersValue = (LiveRoomParameters) roomParameters.getValue();
                        LiveData sessionId = viewModel.getUserMode();
                        if (sessionId != null) {
                            stateModel.onCounterClicked(callbackArg_0, roomParametersValue, (Integer) sessionId.getValue());
                        }
                    }
                }
                break;
            }
            case 2: {
                LiveRoomPresenter stateModel = this.stateModel;
                if (stateModel != null) {
                    stateModel.onTipsClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                LiveRoomPresenter stateModel = this.stateModel;
                BroadcastViewModel viewModel = this.viewModel;
                // The third argument is the negated streaming value, so a live stream with true
                // passes false and a null value passes true.
                if (stateModel != null && viewModel != null) {
                    LiveData streamingLive = viewModel.getStreamingLive();
                    if (streamingLive != null) {
                        // A null streaming value unboxes to false.
                        stateModel.onCloseStream(callbackArg_0, false, !ViewDataBinding.safeUnbox((Boolean) streamingLive.getValue()));
                    }
                }
                break;
            }
            case 4: {
                LiveRoomPresenter stateModel = this.stateModel;
                if (stateModel != null) {
                    stateModel.onShareClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    public void setFlag(Boolean flag) {
        this.flag = flag;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BindingVariables.flag);
        super.requestRebind();
    }

    @Override
    public void setStateModel(LiveRoomPresenter stateModel) {
        this.stateModel = stateModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BindingVariables.stateModel);
        super.requestRebind();
    }

    @Override
    public void setViewModel(BroadcastViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Starts true and is cleared when the room event section is skipped or finds no event.
        boolean roomEventPresent = true;
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        LiveRoomPresenter stateModel = this.stateModel;
        Boolean flag = this.flag;
        BroadcastViewModel viewModel = this.viewModel;
        // A null flag unboxes to false, so the motion layout is shown; flag true gives false and
        // hides it.
        boolean motionLayoutVisible = (dirtyFlags & 0x500L) != 0L ? ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(flag))) : false;
        boolean cameraReady;
        boolean frameVisible;
        String tipCountText;
        boolean roomParametersSet;
        String counterText;
        int primaryTranslationY;
        boolean toggleChecked;
        // 0x67f covers the seven LiveData bits plus the view model and full-rebind bits, the only
        // inputs of the sections below.
        if ((0x67fL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x601L) != 0L) {
                LiveData cameraReadyData;
                if (viewModel != null) {
                    cameraReadyData = viewModel.getAudioEnabledLive();
                } else {
                    cameraReadyData = null;
                }
                // Registering a null LiveData, as happens with no view model, drops the
                // observation held for field 0.
                updateLiveDataRegistration(0, cameraReadyData);
                cameraReady = ViewDataBinding.safeUnbox(cameraReadyData != null ? (Boolean) cameraReadyData.getValue() : null);
                // The frame container is shown exactly when audio is not enabled, including when
                // the value is null.
                frameVisible = !cameraReady;
            } else {
                cameraReady = false;
                frameVisible = false;
            }
            if ((dirtyFlags & 0x602L) != 0L) {
                LiveData crownCountData;
                if (viewModel != null) {
                    crownCountData = viewModel.getTipUpdates();
                } else {
                    crownCountData = null;
                }
                updateLiveDataRegistration(1, crownCountData);
                Integer crownCount = crownCountData != null ? (Integer) crownCountData.getValue() : null;
                // A null count is passed into the format pattern as a null argument rather than
                // being unboxed.
                tipCountText = this.primaryButton.getResources().getString(StringRes.live_tip_count_pattern, crownCount);
            } else {
                tipCountText = null;
            }
            if ((dirtyFlags & 0x604L) != 0L) {
                LiveData roomParametersData;
                if (viewModel != null) {
                    roomParametersData = viewModel.getRoomParameters();
                } else {
                    roomParametersData = null;
                }
                updateLiveDataRegistration(2, roomParametersData);
                // The secondary button becomes clickable only once a parameters value exists.
                if ((roomParametersData != null ? (LiveRoomParameters) roomParametersData.getValue() : null) != null) {
                    roomParametersSet = true;
                } else {
                    roomParametersSet = false;
                }
            } else {
                roomParametersSet = false;
            }
            if ((dirtyFlags & 0x608L) != 0L) {
                LiveData roomEventData;
                if (viewModel != null) {
                    roomEventData = viewModel.getRoomEventsLive();
                } else {
                    roomEventData = null;
                }
                updateLiveDataRegistration(3, roomEventData);
                // With a non-null event the stopwatch stays visible, otherwise it is made
                // invisible.
                if ((roomEventData != null ? (ConsumableEvent) roomEventData.getValue() : null) == null) {
                    roomEventPresent = false;
                }
            } else {
                roomEventPresent = false;
            }
            if ((dirtyFlags & 0x610L) != 0L) {
                LiveData loadingFlagData;
                if (viewModel != null) {
                    loadingFlagData = viewModel.getLoadingFlag();
                } else {
                    loadingFlagData = null;
                }
                updateLiveDataRegistration(4, loadingFlagData);
                toggleChecked = ViewDataBinding.safeUnbox(loadingFlagData != null ? (Boolean) loadingFlagData.getValue() : null);
            } else {
                toggleChecked = false;
            }
            long tipButtonFlags = dirtyFlags & 0x620L;
            if (tipButtonFlags != 0L) {
                LiveData tipButtonVisibleData;
                if (viewModel != null) {
                    tipButtonVisibleData = viewModel.getTipsStatusLiveData();
                } else {
                    tipButtonVisibleData = null;
                }
                updateLiveDataRegistration(5, tipButtonVisibleData);
                boolean tipButtonVisible = ViewDataBinding.safeUnbox(tipButtonVisibleData != null ? (Boolean) tipButtonVisibleData.getValue() : null);
                if (tipButtonFlags != 0L) {
                    dirtyFlags |= tipButtonVisible ? 4096L : 2048L;
                }
                // a hidden button is moved far off screen
                if (!tipButtonVisible) {
                    primaryTranslationY = -10000;
                } else {
                    primaryTranslationY = 0;
                }
            } else {
                primaryTranslationY = 0;
            }
            if ((dirtyFlags & 0x640L) != 0L) {
                LiveData counterData;
                if (viewModel != null) {
                    counterData = viewModel.getViewersCount();
                } else {
                    counterData = null;
                }
                updateLiveDataRegistration(6, counterData);
                // A null count unboxes to 0, giving the text "0".
                counterText = String.valueOf(ViewDataBinding.safeUnbox(counterData != null ? (Integer) counterData.getValue() : null));
            } else {
                counterText = null;
            }
        } else {
            // Defaults when no input changed; the view updates below are gated by the same bits,
            // so these values go unused.
            toggleChecked = false;
            primaryTranslationY = 0;
            roomEventPresent = false;
            counterText = null;
            tipCountText = null;
            cameraReady = false;
            frameVisible = false;
            roomParametersSet = false;
        }
        // Only a full rebind attaches the listeners, since they never change after construction.
        if ((0x400L & dirtyFlags) != 0L) {
            this.closeButton.setOnClickListener(mClickListenerThree);
            this.shareButton.setOnClickListener(mClickListenerFour);
            CompoundButtonBindingAdapter.setListeners(this.favoriteToggle, null, checkedChangeListener);
            this.primaryButton.setOnClickListener(mClickListenerTwo);
        }
        if ((dirtyFlags & 0x610L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.favoriteToggle, toggleChecked);
        }
        if ((dirtyFlags & 0x601L) != 0L) {
            // The toggle takes clicks only when the audio-enabled value is true.
            this.favoriteToggle.setClickable(cameraReady);
            ViewBindings.setVisibleOrGone(this.frameContainer, frameVisible);
        }
        if ((dirtyFlags & 0x602L) != 0L) {
            TextViewBindingAdapter.setText(this.primaryButton, tipCountText);
        }
        if ((0x620L & dirtyFlags) != 0L && ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
            this.primaryButton.setTranslationY(primaryTranslationY);
        }
        if ((0x640L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.secondaryButton, counterText);
        }
        if ((dirtyFlags & 0x604L) != 0L) {
            // Attaches the secondary button's listener and sets its clickable state from whether
            // room parameters are present.
            ViewBindingAdapter.setOnClick(this.secondaryButton, mClickListenerOne, roomParametersSet);
        }
        if ((0x500L & dirtyFlags) != 0L) {
            ViewBindings.setVisibleOrGone(this.motionLayout, motionLayoutVisible);
        }
        if ((dirtyFlags & 0x608L) != 0L) {
            ViewBindings.setVisibleOrInvisible(this.stopwatchEnd, roomEventPresent);
        }
        // The presenter reaches the stub's binding only if the stub has been inflated.
        if ((0x480L & dirtyFlags) != 0L && this.stubView.isInflated()) {
            this.stubView.getBinding().setVariable(BindingVariables.stateModel, stateModel);
        }
        // Runs the inflated stub binding's pending work after the parent's views are set.
        if (this.stubView.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.stubView.getBinding());
        }
    }
}
