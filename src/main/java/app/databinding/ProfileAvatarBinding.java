/*
 * Binds a profile view to a ProfileViewModel. The icon shows the profile's avatar with a
 * gender-dependent placeholder, and the primary button forwards a tap to the model. The male flag
 * and the profile data are LiveData sources under local ids 0 and 1, and they mark flags 1 and 2;
 * setViewModel marks 4 and invalidateAll marks 8. Because mask 15 covers all four flags, any
 * change re-reads both sources and reloads the image, while the click listener is attached only on
 * a full rebind.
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

import app.feature.ProfileViewModel;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.decision.Decision;
import pl.fenrira.core.models.StaticProfilData;

public class ProfileAvatarBinding extends ButtonsBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Title, description and search button have ids but no expressions; they take slots 3–5 of
        // the six mapBindings slots.
        sViewsWithIds.put(ResourceIds.tv_404_title, 3);
        sViewsWithIds.put(ResourceIds.tv_404_description, 4);
        sViewsWithIds.put(ResourceIds.btn_search, 5);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags;

    public ProfileAvatarBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private ProfileAvatarBinding(DataBindingComponent dataBindingComponent, View viewArg0, Object[] objArray) {
        // The 2 here matches observable ids 0 and 1 in onFieldChange; objArray[2] becomes the
        // primary button and objArray[5] the search button.
        super(dataBindingComponent, viewArg0, 2, (Button) objArray[2], (Button) objArray[5], (AppCompatImageView) objArray[1], (AppCompatTextView) objArray[4], (AppCompatTextView) objArray[3]);
        this.mDirtyFlags = -1L;
        this.primaryButton.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (ConstraintLayout) objArray[0];
        this.mboundView0.setTag(null);
        setRootTag(viewArg0);
        // Click id 1 is routed to onClick, which handles every id the same way.
        this.mCallback1 = new ClickHandler(this, 1);
        invalidateAll();
    }

    /**
     * Only a whole-value change counts; returning true makes the base class schedule a rebind, and
     * flag 2 falls inside mask 15, so the avatar reloads.
     */
    private boolean onProfileChanged(LiveData<StaticProfilData> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    /**
     * Field 0 holds the male-flag LiveData; flag 1 likewise reloads the image, since the
     * placeholder depends on it.
     */
    private boolean onFlagChanged(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFlagChanged((LiveData<Boolean>) object, fieldId);
            case 1:
                return onProfileChanged((LiveData<StaticProfilData>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.viewModel != variableId) {
            return false;
        }
        setViewModel((ProfileViewModel) variable);
        return true;
    }

    @Override
    public final void onClick(int viewId, View view) {
        ProfileViewModel profileViewModel = this.model;
        if (profileViewModel != null) {
            Decision.Prompt.getTarget();
            profileViewModel.accept(Decision.Prompt.getTarget());
        }
    }

    public void setViewModel(ProfileViewModel profileViewModel) {
        // Flag 4 makes the next pass fetch both LiveData sources from the new model and move the
        // observers onto them.
        this.model = profileViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so flags set while the views are being updated
            // survive for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ProfileViewModel profileViewModel = this.model;
        // Bits 0-1: observed LiveData, bit 2: view model, bit 3: full rebind
        long changedFlags = 15 & dirtyFlags;
        String avatarUrl = null;
        Drawable drawableAvatar;
        if (changedFlags != 0) {
            LiveData<Boolean> profileLiveDataWrapper;
            LiveData<StaticProfilData> profileStateLiveData;
            if (profileViewModel != null) {
                profileLiveDataWrapper = profileViewModel.getProfileMale();
                profileStateLiveData = profileViewModel.getProfileLiveData();
            } else {
                profileStateLiveData = null;
                profileLiveDataWrapper = null;
            }
            // Registering ids 0 and 1 replaces the observers on a previous model's LiveData, or
            // removes them when the model is null.
            updateLiveDataRegistration(0, profileLiveDataWrapper);
            updateLiveDataRegistration(1, profileStateLiveData);
            Boolean flagValue = profileLiveDataWrapper != null ? profileLiveDataWrapper.getValue() : null;
            StaticProfilData staticProfilData;
            if (profileStateLiveData != null) {
                staticProfilData = profileStateLiveData.getValue();
            } else {
                staticProfilData = null;
            }
            // A null flag unboxes to false, so the woman placeholder is used until the flag is
            // known to be true.
            boolean isMale = safeUnbox(flagValue);
            if (changedFlags != 0) {
                if (isMale) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // avatarUrl stays null when profile data is absent, and loadImage then gets a null URL
            // alongside the placeholder.
            if (staticProfilData != null) {
                avatarUrl = staticProfilData.getAvatar();
            }
            drawableAvatar = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.icon.getContext(), isMale ? DrawableRes.ic_placeholder_man1 : DrawableRes.ic_placeholder_woman1);
        } else {
            drawableAvatar = null;
        }
        // Flag 8 comes only from invalidateAll, so the listener is set once per full rebind.
        if ((8 & dirtyFlags) != 0) {
            this.primaryButton.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 15) != 0) {
            ViewBindings.loadImage(this.icon, avatarUrl, drawableAvatar, null, 2, null, null);
        }
    }

}
