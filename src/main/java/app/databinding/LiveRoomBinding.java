/*
 * Binds a live room screen to a LivecastViewModel, a LiveRoom, a PlayerState presenter and a
 * visibility flag. Setters and LiveData change callbacks only set bits in dirtyFlags under the
 * object lock and request a rebind. executeBindings later takes and clears those bits and rereads
 * only the values whose bits are set. It registers LiveData sources in slots 0–6 and writes texts,
 * visibility, click handling and an image into the views. Three ClickHandler listeners send clicks
 * back through onClick by source id to PlayerState methods, and every mask tested in
 * executeBindings contains bit 2048, so invalidateAll forces a full pass.
 */
package app.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import callback.ClickHandler;
import app.feature.LivecastViewModel;
import app.player.PlayerState;
import app.resources.BindingVariables;
import app.resources.R;
import app.ui.bindings.ViewBindings;

import pl.fenrira.core.models.AbsUserData;
import pl.fenrira.core.models.Event;
import pl.fenrira.core.models.LiveRoom;
import pl.fenrira.core.models.LiveRoomParameters;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.views.BadgePreview;
import pl.fenrira.core.ui.views.GlideCrossFadeView;
import pl.fenrira.core.ui.views.InterceptLayout;
import pl.fenrira.core.ui.views.PlayerContainerView;
import pl.fenrira.core.ui.views.Stopwatch;
import pl.fenrira.core.utils.UiState;

