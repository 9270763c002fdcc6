/*
 * Binds a LivecastViewModel, a Presenter and a title string to a profile item that shows an
 * avatar, a loading layout, an error layout, a view animator and a subtitle. Setters store
 * variables and raise bits in mDirtyFlags. The three LiveData sources (info messages, profile,
 * room) are registered as local fields 0 to 2, so their emissions raise bits 0x1, 0x2 and 0x4
 * through onFieldChange. executeBindings drains the flags, reads only the sources whose bits are
 * set, and updates only the views those bits feed. Clicks come back through ClickHandler ids 1 to
 * 3 and are sent to the view model or the presenter.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.feature.FeatureResult;
import app.feature.LivecastViewModel;
import app.feature.WebcamRoomViewModel;
import callback.ClickHandler;
import app.presenter.Presenter;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import pl.fenrira.core.models.Event;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.views.LoadingLayout;
import pl.fenrira.core.utils.UiState;

public class ProfileItemBinding2 extends LoadingBinding2 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the blacklist badge is found by id, at slot 8. Slots 0 to 7 come from the layout's
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.iv_blacklist_badge, 8);
    }
    // views
    private final ConstraintLayout mboundView0;
    private final AppCompatButton mboundView5;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public ProfileItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Asks for nine slots: 0 root, 1 image, 2 subtitle, 3 animator, 4 loading layout, 5 second
        // button, 6 button, 7 error layout, and 8 the badge from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ProfileItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 passed here is the local field count, one for each LiveData source registered in
        // executeBindings.
        super( bindingComponent, root, 3
            , (AppCompatButton) bindings[6]
            , (LoadingLayout) bindings[4]
            , (LoadingLayout) bindings[7]
            , (AppCompatImageView) bindings[8]
            , (AppCompatImageView) bindings[1]
            , (ViewAnimator) bindings[3]
            , (AppCompatTextView) bindings[2]
            );
        // The tags of views found through binding tags are cleared after mapping. The badge was
        // found by id, so it keeps its own.
        this.button.setTag(null);
        this.loadingLayout.setTag(null);
        this.errorLayout.setTag(null);
        this.image2.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (AppCompatButton) bindings[5];
        this.mboundView5.setTag(null);
        this.animator.setTag(null);
        this.subtitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the full-rebind bit. It passes every mask in executeBindings, so the first
            // bind reloads all sources, views and listeners.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Called for local field 1, the profile LiveData, and it raises 0x2. A change counts only when
     * fieldId is BindingVariables._all, which is the id a LiveData emission uses.
     */
    private boolean onStateChanged(LiveData radioLive, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    /**
     * Called for local field 2, the room LiveData, and it raises 0x4.
     */
    private boolean onEventChanged(LiveData radioLive, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    /**
     * Called for local field 0, the info message LiveData, and it raises 0x1.
     */
    private boolean onUserChanged(LiveData radioLive, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration: 0 for info messages, 1 for
     * the profile, 2 for the room. Any other slot is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onUserChanged((LiveData) object, fieldId);
            case 1 :
                return onStateChanged((LiveData) object, fieldId);
            case 2 :
                return onEventChanged((LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Three variable ids are accepted. An id that matches none returns false so the caller
        // knows it was not set here.
        boolean variableSet = true;
        if (BindingVariables.uiState == variableId) {
             setUiState((Presenter) variable);
        }
        else if (BindingVariables.title == variableId) {
             setTitle((String) variable);
        }
        else if (BindingVariables.viewState == variableId) {
             setViewState((LivecastViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                LivecastViewModel viewState = this.viewState;
                if (viewState != null) {
                    viewState.requestRoom();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                Presenter uiState = this.uiState;
                if (uiState != null) {
                    uiState.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                WebcamRoomViewModel viewModel = this.viewState;
                if (viewModel != null) {
                    LiveData viewModelProfile = viewModel.getProfile();
                    if (viewModelProfile != null) {
                        // Passes false to setBlacklisted; the profile value may be null if the
                        // LiveData has not emitted.
                        viewModel.setBlacklisted((StaticProfilData) viewModelProfile.getValue(), false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void setUiState(Presenter uiState) {
        this.uiState = uiState;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.uiState);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.title);
        super.requestRebind();
    }

    @Override
    public void setViewState(LivecastViewModel viewState) {
        this.viewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BindingVariables.viewState);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are drained under the lock, so a LiveData emission or setter during the bind
        // raises its bit again for another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String title = this.title;
        LivecastViewModel viewState = this.viewState;
        Event event;
        boolean hasEventType;
        boolean loading;
        int displayedChild;
        Drawable placeholder;
        String avatar;
        boolean onBlacklist;
        // 0x67 covers the three LiveData bits, the view model bit and the full-rebind bit. Without
        // one of them, none of the derived values is computed and they all keep their defaults.
        if ((dirtyFlags & 0x67L) != 0L) {
            // 0x61 means info messages changed, the view model changed, or a full rebind is due.
            long eventDirty = dirtyFlags & 0x61L;
            if (eventDirty != 0L) {
                LiveData eventLive;
                if (viewState != null) {
                    eventLive = viewState.getInfoMessages();
                } else {
                    eventLive = null;
                }
                // Registering slot 0 again whenever this branch runs makes the binding observe the
                // current view model's LiveData and stop observing the previous one. A null source
                // drops the registration.
                updateLiveDataRegistration(0, eventLive);
                if (eventLive != null) {
                    event = (Event) eventLive.getValue();
                } else {
                    event = null;
                }
                // A missing event is treated as type 0, so it never matches 9. For example, an
                // event of type 9 sets 0x1000 and one of type 3 sets 0x800.
                hasEventType = (event != null ? event.getType() : 0) == 9;
                if (eventDirty != 0L) {
                    if (hasEventType) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            } else {
                hasEventType = false;
                event = null;
            }
            // 0x62 means the profile changed, the view model changed, or a full rebind is due.
            long profileDirty = dirtyFlags & 0x62L;
            if (profileDirty != 0L) {
                LiveData profileLive;
                if (viewState != null) {
                    profileLive = viewState.getProfile();
                } else {
                    profileLive = null;
                }
                updateLiveDataRegistration(1, profileLive);
                StaticProfilData profile;
                if (profileLive != null) {
                    profile = (StaticProfilData) profileLive.getValue();
                } else {
                    profile = null;
                }
                boolean female;
                // With no profile, the avatar URL is null, the blacklist flag is false and the
                // male placeholder is chosen.
                if (profile != null) {
                    avatar = profile.getAvatar();
                    onBlacklist = profile.getOnBlacklist();
                    female = profile.isFemale();
                } else {
                    female = false;
                    avatar = null;
                    onBlacklist = false;
                }
                if (profileDirty != 0L) {
                    dirtyFlags |= !female ? 0x100L : 0x80L;
                }
                // The placeholder follows the profile's isFemale value: false or no profile gives
                // ic_placeholder_man1, true gives ic_placeholder_woman1.
                placeholder = AppCompatResources.getDrawable(this.image2.getContext(),
                        !female ? DrawableRes.ic_placeholder_man1 : DrawableRes.ic_placeholder_woman1);
            } else {
                placeholder = null;
                avatar = null;
                onBlacklist = false;
            }
            // 0x64 means the room result changed, the view model changed, or a full rebind is due.
            long stateDirty = dirtyFlags & 0x64L;
            if (stateDirty != 0L) {
                LiveData stateLive;
                if (viewState != null) {
                    stateLive = viewState.getRoom();
                } else {
                    stateLive = null;
                }
                updateLiveDataRegistration(2, stateLive);
                FeatureResult state;
                if (stateLive != null) {
                    state = (FeatureResult) stateLive.getValue();
                } else {
                    state = null;
                }
                // Only a Loading result turns the loading state on; Error, any other result, or
                // null leaves it off.
                loading = state instanceof FeatureResult.Loading;
                // Child 1 is shown only for Error; any other or null result shows child 0.
                displayedChild = state instanceof FeatureResult.Error ? 1 : 0;
                if (stateDirty != 0L) {
                    dirtyFlags |= displayedChild != 0 ? 0x400L : 0x200L;
                }
            } else {
                displayedChild = 0;
                loading = false;
            }
        } else {
            displayedChild = 0;
            onBlacklist = false;
            hasEventType = false;
            loading = false;
            event = null;
            avatar = null;
            placeholder = null;
        }
        // The event drives the error layout's loading state only when its type is 9 (bit 0x1000)
        // and its state is UiState.Loading. For example, type 9 with a Loading state gives true,
        // and type 9 with any other state gives false.
        boolean eventLoading = (dirtyFlags & 0x1000L) != 0L
                ? (event != null ? event.getState() : null) instanceof UiState.Loading : false;
        long eventFlags = 0x61L & dirtyFlags;
        // This also resets the value when no event bit is set or the type is not 9, so a stale
        // 0x1000 cannot switch loading on.
        if (eventFlags == 0L || !hasEventType) {
            eventLoading = false;
        }
        // Listeners are set only on a full rebind. They read the variables at click time, so
        // setters never need to re-attach them.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.button.setOnClickListener(mCallback2);
            this.errorLayout.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback1);
        }
        // Both the loading layout and the animator are updated from the same room result. The
        // animator switches without an animation.
        if ((dirtyFlags & 0x64L) != 0L) {
            ViewBindings.setLoadingState(this.loadingLayout, loading, false);
            ViewBindings.setDisplayedChildNoAnimation(this.animator, displayedChild, null);
        }
        // Blacklisted profiles show the error layout and others hide it with GONE. The avatar
        // loads with ic_stub_error as the error drawable and the gender placeholder chosen above.
        if ((dirtyFlags & 0x62L) != 0L) {
            ViewBindings.setVisibleOrGone(this.errorLayout, onBlacklist);
            AppCompatImageView imageView = this.image2;
            ViewBindings.loadImage(imageView, avatar,
                    AppCompatResources.getDrawable(imageView.getContext(), DrawableRes.ic_stub_error),
                    placeholder, 2, null, null);
        }
        // The error layout also gets a loading state from the event. It is written after its
        // visibility so both updates land in the same pass.
        if (eventFlags != 0L) {
            ViewBindings.setLoadingState(this.errorLayout, eventLoading, false);
        }
        // 0x50 means the title changed or a full rebind is due; the title goes to the subtitle
        // view as it is, null included.
        if ((dirtyFlags & 0x50L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitle, title);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewState.getInfoMessages()
        flag 1 (0x2L): viewState.getProfile()
        flag 2 (0x4L): viewState.getRoom()
        flag 3 (0x8L): uiState
        flag 4 (0x10L): title
        flag 5 (0x20L): viewState
        flag 6 (0x40L): null
        flag 7 (0x80L): profile is female
        flag 8 (0x100L): profile is not female
        flag 9 (0x200L): result is not Error
        flag 10 (0x400L): result is Error
        flag 11 (0x800L): event type != 9
        flag 12 (0x1000L): event type == 9
    flag mapping end*/
}
