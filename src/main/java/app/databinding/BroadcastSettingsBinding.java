/*
 * Binds a broadcast settings form to two variables: an ItemHandler that receives button clicks and
 * a BroadcastViewModel whose ten LiveData values drive visibility, enabled state, a switch and two
 * text inputs. Each LiveData gets an observer slot from 0 to 9, and a change in it sets dirty bit
 * 1 << slot. Setting the handler or the view model sets 0x400 or 0x800, and invalidateAll sets
 * 0x1000. executeBindings reads only the values whose bits are set, registers each one it reads,
 * and writes the results to views. The switch and both inputs write back into the view model's
 * MutableLiveData through inverse listeners, closing a two-way loop.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.feature.BroadcastViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import app.ui.handlers.ItemHandler;
import pl.fenrira.core.models.LiveRoomParameters;
import pl.fenrira.core.ui.views.RecyclerNavigationView;

@SuppressWarnings("unchecked")
public class BroadcastSettingsBinding extends SettingsFormBinding3 implements ClickHandler.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 8 to 17 hold views that have ids but no bound values; they are mapped only so they can
     * be passed to the superclass constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.tv_title, 8);
        sViewsWithIds.put(ResourceIds.tv_tip_title, 9);
        sViewsWithIds.put(ResourceIds.barrier2, 10);
        sViewsWithIds.put(ResourceIds.barrier3, 11);
        sViewsWithIds.put(ResourceIds.menu_container, 12);
        sViewsWithIds.put(ResourceIds.menu_broadcast_settings, 13);
        sViewsWithIds.put(ResourceIds.viewport_start, 14);
        sViewsWithIds.put(ResourceIds.viewport_end, 15);
        sViewsWithIds.put(ResourceIds.viewport_top, 16);
        sViewsWithIds.put(ResourceIds.viewport_bottom, 17);
    }
    // views
    @NonNull
    private final NestedScrollView rootScrollView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener callbackListener1;
    @Nullable
    private final android.view.View.OnClickListener callbackListener2;
    @Nullable
    private final android.view.View.OnClickListener callbackListener3;
    @Nullable
    private final android.view.View.OnClickListener callbackListener4;
    /**
     * Runs when the switch changes and writes the checked state into the same LiveData, slot 3,
     * that executeBindings reads for the switch, so a user toggle sets bit 0x8 and leads to a
     * rebind. Nothing is written when the view model or its LiveData is null.
     */
    private InverseBindingListener switchCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.notificationLive.getValue()
            boolean switchCheckedValue = notificationSwitch.isChecked();
            BroadcastViewModel viewModel = navigationModel;
            if (viewModel != null) {
                MutableLiveData notificationLive = viewModel.getTipsStatusLiveData();
                if (notificationLive != null) {
                    notificationLive.setValue(switchCheckedValue);
                }
            }
        }
    };

    /**
     * Copies emailInput's text into the title LiveData, which executeBindings reads under bit 0x20
     * to fill the same input.
     */
    private InverseBindingListener titleTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.titleLive.getValue()
            String titleTextValue = TextViewBindingAdapter.getTextString(emailInput);
            BroadcastViewModel viewModel = navigationModel;
            if (viewModel != null) {
                MutableLiveData titleLive = viewModel.getLiveTroomTitleEvent();
                if (titleLive != null) {
                    titleLive.setValue(titleTextValue);
                }
            }
        }
    };

    /**
     * Copies passwordInput's text into the tip purpose LiveData, which is read back under bit
     * 0x100.
     */
    private InverseBindingListener tipTitleTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.tipTitleLive.getValue()
            String tipTitleTextValue = TextViewBindingAdapter.getTextString(passwordInput);
            BroadcastViewModel viewModel = navigationModel;
            if (viewModel != null) {
                MutableLiveData tipTitleLive = viewModel.getTipPurposeLiveData();
                if (tipTitleLive != null) {
                    tipTitleLive.setValue(tipTitleTextValue);
                }
            }
        }
    };
    // value used to keep track of dirty state
    private long dirtyFlags = -1L;

    public BroadcastSettingsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    /**
     * The 10 passed up reserves the observer slots used by updateLiveDataRegistration and
     * onFieldChange. Slot 0 is the scroll root, 1 and 5 the text inputs, 2, 6 and 7 buttons, 3 the
     * image button and 4 the switch.
     */
    private BroadcastSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
                , (Barrier) bindings[10]
                , (Barrier) bindings[11]
                , (AppCompatButton) bindings[7]
                , (AppCompatButton) bindings[2]
                , (AppCompatButton) bindings[6]
                , (AppCompatImageButton) bindings[3]
                , (RecyclerNavigationView) bindings[13]
                , (FrameLayout) bindings[12]
                , (Switch) bindings[4]
                , (TextInputEditText) bindings[1]
                , (TextInputEditText) bindings[5]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[8]
                , (Guideline) bindings[17]
                , (Guideline) bindings[15]
                , (Guideline) bindings[14]
                , (Guideline) bindings[16]
        );
        this.saveButton.setTag(null);
        this.cancelButton.setTag(null);
        this.deleteButton.setTag(null);
        this.backButton.setTag(null);
        this.rootScrollView = (NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.notificationSwitch.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        setRootTag(root);
        // listeners
        this.callbackListener1 = new ClickHandler(this, 1);
        this.callbackListener2 = new ClickHandler(this, 2);
        this.callbackListener3 = new ClickHandler(this, 3);
        this.callbackListener4 = new ClickHandler(this, 4);
        invalidateAll();
    }

    /**
     * Each of these methods turns a LiveData change reported with BindingVariables.all into its
     * own bit, and returning true tells the base class the binding is dirty; any other field id is
     * ignored.
     */
    private boolean onChangeLiveDataFlag4(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLiveDataFlag64(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMutableLiveDataFlag32(MutableLiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMutableLiveDataFlag8(MutableLiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLiveDataFlag16(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLiveDataFlag128(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is the binder LiveData, which is read only after isInRoom reports true.
     */
    private boolean onChangeLiveDataFlag1(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMutableLiveDataFlag256(MutableLiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLiveDataFlag512(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds the room parameters, which are read only while not streaming.
     */
    private boolean onChangeLiveDataFlag2(LiveData object, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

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
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind sets only 0x1000, and every top-level mask tested in executeBindings
            // includes it, so every value is read and every view and listener is refreshed.
            dirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // A value of the wrong type for its id throws ClassCastException; an unknown id returns
        // false.
        if (BindingVariables.formModel == variableId) {
            setFormModel((ItemHandler) variable);
        } else if (BindingVariables.navigationModel == variableId) {
            setNavigationModel((BroadcastViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
        // so case 5 here must stay the title LiveData that is registered with 5 there.
        switch (localFieldId) {
            case 0:
                return onChangeLiveDataFlag1((LiveData) object, fieldId);
            case 1:
                return onChangeLiveDataFlag2((LiveData) object, fieldId);
            case 2:
                return onChangeLiveDataFlag4((LiveData) object, fieldId);
            case 3:
                return onChangeMutableLiveDataFlag8((MutableLiveData) object, fieldId);
            case 4:
                return onChangeLiveDataFlag16((LiveData) object, fieldId);
            case 5:
                return onChangeMutableLiveDataFlag32((MutableLiveData) object, fieldId);
            case 6:
                return onChangeLiveDataFlag64((LiveData) object, fieldId);
            case 7:
                return onChangeLiveDataFlag128((LiveData) object, fieldId);
            case 8:
                return onChangeMutableLiveDataFlag256((MutableLiveData) object, fieldId);
            case 9:
                return onChangeLiveDataFlag512((LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                ItemHandler clickHandler = this.formModel;
                if (clickHandler != null) {
                    clickHandler.onSave(callbackArg_0);
                }
                break;
            }
            case 2: {
                ItemHandler clickHandler = this.formModel;
                if (clickHandler != null) {
                    clickHandler.onCancel(callbackArg_0);
                }
                break;
            }
            case 3: {
                ItemHandler clickHandler = this.formModel;
                if (clickHandler != null) {
                    clickHandler.onDelete(callbackArg_0);
                }
                break;
            }
            // Only the saveButton listener uses the view model instead of the handler; it posts
            // the literal values true and 3666 each time it fires.
            case 4: {
                BroadcastViewModel viewModel = this.navigationModel;
                if (viewModel != null) {
                    viewModel.postConsumableEvent(true, 3666L);
                }
                break;
            }
        }
    }


    /**
     * The handler is read only when a button is clicked, so bit 0x400 lies outside every mask in
     * executeBindings and the pass it requests changes no views.
     */
    @Override
    public void setFormModel(@Nullable ItemHandler formModel) {
        this.formModel = formModel;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BindingVariables.formModel);
        super.requestRebind();
    }

    /**
     * A new view model sets 0x800, which every mask includes, so each LiveData is fetched again
     * from it and registered again in its slot.
     */
    @Override
    public void setNavigationModel(@Nullable BroadcastViewModel navigationModel) {
        this.navigationModel = navigationModel;
        synchronized (this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BindingVariables.navigationModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BroadcastViewModel viewModel = this.navigationModel;
        boolean notStreaming;
        boolean saveButtonVisible;
        boolean notificationChecked;
        boolean saveEnabled;
        String titleValue;
        boolean deleteButtonVisible;
        String tipTitleValue;
        boolean cancelButtonVisible;
        // 0x1bff covers the ten slots, the view model and a full rebind; a pass started by
        // setFormModel alone skips this whole block.
        if ((0x1bffL & dirtyFlags) != 0L) {
            // The streaming flag comes from slot 2, and mask 0x1806 adds slot 1 because the
            // switch's enabled state combines streaming with the room parameters.
            long streamingFlags = dirtyFlags & 0x1806L;
            if (streamingFlags != 0L) {
                LiveData streamingLive = viewModel != null ? viewModel.getStreamingLive() : null;
                updateLiveDataRegistration(2, streamingLive);
                boolean streaming = ViewDataBinding.safeUnbox(streamingLive != null ? (Boolean) streamingLive.getValue() : null);
                notStreaming = !streaming;
                if (streamingFlags != 0L) {
                    // Branch bits: not streaming sets 0x4000 so the room parameters are read
                    // below; streaming sets 0x2000 and the room parameters are skipped.
                    if (!streaming) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // The save button is shown only while not streaming; a null LiveData or null value
                // unboxes to false, so streaming counts as off and the button shows.
                saveButtonVisible = (dirtyFlags & 0x1804L) != 0L ? ViewDataBinding.safeUnbox(Boolean.valueOf(notStreaming)) : false;
            } else {
                saveButtonVisible = false;
                notStreaming = false;
            }
            if ((dirtyFlags & 0x1808L) != 0L) {
                LiveData notificationLive = viewModel != null ? viewModel.getTipsStatusLiveData() : null;
                updateLiveDataRegistration(3, notificationLive);
                notificationChecked = ViewDataBinding.safeUnbox(notificationLive != null ? (Boolean) notificationLive.getValue() : null);
            } else {
                notificationChecked = false;
            }
            // Mask 0x1851 joins slots 0, 4 and 6 with the view model and full-rebind bits, because
            // the save button's enabled state is the and of those three values.
            long saveFlags = dirtyFlags & 0x1851L;
            if (saveFlags != 0L) {
                LiveData saveEnabledLive = viewModel != null ? viewModel.isInRoom() : null;
                updateLiveDataRegistration(4, saveEnabledLive);
                saveEnabled = ViewDataBinding.safeUnbox(saveEnabledLive != null ? (Boolean) saveEnabledLive.getValue() : null);
                if (saveFlags != 0L) {
                    // isInRoom true sets 0x10000 so the binder LiveData in slot 0 is read; false
                    // sets 0x8000 and slot 0 is not read at all.
                    if (saveEnabled) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            } else {
                saveEnabled = false;
            }
            if ((dirtyFlags & 0x1820L) != 0L) {
                LiveData titleLive = viewModel != null ? viewModel.getLiveTroomTitleEvent() : null;
                updateLiveDataRegistration(5, titleLive);
                titleValue = titleLive != null ? (String) titleLive.getValue() : null;
            } else {
                titleValue = null;
            }
            if ((dirtyFlags & 0x1880L) != 0L) {
                LiveData tipsDescriptionLive = viewModel != null ? viewModel.getTipsDescriptionLive() : null;
                updateLiveDataRegistration(7, tipsDescriptionLive);
                deleteButtonVisible = ViewDataBinding.safeUnbox(tipsDescriptionLive != null ? (Boolean) tipsDescriptionLive.getValue() : null);
            } else {
                deleteButtonVisible = false;
            }
            if ((dirtyFlags & 0x1900L) != 0L) {
                LiveData tipTitleLive = viewModel != null ? viewModel.getTipPurposeLiveData() : null;
                updateLiveDataRegistration(8, tipTitleLive);
                tipTitleValue = tipTitleLive != null ? (String) tipTitleLive.getValue() : null;
            } else {
                tipTitleValue = null;
            }
            if ((dirtyFlags & 0x1a00L) != 0L) {
                LiveData liveDescriptionLive = viewModel != null ? viewModel.getLiveDescriptionLive() : null;
                updateLiveDataRegistration(9, liveDescriptionLive);
                cancelButtonVisible = ViewDataBinding.safeUnbox(liveDescriptionLive != null ? (Boolean) liveDescriptionLive.getValue() : null);
            } else {
                cancelButtonVisible = false;
            }
        } else {
            saveButtonVisible = false;
            saveEnabled = false;
            notificationChecked = false;
            notStreaming = false;
            titleValue = null;
            deleteButtonVisible = false;
            tipTitleValue = null;
            cancelButtonVisible = false;
        }
        // read only when saveEnabledLive is true
        boolean saveAllowed;
        if ((dirtyFlags & 0x10000L) != 0L) {
            LiveData saveAllowedLive = viewModel != null ? viewModel.getBinderLiveData() : null;
            updateLiveDataRegistration(0, saveAllowedLive);
            saveAllowed = ViewDataBinding.safeUnbox(saveAllowedLive != null ? (Boolean) saveAllowedLive.getValue() : null);
        } else {
            saveAllowed = false;
        }
        // read only when not streaming
        boolean hasTipsSettings;
        // Example: streaming false with room parameters whose tips settings are non-null gives
        // hasTipsSettings true; a null LiveData, null parameters or null settings give false.
        if ((dirtyFlags & 0x4000L) != 0L) {
            LiveData roomParametersLive = viewModel != null ? viewModel.getRoomParameters() : null;
            updateLiveDataRegistration(1, roomParametersLive);
            LiveRoomParameters roomParameters = roomParametersLive != null ? (LiveRoomParameters) roomParametersLive.getValue() : null;
            hasTipsSettings = (roomParameters != null ? roomParameters.getTipsSettings() : null) != null;
        } else {
            hasTipsSettings = false;
        }
        // Keeps the switch's enabled value true only when the streaming mask fired and streaming
        // is off.
        if ((dirtyFlags & 0x1806L) == 0L || !notStreaming) {
            hasTipsSettings = false;
        }
        long saveFlags = dirtyFlags & 0x1851L;
        // Example: isInRoom true and binder true leave saveAllowed true and set 0x40000, so the
        // audio LiveData in slot 6 is read. isInRoom false forces saveAllowed false and sets
        // 0x20000, so slot 6 is skipped.
        if (saveFlags != 0L) {
            if (!saveEnabled) {
                saveAllowed = false;
            }
            if (saveFlags != 0L) {
                if (saveAllowed) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
        } else {
            saveAllowed = false;
        }
        // read only when save is enabled and allowed
        boolean saveButtonEnabled;
        if ((dirtyFlags & 0x40000L) != 0L) {
            LiveData audioEnabledLive = viewModel != null ? viewModel.getAudioEnabledLive() : null;
            updateLiveDataRegistration(6, audioEnabledLive);
            saveButtonEnabled = ViewDataBinding.safeUnbox(audioEnabledLive != null ? (Boolean) audioEnabledLive.getValue() : null);
        } else {
            saveButtonEnabled = false;
        }
        long saveButtonFlags = dirtyFlags & 0x1851L;
        // The save button ends up enabled only when isInRoom, binder and audio enabled are all
        // true; any null value counts as false.
        if (saveButtonFlags == 0L || !saveAllowed) {
            saveButtonEnabled = false;
        }
        if (saveButtonFlags != 0L) {
            ViewBindings.setViewEnabled(this.saveButton, saveButtonEnabled);
            // setOnClick also makes the button clickable only when enabled, so a disabled save
            // button does not post the event.
            ViewBindingAdapter.setOnClick(this.saveButton, this.callbackListener4, saveButtonEnabled);
        }
        // Visibility uses its own mask 0x1804, so a streaming change can hide or show the button
        // without recomputing its enabled state.
        if ((dirtyFlags & 0x1804L) != 0L) {
            ViewBindings.setVisibleOrGone(this.saveButton, saveButtonVisible);
        }
        // Click listeners, the switch's inverse listener and the text watchers are installed on a
        // full rebind only; they read the current handler and view model when they fire.
        if ((0x1000L & dirtyFlags) != 0L) {
            this.cancelButton.setOnClickListener(this.callbackListener1);
            this.deleteButton.setOnClickListener(this.callbackListener3);
            this.backButton.setOnClickListener(this.callbackListener2);
            // A checked change calls switchCheckedListener, which writes to slot 3. setChecked
            // below skips the call when the state is already equal, so that write does not loop
            // back into another change.
            CompoundButtonBindingAdapter.setListeners(this.notificationSwitch, null, this.switchCheckedListener);
            ViewBindings.changeLineCountOnFocus(this.emailInput, 1, 3, null);
            // Text edits go back into slot 5 through titleTextListener; null is passed for the
            // before, on and after text callbacks.
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, this.titleTextListener);
            ViewBindings.changeLineCountOnFocus(this.passwordInput, 1, 3, null);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, this.tipTitleTextListener);
        }
        if ((0x1a00L & dirtyFlags) != 0L) {
            ViewBindings.setVisibleOrGone(this.cancelButton, cancelButtonVisible);
        }
        if ((0x1880L & dirtyFlags) != 0L) {
            ViewBindings.setVisibleOrGone(this.deleteButton, deleteButtonVisible);
        }
        if ((dirtyFlags & 0x1808L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.notificationSwitch, notificationChecked);
            // The tip purpose input is shown only while notifications are checked; both follow
            // slot 3.
            ViewBindings.setVisibleOrGone(this.passwordInput, notificationChecked);
        }
        if ((dirtyFlags & 0x1806L) != 0L) {
            // The switch is enabled only when not streaming and tips settings exist; a change in
            // slot 1 or slot 2 recomputes it.
            ViewBindings.setViewEnabled(this.notificationSwitch, hasTipsSettings);
        }
        if ((0x1820L & dirtyFlags) != 0L) {
            // TextViewBindingAdapter.setText leaves the field untouched when the text is
            // unchanged, so a value that came from the user's own typing through slot 5 is not
            // written back over it.
            TextViewBindingAdapter.setText(this.emailInput, titleValue);
        }
        if ((dirtyFlags & 0x1900L) != 0L) {
            TextViewBindingAdapter.setText(this.passwordInput, tipTitleValue);
        }
    }
}
