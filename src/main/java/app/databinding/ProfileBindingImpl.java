/*
 * Binds a profile header to a ProfileViewModel by observing three LiveData values in local slots 0
 * profile, 1 event and 2 male flag. onFieldChange turns their changes into dirty bits, and
 * executeBindings recomputes only the outputs whose bits are set. The avatar goes into iconRight
 * with a gender-based placeholder, block and blacklist texts go into statusText and titleText, and
 * loading state from type-3 events goes to loadingLayout. A loadingLayout tap toggles profile
 * visibility from the blacklist flag, and an actionButton tap calls refresh.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import androidx.appcompat.content.res.AppCompatResources;
import app.feature.ProfileViewModel;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringRes;

import pl.fenrira.core.models.DynamicProfilData;
import pl.fenrira.core.models.Event;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.ui.views.LoadingLayout;
import pl.fenrira.core.utils.UiState;

public class ProfileBindingImpl extends LoadingLayoutBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The badge sits at index 6 and is found by its id, so unlike the other views its tag is
        // not cleared in the constructor.
        sViewsWithIds.put(ResourceIds.iv_blacklist_badge, 6);
    }

    private final ConstraintLayout root;
    private final AppCompatTextView statusText;
    private final View.OnClickListener blockListener;
    private final View.OnClickListener retryListener;
    private long dirtyFlags = -1;

    public ProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching the three LiveData slots
        // registered in executeBindings. The array holds 0 root, 1 iconRight, 2 titleText, 3
        // actionButton, 4 loadingLayout, 5 statusText and 6 the badge.
        super(bindingComponent, root, 3
                , (LoadingLayout) bindings[4]
                , (Button) bindings[3]
                , (AppCompatImageView) bindings[6]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.loadingLayout.setTag(null);
        this.actionButton.setTag(null);
        this.iconRight.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.statusText = (AppCompatTextView) bindings[5];
        this.statusText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.blockListener = new ClickHandler(this, 2);
        this.retryListener = new ClickHandler(this, 1);
        invalidateAll();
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
            // 0x10 alone passes every mask checked in executeBindings (0x1f, 0x1d, 0x19, 0x1a), so
            // a full invalidation recomputes all outputs and reattaches both listeners.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers here must match the first argument of each updateLiveDataRegistration
        // call. If a slot were renumbered in one place only, its changes would set the wrong dirty
        // bit.
        switch (localFieldId) {
            case 0:
                return onChangeProfile((LiveData) object, fieldId);
            case 1:
                return onChangeEvent((LiveData) object, fieldId);
            case 2:
                return onChangeLoading((LiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProfile(LiveData ProfileEventProfileState, int fieldId) {
        // _all means the LiveData value itself changed. Returning true tells the base class to
        // schedule a rebind, while any other field id is ignored.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEvent(LiveData ProfileEventCombined, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoading(LiveData ProfileEventLoading, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((ProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // The value is read at tap time. If the profile is on the blacklist, false is passed,
            // otherwise true. Without a view model, a LiveData or a value, the tap does nothing.
            case 2: {
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                if (viewModel != null) {
                    // viewModel.profileStateLiveData
                    LiveData viewModelProfileEventProfileState = viewModel.getProfileLiveData();
                    if (viewModelProfileEventProfileState != null) {
                        DynamicProfilData data = (StaticProfilData) viewModelProfileEventProfileState.getValue();
                        if (data != null) {
                            viewModel.setProfileVisibility(!data.getOnBlacklist());
                        }
                    }
                }
                break;
            }
            case 1: {
                // viewModel
                ProfileViewModel viewModel = this.viewModel;

                if (viewModel != null) {
                    viewModel.refresh();
                }
                break;
            }
        }
    }

    public void setViewModel(ProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // viewModel
        ProfileViewModel viewModel = this.viewModel;
        UiState noState = null;
        // viewModel.profileLiveData.value
        Event event;
        // event.type == 3
        boolean isProfileChangeEvent;
        // data.avatar
        String avatar;
        Drawable placeholder;
        String blockText;
        String blacklistText;

        // Bits are 0x1 profile, 0x2 event, 0x4 male flag, 0x8 view model and 0x10 full rebind.
        // Example: if only the event LiveData changed, the flags are 0x2, so the profile branch is
        // skipped, and the avatar and texts stay null but are not applied, because their masks
        // also miss.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1d covers profile, male flag, view model and full rebind, which are the inputs
            // that affect the avatar and placeholder.
            long profileFlags = dirtyFlags & 0x1dL;
            if (profileFlags != 0) {
                LiveData viewModelProfileEventProfileState;
                LiveData viewModelProfileLiveData;
                if (viewModel != null) {
                    viewModelProfileEventProfileState = viewModel.getProfileLiveData();
                    viewModelProfileLiveData = viewModel.getProfileMale();
                } else {
                    viewModelProfileEventProfileState = null;
                    viewModelProfileLiveData = null;
                }
                // Re-registering on each pass follows a new view model's LiveData objects, and
                // passing null when there is no view model stops observing the old ones.
                updateLiveDataRegistration(0, viewModelProfileEventProfileState);
                updateLiveDataRegistration(2, viewModelProfileLiveData);

                // data
                StaticProfilData data;
                if (viewModelProfileEventProfileState != null) {
                    data = (StaticProfilData) viewModelProfileEventProfileState.getValue();
                } else {
                    data = null;
                }
                Boolean male = viewModelProfileLiveData != null ? (Boolean) viewModelProfileLiveData.getValue() : null;
                if (data != null) {
                    avatar = data.getAvatar();
                } else {
                    avatar = null;
                }
                // safeUnbox turns a null male value into false, so a missing value shows the woman
                // placeholder.
                boolean isMale = safeUnbox(male);
                if (profileFlags != 0) {
                    // These high bits record which branch was taken, in the local copy only, so
                    // they do not count as pending work.
                    dirtyFlags |= isMale ? 1024L : 512L;
                }
                placeholder = AppCompatResources.getDrawable(this.iconRight.getContext(),
                        isMale ? DrawableRes.ic_placeholder_man1 : DrawableRes.ic_placeholder_woman1);

                // 0x19 leaves out the male flag. Example: a change to the male flag alone (0x4)
                // recomputes the placeholder but leaves these texts null and unapplied.
                long blacklistFlags = dirtyFlags & 0x19L;
                if (blacklistFlags != 0) {
                    // data.onBlacklist
                    boolean dataOnBlacklist;
                    if (data != null) {
                        dataOnBlacklist = data.getOnBlacklist();
                    } else {
                        dataOnBlacklist = false;
                    }
                    if (blacklistFlags != 0) {
                        dirtyFlags |= dataOnBlacklist ? 4160L : 2080L;
                    }
                    blockText = dataOnBlacklist ? this.statusText.getResources().getString(StringRes.unblock_person)
                            : this.statusText.getResources().getString(StringRes.block_person);
                    blacklistText = this.titleText.getResources()
                            .getString(dataOnBlacklist ? StringRes.profil_on_my_blacklist : StringRes.profil_on_their_blacklist);
                } else {
                    blockText = null;
                    blacklistText = null;
                }
            } else {
                placeholder = null;
                blockText = null;
                blacklistText = null;
                avatar = null;
            }

            // 0x1a covers event, view model and full rebind.
            long eventFlags = dirtyFlags & 0x1aL;
            if (eventFlags != 0) {
                // viewModel.profileLiveData
                LiveData viewModelProfileEventCombined;
                if (viewModel != null) {
                    viewModelProfileEventCombined = viewModel.getEventLiveData();
                } else {
                    viewModelProfileEventCombined = null;
                }
                updateLiveDataRegistration(1, viewModelProfileEventCombined);
                if (viewModelProfileEventCombined != null) {
                    event = (Event) viewModelProfileEventCombined.getValue();
                } else {
                    event = null;
                }
                // A null event counts as type 0. Only type 3 sets 0x100, which the loading
                // computation below reads.
                isProfileChangeEvent = (event != null ? event.getType() : 0) == 3;
                if (eventFlags != 0) {
                    if (isProfileChangeEvent) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            } else {
                event = null;
                isProfileChangeEvent = false;
            }
        } else {
            event = null;
            blockText = null;
            avatar = null;
            placeholder = null;
            blacklistText = null;
            isProfileChangeEvent = false;
        }

        // loading is shown only for a profile change event whose state is loading
        boolean loading = (0x100L & dirtyFlags) != 0
                ? (event != null ? event.getState() : noState) instanceof UiState.Loading : false;
        // Even when 0x100 is left over in the flags, loading is forced false unless this pass
        // recomputed the event and found type 3.
        long eventFlags = 0x1aL & dirtyFlags;
        if (eventFlags == 0 || !isProfileChangeEvent) {
            loading = false;
        }

        // Listeners are created once, so they are attached only on a full rebind.
        if ((0x10L & dirtyFlags) != 0) {
            this.loadingLayout.setOnClickListener(this.blockListener);
            this.actionButton.setOnClickListener(this.retryListener);
        }
        if (eventFlags != 0) {
            ViewBindings.setLoadingState(this.loadingLayout, loading, false);
        }
        // Uses the same mask as the profile branch, so the avatar is loaded only when avatar and
        // placeholder were recomputed, never with the nulls of a skipped branch.
        if ((0x1dL & dirtyFlags) != 0) {
            ViewBindings.loadImage(this.iconRight, avatar, placeholder, null, 2, null, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, blockText);
            TextViewBindingAdapter.setText(this.titleText, blacklistText);
        }
    }
}
