/*
 * Binds a two-avatar profile layout to a ProfileViewModel: the left image shows the viewed
 * profile's avatar, the right image the current user's, and the second button's text follows the
 * profile's male flag. Setters and LiveData callbacks only OR bits into dirtyFlags and request a
 * rebind. executeBindings snapshots and clears those bits, then recomputes and pushes only the
 * view groups whose bits are set. Three LiveData sources are re-registered on each pass through
 * slots 0 to 2, so their later changes come back through onFieldChange.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.User;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.feature.ProfileViewModel;

public class ProfileHeartBinding extends MotionLottieBinding implements ClickHandler.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id lookups for the views that no binding expression touches (slots 5 to 7); slots 0 to 4
        // are the bound views, found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.lottie_heart, 5);
        sViewsWithIds.put(ResourceIds.tv_mutually_title, 6);
        sViewsWithIds.put(ResourceIds.guideline_viewport_middle, 7);
    }
    @Nullable
    private final android.view.View.OnClickListener talkClickListener;
    @Nullable
    private final android.view.View.OnClickListener heartClickListener;

    public ProfileHeartBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the 8-slot view array from the root before the private constructor casts each
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ProfileHeartBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves the three LiveData slots later used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (pl.fenrira.core.ui.views.MotionLayoutWrapper) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        this.buttonFirst.setTag(null);
        this.buttonSecond.setTag(null);
        this.imageLeft.setTag(null);
        this.imageRight.setTag(null);
        this.motionLayout.setTag(null);
        setRootTag(root);
        // Both listeners report to this object's onClick, tagged 1 and 2; they are attached to the
        // buttons on the first pass through executeBindings.
        this.talkClickListener = new ClickHandler(this, 1);
        this.heartClickListener = new ClickHandler(this, 2);
        // Replaces the all-ones initial flags and schedules the first full bind once every field
        // is assigned.
        invalidateAll();
    }
@Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone forces a full pass, because masks 0x37, 0x35, 0x34, 0x32 and 0x20 all
                // contain it.
                this.dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x8, which no executeBindings mask reads.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by binding variable id; any id other than avatarPhoto or viewModel returns
        // false.
        if (BindingVariables.avatarPhoto == variableId) {
            setAvatarPhoto(variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setProfileViewModel((ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 0x8 and requests a rebind without storing the argument; 0x8 is in none of the
     * masks in executeBindings, so no view changes because of it.
     */
    public void setAvatarPhoto(@Nullable Object AvatarPhoto) {
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.avatarPhoto);
        super.requestRebind();
    }
    public void setProfileViewModel(@Nullable ProfileViewModel ProfileViewModel) {
        // The model is stored before 0x10 is set, so the next executeBindings reads the new model.
        // 0x10 is in masks 0x35, 0x34 and 0x32, so both avatars, both placeholders and the text
        // are recomputed, while the listeners under 0x20 are not re-attached.
        this.viewModel = ProfileViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is profile data, 1 the
        // current user and 2 the profile male flag; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onProfileChanged((LiveData) object, fieldId);
            case 1 :
                return onMaleChanged((LiveData) object, fieldId);
            case 2 :
                return onTitleChanged((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onProfileChanged(LiveData viewModelProfileLiveData, int fieldId) {
        // Only a whole-object change (_all) marks the slot dirty and returns true, which leads to
        // a rebind; other field ids are ignored. Bit 0x1 is read only by mask 0x35, the left
        // image.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onMaleChanged(LiveData viewModelFriendsFlowLiveData, int fieldId) {
        // Slot 1 holds the current-user LiveData, so this sets 0x2, which only mask 0x32 (the
        // right image) reads.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(LiveData viewModelProfileStateLiveData, int fieldId) {
        // Slot 2 holds the profile male LiveData; 0x4 is in masks 0x35 and 0x34, so it refreshes
        // both the left image and the talk text.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so bits set by another thread during
        // binding stay for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ProfileViewModel viewModel = this.viewModel;
        String userAvatar;
        Drawable userPlaceholder;
        String profileAvatar;
        Drawable profilePlaceholder;
        String talkText;
        // Masks per the flag mapping: 0x37 is any data input, 0x35 the left image, 0x34 the talk
        // text, 0x32 the right image and 0x20 the listeners. For example, if only the user
        // LiveData changed (0x2), only 0x37 and 0x32 match, so only imageRight reloads and the
        // button text is left untouched.
        if ((dirtyFlags & 0x37L) != 0L) {
            if ((dirtyFlags & 0x35L) != 0L) {
                LiveData profileLiveData;
                LiveData profileMaleLiveData;
                if (viewModel != null) {
                    profileLiveData = viewModel.getProfileLiveData();
                    profileMaleLiveData = viewModel.getProfileMale();
                } else {
                    profileLiveData = null;
                    profileMaleLiveData = null;
                }
                // Registration is repeated on every pass so a replaced view model is followed; a
                // null LiveData drops the old observer for that slot.
                updateLiveDataRegistration(0, profileLiveData);
                updateLiveDataRegistration(2, profileMaleLiveData);
                StaticProfilData profile;
                if (profileLiveData != null) {
                    profile = (StaticProfilData) profileLiveData.getValue();
                } else {
                    profile = null;
                }
                Boolean profileMaleValue = profileMaleLiveData != null ? (Boolean) profileMaleLiveData.getValue() : null;
                if (profile != null) {
                    profileAvatar = profile.getAvatar();
                } else {
                    profileAvatar = null;
                }
                // safeUnbox turns a missing or null male value into false, so an unknown profile
                // gets the woman placeholder and the magnes_talk_her string.
                boolean profileMale = ViewDataBinding.safeUnbox(profileMaleValue);
                // These bits record which branch was taken, matching flags 8 to 11 of the mapping;
                // they are set only on the local copy.
                if ((dirtyFlags & 0x34L) != 0L) {
                    dirtyFlags |= profileMale ? 0x200L : 0x100L;
                }
                if ((dirtyFlags & 0x35L) != 0L) {
                    dirtyFlags |= profileMale ? 0x800L : 0x400L;
                }
                // talkText stays null when the text mask is clear, and the setText call below is
                // skipped under the same mask, so that null is never written to the button.
                if ((dirtyFlags & 0x34L) != 0L) {
                    if (profileMale) {
                        talkText = buttonSecond.getResources().getString(StringRes.magnes_talk_him);
                    } else {
                        talkText = buttonSecond.getResources().getString(StringRes.magnes_talk_her);
                    }
                } else {
                    talkText = null;
                }
                Context context;
                int placeholderRes;
                // Both branches use imageLeft's context; only the drawable differs.
                if (profileMale) {
                    context = imageLeft.getContext();
                    placeholderRes = DrawableRes.ic_placeholder_man1;
                } else {
                    context = imageLeft.getContext();
                    placeholderRes = DrawableRes.ic_placeholder_woman1;
                }
                profilePlaceholder = AppCompatResources.getDrawable(context, placeholderRes);
            } else {
                profileAvatar = null;
                profilePlaceholder = null;
                talkText = null;
            }
            long userFlags = dirtyFlags & 0x32L;
            if (userFlags != 0L) {
                LiveData userLiveData;
                if (viewModel != null) {
                    userLiveData = viewModel.getCurrentUserLiveData();
                } else {
                    userLiveData = null;
                }
                updateLiveDataRegistration(1, userLiveData);
                User user;
                if (userLiveData != null) {
                    user = (User) userLiveData.getValue();
                } else {
                    user = null;
                }
                boolean userMale;
                // A null user gives a null avatar URL and userMale false, so the right image falls
                // back to the woman placeholder.
                if (user != null) {
                    userAvatar = user.getAvatar96();
                    userMale = user.isMale();
                } else {
                    userMale = false;
                    userAvatar = null;
                }
                // userFlags is already known to be nonzero here, so one of 0x80 or 0x40 is always
                // set.
                if (userFlags != 0L) {
                    dirtyFlags |= userMale ? 0x80L : 0x40L;
                }
                Context context;
                int placeholderRes;
                if (userMale) {
                    context = imageRight.getContext();
                    placeholderRes = DrawableRes.ic_placeholder_man1;
                } else {
                    context = imageRight.getContext();
                    placeholderRes = DrawableRes.ic_placeholder_woman1;
                }
                userPlaceholder = AppCompatResources.getDrawable(context, placeholderRes);
            } else {
                userPlaceholder = null;
                userAvatar = null;
            }
        } else {
            userPlaceholder = null;
            talkText = null;
            userAvatar = null;
            profileAvatar = null;
            profilePlaceholder = null;
        }
        if ((dirtyFlags & 0x20L) != 0L) {
            // Listeners are attached only on the initial or invalidateAll pass, since only those
            // set 0x20.
            buttonFirst.setOnClickListener(heartClickListener);
            buttonSecond.setOnClickListener(talkClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            TextViewBindingAdapter.setText(buttonSecond, talkText);
        }
        if ((dirtyFlags & 0x35L) != 0L) {
            // Both images pass the same fixed trailing arguments to loadImage; only the view, the
            // URL and the placeholder differ.
            ViewBindings.loadImage(imageLeft, profileAvatar, profilePlaceholder, null, 2, null, null);
        }
        if ((dirtyFlags & 0x32L) != 0L) {
            ViewBindings.loadImage(imageRight, userAvatar, userPlaceholder, null, 2, null, null);
        }
    }

    /**
     * Empty, so clicks from both listeners arrive here and do nothing.
     */
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel profile data
        flag 1 (0x2L): viewModel current user
        flag 2 (0x4L): viewModel profile male
        flag 3 (0x8L): avatarPhoto
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): user male false
        flag 7 (0x80L): user male true
        flag 8 (0x100L): profile male false (text)
        flag 9 (0x200L): profile male true (text)
        flag 10 (0x400L): profile male false (placeholder)
        flag 11 (0x800L): profile male true (placeholder)
    flag mapping end*/
}
