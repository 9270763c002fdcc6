/*
 * Connects a ProfileViewModel to a layout with a button, an avatar image and a title view.
 * setViewModel and the two LiveData observers only set bits in dirtyFlags and request a rebind.
 * executeBindings later reads the bits, pulls the current LiveData values and updates the views.
 * The bits are 1 for the Boolean LiveData, 2 for the StaticProfilData LiveData, 4 for a new view
 * model and 8 for a full rebind.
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

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import androidx.appcompat.content.res.AppCompatResources;
import app.feature.ProfileViewModel;
import pl.fenrira.core.models.StaticProfilData;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;

/**
 * Shows an avatar with a gender-based placeholder and forwards a button click to
 * ProfileViewModel.refresh, which loads the profile again.
 */
public class BlockedProfileBinding extends ButtonImageTextBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the title view, found by its id, at index 3 of the array that mapBindings fills; the
     * other indexes come from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.tv_blocked_title, 3);
    }
    
    private final ConstraintLayout rootLayout;
    private final android.view.View.OnClickListener clickListener;

    /**
     * All bits set, so the first executeBindings() applies every binding.
     */
    private long dirtyFlags = -1;

    
    public BlockedProfileBinding(DataBindingComponent bindingComponent, View root) {
        // Array of 4: index 0 is the root ConstraintLayout, 1 the avatar image, 2 the button and 3
        // the title.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BlockedProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 2 gives the two observable slots that executeBindings registers the
        // LiveData in.
        super(bindingComponent, 
            root, 
            2, 
            (Button)bindings[2], 
            (AppCompatImageView)bindings[1], 
            (AppCompatTextView)bindings[3]);
        
        // Clears the binding tags mapBindings used to find these views; the title was found by id,
        // so it has no such tag to clear.
        this.button.setTag(null);
        
        this.iconImage.setTag(null);
        
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        
        setRootTag(root);
        // Built once and reused; executeBindings attaches it only when bit 8 is set.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the viewModel variable belongs to this layout; any other id returns false.
        boolean returnVal = true;
        if (BindingVariables.viewModel == variableId) {
            this.setViewModel((ProfileViewModel) variable); 
            returnVal = true;
        } else {
            returnVal = false;
        }
        return returnVal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 1 :
                // Field ids must match the registration slots used in executeBindings(): slot 1 holds the
                // StaticProfilData LiveData and slot 0 holds the Boolean one.
                return onAvatarLiveDataChange((LiveData<StaticProfilData>) object, fieldId);
            case 0 :
                return onProfileLiveDataChange((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The constructor calls this, so the -1 start value is replaced by bit 8 before any
            // pass. That is enough, because every mask in executeBindings includes 0x8, so both
            // LiveData values, the image and the click listener are all applied.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are snapshotted and cleared under the lock, so a bit set while the views are
        // being updated survives and triggers another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ProfileViewModel viewModel = this.presenter;
        // Any one of the four bits reloads both LiveData values together. For example, an avatar
        // emission sets only bit 2, yet both values are read and the image is reloaded.
        final long changedFlags = dirtyFlags & 0xfL;
        String avatar = null;
        Drawable placeholder;
        if (changedFlags != 0) {
            LiveData profileLiveData;
            LiveData profileStateLiveData;
            // With no view model, both slots are registered with null, which drops any earlier
            // observation; the avatar then stays null and male becomes false.
            if (viewModel != null) {
                profileLiveData = viewModel.getProfileMale();
                profileStateLiveData = viewModel.getProfileLiveData();
            } else {
                profileStateLiveData = null;
                profileLiveData = null;
            }
            // Registering the current model's LiveData in slots 0 and 1 routes its emissions back
            // through onFieldChange with those local ids.
            updateLiveDataRegistration(0, profileLiveData);
            updateLiveDataRegistration(1, profileStateLiveData);
            Boolean profileValue = (profileLiveData != null) ? (Boolean) profileLiveData.getValue() : null;
            StaticProfilData profileState;
            if (profileStateLiveData != null) {
                profileState = (StaticProfilData) profileStateLiveData.getValue();
            } else {
                profileState = null;
            }
            // safeUnbox turns a missing Boolean into false, so an unset value gets the woman
            // placeholder.
            boolean male = ViewDataBinding.safeUnbox(profileValue);
            if (changedFlags != 0) {
                dirtyFlags |= male ? 32L : 16L;
            }
            if (profileState != null) {
                avatar = profileState.getAvatar();
            }
            placeholder = AppCompatResources.getDrawable(iconImage.getContext(), male ? DrawableRes.ic_placeholder_man1 : DrawableRes.ic_placeholder_woman1);
        } else {
            placeholder = null;
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.button.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Runs on any of the four bits; a null avatar (no model or no profile value) still
            // passes the chosen placeholder.
            ViewBindings.loadImage(this.iconImage, avatar, placeholder, null, 2, null, null);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // presenter
        ProfileViewModel vm = presenter;
        // vm != null
        boolean vmJavaLangObjectNull = false;


        // The presenter is read at click time, so a click before setViewModel does nothing;
        // sourceId and the view are not used.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.refresh();
        }
    }

    private boolean onAvatarLiveDataChange(LiveData<StaticProfilData> object, int fieldId) {
        // Only the whole-object field id marks slot 1 dirty; any other id is reported as no
        // change, so no rebind follows.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onProfileLiveDataChange(LiveData<Boolean> object, int fieldId) {
        // Slot 0's Boolean LiveData maps to bit 1 in the same way.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(ProfileViewModel viewModel) {
        // Bit 4 makes the next pass fetch both LiveData from the new model and re-register them;
        // requestRebind schedules that pass.
        this.presenter = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

}