public class LiveRoomBinding extends LiveRoomViewBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to binding-array slots 10–20 for views found by id rather than by layout tag;
     * filled once in the static block below.
     */
    private static final SparseIntArray viewIdsMap = new SparseIntArray();
    private final GlideCrossFadeView mediaView;
    /**
     * Pending-change bits: 1–64 are LiveData slots 0–6, 128 playerState, 256 visible, 512
     * liveRoom, 1024 streamer, 2048 full rebind; higher bits are only set on the local copy inside
     * executeBindings to carry derived conditions. It starts at -1, all bits, but the
     * constructor's invalidateAll replaces it with 2048.
     */
    private long dirtyFlags = -1L;
    /**
     * The three listeners are built in the constructor with source ids 2, 3 and 1, and each
     * forwards to onClick with its id.
     */
    private final View.OnClickListener onClickListenerTwo;
    private final View scrimView;
    private final View.OnClickListener onClickListenerThree;
    private final View.OnClickListener onClickListenerOne;

    static {
        viewIdsMap.put(R.id.player_container, 10);
        viewIdsMap.put(R.id.playerView, 11);
        viewIdsMap.put(R.id.barrier, 12);
        viewIdsMap.put(R.id.meter_live, 13);
        viewIdsMap.put(R.id.badge_preview, 14);
        viewIdsMap.put(R.id.chat_container, 15);
        viewIdsMap.put(R.id.viewport_start, 16);
        viewIdsMap.put(R.id.viewport_end, 17);
        viewIdsMap.put(R.id.viewport_top, 18);
        viewIdsMap.put(R.id.viewport_vertical_top_guideline, 19);
        viewIdsMap.put(R.id.viewport_bottom, 20);
    }

    public LiveRoomBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 21 slots: 0–9 for the views the layout tags for binding, 10–20 filled from
        // viewIdsMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, includes, viewIdsMap));
    }

    private LiveRoomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable field slots, 0–6, that onFieldChange handles; each
        // array index picks the view the superclass stores in that position.
        super(bindingComponent, root, 7, (BadgePreview) bindings[14], (Barrier) bindings[12], (AppCompatImageButton) bindings[9], (AppCompatImageButton) bindings[8], (AppCompatButton) bindings[7], (AppCompatButton) bindings[6], (FragmentContainerView) bindings[15], (MotionLayout) bindings[4], (CoordinatorLayout) bindings[0], (Stopwatch) bindings[13], (InterceptLayout) bindings[10], (PlayerContainerView) bindings[11], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[5], (Guideline) bindings[20], (Guideline) bindings[17], (Guideline) bindings[16], (Guideline) bindings[18], (Guideline) bindings[19]);
        // Binding tags on the tagged views are reset once the views have been mapped.
        this.shareButton.setTag(null);
        this.settingsButton.setTag(null);
        this.followButton.setTag(null);
        this.reportButton.setTag(null);
        this.motionLayout.setTag(null);
        this.coordinatorLayout.setTag(null);
        // mediaView and scrimView are bound views the superclass does not hold, so they are kept
        // as private fields here.
        this.mediaView = (GlideCrossFadeView) bindings[1];
        this.mediaView.setTag(null);
        this.scrimView = (View) bindings[2];
        this.scrimView.setTag(null);
        this.titleText.setTag(null);
        this.viewersText.setTag(null);
        setRootTag(root);
        // Source id 1 ends up on reportButton, 2 on settingsButton and 3 on shareButton, as wired
        // in executeBindings.
        this.onClickListenerTwo = new ClickHandler(this, 2);
        this.onClickListenerThree = new ClickHandler(this, 3);
        this.onClickListenerOne = new ClickHandler(this, 1);
        // Schedules the first full pass so every bound view is filled before it is shown.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that every writer of dirtyFlags uses.
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 2048 alone is enough because every mask tested in
            // executeBindings contains it.
            this.dirtyFlags = 2048L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 tip
        // updates, 1 room parameters, 2 room events, 3 user mode, 4 viewer count, 5 profile, 6
        // frame data. Each handler below sets bit 1 << slot.
        switch (localFieldId) {
            case 0:
                return onChangeViewerCount((LiveData) object, fieldId);
            case 1:
                return onChangeLiveRoomParameters((LiveData) object, fieldId);
            case 2:
                return onChangeTipCount((LiveData) object, fieldId);
            case 3:
                return onChangeLiveState((LiveData) object, fieldId);
            case 4:
                return onChangeGiftTotal((LiveData) object, fieldId);
            case 5:
                return onChangeUserData((LiveData) object, fieldId);
            case 6:
                return onChangeEventData((LiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only a whole-value change (_all) counts; returning true tells the base class a rebind is
     * needed. Slot 6 holds the frame data shown in mediaView.
     */
    private boolean onChangeEventData(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Slot 1 is registered only while a tip is selected, so this handler fires only in that state.
     */
    private boolean onChangeLiveRoomParameters(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 5 holds the profile whose resolved name goes into viewersText.
     */
    private boolean onChangeUserData(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 2 holds room events; bit 4 recomputes the title text and its visibility.
     */
    private boolean onChangeTipCount(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 0 is registered to getTipUpdates(), so bit 1 refreshes the follow button's label.
     */
    private boolean onChangeViewerCount(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 3 holds the user mode; bit 8 recomputes tipSelected and whether the report button takes
     * clicks.
     */
    private boolean onChangeLiveState(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Slot 4 holds the viewer count written onto the report button.
     */
    private boolean onChangeGiftTotal(LiveData data, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown variable ids return false so the caller knows this binding did not take the
        // variable.
        if (BindingVariables.playerState == variableId) {
            setPlayerState((PlayerState) variable);
            return true;
        } else if (BindingVariables.visible == variableId) {
            setVisible((Boolean) variable);
            return true;
        } else if (BindingVariables.liveRoom == variableId) {
            setLiveRoom((LiveRoom) variable);
            return true;
        } else if (BindingVariables.streamer != variableId) {
            return false;
        } else {
            setStreamer((LivecastViewModel) variable);
            return true;
        }
    }

    /**
     * Dispatches by ClickHandler source id: 1 is a tip click from reportButton, 2 a user click
     * from settingsButton, 3 a play toggle from shareButton.
     */
    @Override
    public final void onClick(int sourceId, View clickedView) {
        AbsUserData user;
        LiveData<Boolean> playingState;
        LiveData<LiveRoomParameters> parameters;
        if (sourceId != 1) {
            if (sourceId != 2) {
                // Each branch does nothing if the presenter, the view model or the LiveData is
                // missing. wasPlaying is unboxed safely for the negation, so a LiveData that holds
                // no value yet counts as not playing there.
                if (sourceId == 3 && this.playerState != null && this.streamer != null && (playingState = this.streamer.getPlayingState()) != null) {
                    Boolean wasPlaying = playingState.getValue();
                    this.playerState.onPlayingToggle(clickedView, wasPlaying, !ViewDataBinding.safeUnbox(wasPlaying));
                }
            } else if (this.playerState != null && this.liveRoom != null && (user = this.liveRoom.getUser()) != null) {
                this.playerState.onUserClick(clickedView, user.getLogin());
            }
        } else if (this.playerState != null && this.streamer != null && (parameters = this.streamer.getRoomParameters()) != null) {
            // The parameters value may still be null here and is passed on as is; the click is
            // dropped only when getUserMode() itself returns null.
            LiveRoomParameters value = parameters.getValue();
            LiveData<Integer> selectedTipCount = this.streamer.getUserMode();
            if (selectedTipCount != null) {
                this.playerState.onTipClick(clickedView, value, selectedTipCount.getValue());
            }
        }
    }

    /**
     * Each setter stores its value, marks its own bit, notifies observers of the property and
     * schedules a rebind, so the views change only in the next executeBindings.
     */
    @Override
    public void setVisible(Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            this.dirtyFlags |= 256;
        }
        notifyPropertyChanged(BindingVariables.visible);
        super.requestRebind();
    }

    /**
     * Neither this bit (128) nor liveRoom's 512 is in any mask tested by executeBindings; both
     * values are read only when a click arrives in onClick.
     */
    @Override
    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        notifyPropertyChanged(BindingVariables.playerState);
        super.requestRebind();
    }

    @Override
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        synchronized (this) {
            this.dirtyFlags |= 512;
        }
        notifyPropertyChanged(BindingVariables.liveRoom);
        super.requestRebind();
    }

    /**
     * Bit 1024 is in every LiveData mask, so a new view model makes the next pass reread and
     * re-register all seven sources.
     */
    @Override
    public void setStreamer(LivecastViewModel livecastViewModel) {
        this.streamer = livecastViewModel;
        synchronized (this) {
            this.dirtyFlags |= 1024;
        }
        notifyPropertyChanged(BindingVariables.streamer);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The pending bits are copied and cleared under the lock, so a change arriving during this
        // pass sets fresh bits and gets its own pass.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Boolean visible = this.visible;
        LivecastViewModel streamer = this.streamer;
        boolean chatVisibility;
        // A null visible unboxes to false, so null and false both show motionLayout and scrimView
        // and true hides them; only bits 256 or 2048 recompute this.
        if ((dirtyFlags & 2304) != 0) {
            chatVisibility = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(visible));
        } else {
            chatVisibility = false;
        }
        String tipLabel;
        LiveData<Event> eventData;
        Event event;
        boolean hasEvent;
        boolean noEvent;
        boolean tipSelected;
        String viewerCount;
        String streamerName;
        Object cover;
        // 3199 covers bits 1–64, streamer and full rebind: any of them means at least one LiveData
        // source must be reread.
        if ((dirtyFlags & 3199) != 0) {
            if ((dirtyFlags & 3073) != 0) {
                // Registering slot 0 with the current source, or null, moves the observer off any
                // earlier source, so later changes reach onFieldChange.
                LiveData<Integer> tips = streamer != null ? streamer.getTipUpdates() : null;
                updateLiveDataRegistration(0, tips);
                Integer tipsInt = tips != null ? tips.getValue() : null;
                tipLabel = this.followButton.getResources().getString(R.string.live_tip_count_pattern, tipsInt);
            } else {
                tipLabel = null;
            }
            // Event presence becomes paired bits for the second stage: 131072 and 1048576 when an
            // event exists, 65536 and 2097152 when it does not.
            long eventDirty = dirtyFlags & 3076;
            if (eventDirty != 0) {
                eventData = streamer != null ? streamer.getRoomEvents() : null;
                updateLiveDataRegistration(2, eventData);
                event = eventData != null ? eventData.getValue() : null;
                hasEvent = event != null;
                noEvent = event == null;
                if (eventDirty != 0) {
                    if (hasEvent) {
                        dirtyFlags |= 131072;
                    } else {
                        dirtyFlags |= 65536;
                    }
                }
                if ((dirtyFlags & 3076) != 0) {
                    if (noEvent) {
                        dirtyFlags |= 2097152;
                    } else {
                        dirtyFlags |= 1048576;
                    }
                }
            } else {
                hasEvent = false;
                noEvent = false;
                eventData = null;
                event = null;
            }
            long selectedTipDirty = dirtyFlags & 3082;
            if (selectedTipDirty != 0) {
                LiveData<Integer> selectedTipCount = streamer != null ? streamer.getUserMode() : null;
                updateLiveDataRegistration(3, selectedTipCount);
                // An empty user mode unboxes to 0 and counts as selected; only negative values
                // such as -1 clear tipSelected. Bit 524288 or 262144 records the result.
                tipSelected = ViewDataBinding.safeUnbox(selectedTipCount != null ? selectedTipCount.getValue() : null) >= 0;
                if (selectedTipDirty != 0) {
                    if (tipSelected) {
                        dirtyFlags |= 524288;
                    } else {
                        dirtyFlags |= 262144;
                    }
                }
            } else {
                tipSelected = false;
            }
            if ((dirtyFlags & 3088) != 0) {
                LiveData<Integer> viewerCountData = streamer != null ? streamer.getViewersCount() : null;
                updateLiveDataRegistration(4, viewerCountData);
                Integer viewerCountInt = viewerCountData != null ? viewerCountData.getValue() : null;
                // A missing viewer count is shown as "0".
                viewerCount = String.valueOf(ViewDataBinding.safeUnbox(viewerCountInt));
            } else {
                viewerCount = null;
            }
            if ((dirtyFlags & 3104) != 0) {
                LiveData<StaticProfilData> streamerData = streamer != null ? streamer.getProfile() : null;
                updateLiveDataRegistration(5, streamerData);
                StaticProfilData streamerDataValue = streamerData != null ? streamerData.getValue() : null;
                streamerName = StaticProfilData.resolveName(streamerDataValue);
            } else {
                streamerName = null;
            }
            if ((dirtyFlags & 3136) != 0) {
                LiveData<?> coverData = streamer != null ? streamer.getFrameLiveData() : null;
                updateLiveDataRegistration(6, coverData);
                cover = coverData != null ? coverData.getValue() : null;
            } else {
                cover = null;
            }
        } else {
            // No LiveData-related bit is dirty, so every derived value falls back to its neutral
            // default.
            tipSelected = false;
            viewerCount = null;
            tipLabel = null;
            streamerName = null;
            eventData = null;
            event = null;
            cover = null;
            hasEvent = false;
            noEvent = false;
        }
        boolean hasParameters;
        UiState uiState;
        boolean showMessage;
        boolean specialEvent;
        // The second stage reads only what the derived bits ask for: room parameters when a tip is
        // selected, and event state and type when an event exists.
        if ((dirtyFlags & 1703936) != 0) {
            if ((dirtyFlags & 524288) != 0) {
                // Slot 1 is registered only on this path, so room parameters are observed only
                // while a tip is selected.
                LiveData<LiveRoomParameters> parameters = streamer != null ? streamer.getRoomParameters() : null;
                updateLiveDataRegistration(1, parameters);
                hasParameters = (parameters != null ? parameters.getValue() : null) != null;
            } else {
                hasParameters = false;
            }
            if ((dirtyFlags & 1179648) != 0) {
                if (streamer != null) {
                    eventData = streamer.getRoomEvents();
                }
                updateLiveDataRegistration(2, eventData);
                if (eventData != null) {
                    event = eventData.getValue();
                }
                long messageDirty = dirtyFlags & 1048576;
                if (messageDirty != 0) {
                    // A present event with a non-null state sets showMessage and bit 8192; a null
                    // state sets 4096 instead.
                    uiState = event != null ? event.getState() : null;
                    boolean idle = uiState == null;
                    showMessage = !idle;
                    if (messageDirty != 0) {
                        if (!idle) {
                            dirtyFlags |= 8192L;
                        } else {
                            dirtyFlags |= 4096L;
                        }
                    }
                } else {
                    showMessage = false;
                    uiState = null;
                }
                // specialEvent holds only for an existing event whose type is 10.
                specialEvent = (dirtyFlags & 131072) != 0 && (event != null ? event.getType() : 0) == 10;
            } else {
                specialEvent = false;
                showMessage = false;
                uiState = null;
            }
        } else {
            specialEvent = false;
            showMessage = false;
            uiState = null;
            hasParameters = false;
        }
        // When the events bit is clear, specialEvent is forced false so it can't be carried into
        // the title logic; bit 32768 marks a special event for eventFinished below.
        long eventFlags = dirtyFlags & 3076;
        if (eventFlags != 0) {
            if (!hasEvent) {
                specialEvent = false;
            }
            if (eventFlags != 0) {
                if (specialEvent) {
                    dirtyFlags |= 32768L;
                } else {
                    dirtyFlags |= 16384L;
                }
            }
        } else {
            specialEvent = false;
        }
        long tipFlags = dirtyFlags & 3082;
        // The report button takes clicks only when this pass recomputed the tip bits, a tip is
        // selected and the room parameters have a value.
        if (tipFlags == 0 || !tipSelected) {
            hasParameters = false;
        }
        // Example: an event of type 10 whose state is UiState.Success gives eventFinished true, so
        // titleVisible below is false and the title is hidden; any other type or state keeps it
        // visible.
        boolean eventFinished = (dirtyFlags & 32768) != 0
                ? (event != null ? event.getState() : uiState) instanceof UiState.Success : false;
        String eventMessage = (dirtyFlags & 8192) != 0 && event != null ? event.getMessage() : null;
        long titleFlags = dirtyFlags & 3076;
        boolean titleVisible = titleFlags != 0 ? !(specialEvent && eventFinished) : false;
        // The title shows the event's message only when an event exists and its state is non-null;
        // otherwise the text is set to null.
        String liveStatus = titleFlags != 0
                ? (noEvent ? null : ((dirtyFlags & 1048576) == 0 || !showMessage ? null : eventMessage)) : null;
        // Only on a full rebind: wire the share and settings clicks and, on API 11 and later,
        // shift followButton 10000 pixels up.
        if ((dirtyFlags & 2048) != 0) {
            this.shareButton.setOnClickListener(this.onClickListenerThree);
            this.settingsButton.setOnClickListener(this.onClickListenerTwo);
            if (ViewDataBinding.getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                this.followButton.setTranslationY(-10000.0f);
            }
        }
        if ((dirtyFlags & 3073) != 0) {
            TextViewBindingAdapter.setText(this.followButton, tipLabel);
        }
        if ((dirtyFlags & 3088) != 0) {
            TextViewBindingAdapter.setText(this.reportButton, viewerCount);
        }
        if (tipFlags != 0) {
            // The listener is passed on every such pass, while hasParameters sets whether the
            // button accepts clicks.
            ViewBindingAdapter.setOnClick(this.reportButton, this.onClickListenerOne, hasParameters);
        }
        if ((dirtyFlags & 2304) != 0) {
            ViewBindings.setVisibleOrGone(this.motionLayout, chatVisibility);
            ViewBindings.setVisibleOrGone(this.scrimView, chatVisibility);
        }
        if ((dirtyFlags & 3136) != 0) {
            ViewBindings.loadWithCrossFade(this.mediaView, cover, 20, 2);
        }
        if (titleFlags != 0) {
            TextViewBindingAdapter.setText(this.titleText, liveStatus);
            ViewBindings.setVisibleOrGone(this.titleText, titleVisible);
        }
        if ((dirtyFlags & 3104) != 0) {
            // viewersText receives the resolved profile name from slot 5.
            TextViewBindingAdapter.setText(this.viewersText, streamerName);
        }
    }
}
