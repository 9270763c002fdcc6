package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.ui.bindings.ViewBindings;
import androidx.appcompat.content.res.AppCompatResources;
import app.feature.ProfileViewModel;
import callback.ClickHandler;
import pl.fenrira.core.models.StaticProfilData;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;

/**
 * Binds a profile view model to the header: avatar image, placeholder drawable and the action
 * button. Dirty bits: 0x1 male LiveData, 0x2 profile LiveData, 0x4 view model, 0x8 full rebind.
 */
public class ProfileHeaderBinding extends ActionButtonBinding
		implements ClickHandler.Listener {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds =
			new SparseIntArray();

	static {
		// Slot 3 is found by id; it is handed to the superclass and bound to no expression here.
		sViewsWithIds.put(
				ResourceIds.tv_blocked_title, 3);
	}

	@NonNull
	private final ConstraintLayout layoutRoot;

	@NonNull
	private final View.OnClickListener actionButtonClickListener;
	private long mDirtyFlags = -1L;

	public ProfileHeaderBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view) {
		this(
				bindingComponent,
				view,
				ViewDataBinding.mapBindings(
						bindingComponent,
						view,
						4,
						sIncludes,
						sViewsWithIds));
	}

	/**
	 * Slot 1; a whole-value change marks bit 0x2, and returning true asks the base class to
	 * rebind.
	 */
	private boolean onChangeProfile(LiveData<StaticProfilData> liveData, int fieldId) {
		if (fieldId == BindingVariables._all) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Slot 0; the same rule applies, marking bit 0x1.
	 */
	private boolean onChangeMale(LiveData<Boolean> liveData, int fieldId) {
		if (fieldId == BindingVariables._all) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Local field ids match the registration slots used in executeBindings: 0 is male, 1 is
		// profile.
		switch (localFieldId) {
		case 0:
			return onChangeMale(
					(LiveData<Boolean>) object, fieldId);
		case 1:
			return onChangeProfile(
					(LiveData<StaticProfilData>) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		boolean variableSet = true;
		if (BindingVariables.viewModel == variableId) {
			setProfileViewModel(
					(ProfileViewModel) value);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public final void onClick(int sourceId, View callbackView) {
		// There is one listener, so the source id is not checked; a click made while the view
		// model is null does nothing.
		final ProfileViewModel profileVM = mModel;
		if (profileVM != null) {
			profileVM.refresh();
		}
	}

	/**
	 * Not an override: bit 0x4 is set under the lock, then the variable change is announced and a
	 * rebind is requested.
	 */
	public void setProfileViewModel(
			@Nullable ProfileViewModel profileViewModel) {
		mModel = profileViewModel;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(BindingVariables.viewModel);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long bits;
		synchronized (this) {
			bits = mDirtyFlags;
			mDirtyFlags = 0;
		}

		final ProfileViewModel profileVM = mModel;

		LiveData<Boolean> maleLiveData = null;
		LiveData<StaticProfilData> profileStateLiveData = null;

		boolean male = false;

		StaticProfilData profile = null;

		String profileAvatar = null;
		Drawable profileAvatarDrawable = null;
		// 0xf covers all four input bits, so any change re-reads both LiveData and reloads the
		// image; unlike the other bindings here, there is no per-field mask.
		final boolean largeIconDirty = (bits & 0xfL) != 0L;

		if (largeIconDirty) {
			if (profileVM != null) {
				maleLiveData = profileVM.getProfileMale();
				profileStateLiveData = profileVM.getProfileLiveData();
			}
			// Registering null when there is no view model removes the earlier observers.
			updateLiveDataRegistration(0, maleLiveData);
			updateLiveDataRegistration(1, profileStateLiveData);

			if (maleLiveData != null) {
				// safeUnbox turns a null value into false, so an unset male value picks the
				// second placeholder.
				male = ViewDataBinding.safeUnbox(maleLiveData.getValue());
			}
			if (profileStateLiveData != null) {
				profile = profileStateLiveData.getValue();
			}
		}


		StaticProfilData profileCache = profile;
		boolean maleCache = male;
		if (largeIconDirty) {
			if (profileCache != null) {
				// With no profile value the avatar stays null, and loadImage receives only the
				// placeholder.
				profileAvatar = profile.getAvatar();
			}
			if (maleCache) {
				bits |= 0x20L;
			} else {
				bits |= 0x10L;
			}
			// True selects ic_placeholder_man1 and false selects ic_placeholder_woman1, each
			// loaded with the image view's context.
			if (male) {
				profileAvatarDrawable =
						AppCompatResources.getDrawable(iconImage.getContext(), DrawableRes.ic_placeholder_man1);
			} else {
				profileAvatarDrawable =
						AppCompatResources.getDrawable(iconImage.getContext(), DrawableRes.ic_placeholder_woman1);
			}
		}

		// 0x8 is only set by invalidateAll, so the listener is attached once
		if ((bits & 0x8L) != 0) {
			actionButton.setOnClickListener(actionButtonClickListener);
		}
		if ((bits & 0xfL) != 0) {
			ViewBindings.loadImage(
					iconImage, profileAvatar, profileAvatarDrawable, null, 2, null, null);
		}
	}

	private ProfileHeaderBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view,
			@NonNull Object[] bindings) {
		// Two observer slots; the button, the image and the blocked-title text come from slots 2,
		// 1 and 3.
		super(
				bindingComponent,
				view,
				2,
				(Button) bindings[2],
				(AppCompatImageView) bindings[1],
				(AppCompatTextView) bindings[3]);
		this.actionButton.setTag(null);
		this.iconImage.setTag(null);
		this.layoutRoot =
				(ConstraintLayout) bindings[0];
		this.layoutRoot.setTag(null);
		setRootTag(view);
		// Source id 1 is the only one created, which is why onClick ignores it.
		actionButtonClickListener = new ClickHandler(this, 1);
		invalidateAll();
	}
}
