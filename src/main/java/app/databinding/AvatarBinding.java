package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import viewmodel.AvatarViewModel;

public class AvatarBinding extends ProfileImageBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds =
			null;
	@NonNull
	private final ConstraintLayout layoutRoot;
	private long mDirtyFlags = -1L;

	public AvatarBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view) {
		this(
				bindingComponent,
				view,
				ViewDataBinding.mapBindings(
						bindingComponent,
						view,
						3,
						sIncludes,
						sViewsWithIds));
	}

	/**
	 * Reached for slot 1; only a whole-value change (_all) marks the name dirty, and returning
	 * true asks the base class to rebind.
	 */
	private boolean onChangeNameData(
			androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
		if (fieldId == app.resources.BindingVariables._all) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeDrawableData(
			androidx.lifecycle.MutableLiveData<Drawable> liveData, int fieldId) {
		if (fieldId == app.resources.BindingVariables._all) {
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
		switch (localFieldId) {
		case 0:
			return onChangeDrawableData(
					(androidx.lifecycle.MutableLiveData<Drawable>) object, fieldId);
		case 1:
			return onChangeNameData(
					(androidx.lifecycle.MutableLiveData<String>) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		boolean variableSet = true;
		if (app.resources.BindingVariables.viewModel == variableId) {
			setModel((AvatarViewModel) value);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setModel(@Nullable AvatarViewModel model) {
		this.model = model;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(app.resources.BindingVariables.viewModel);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long bits;
		synchronized (this) {
			bits = mDirtyFlags;
			mDirtyFlags = 0;
		}

		final AvatarViewModel vM = model;

		LiveData<Drawable> imageLiveData = null;
		LiveData<String> nameLiveData = null;
		Drawable imageData = null;
		String nameData = null;

		if ((bits & 0xfL) != 0) {

			// 0xd is 0x8|0x4|0x1, so the image is refreshed on a full rebind, a new model or an
			// image change, but not when only the name changes: 0x2 & 0xd is 0.
			if ((bits & 0xdL) != 0) {
				if (vM != null) {
					imageLiveData = vM.getImage();
				}
				// Registering null drops the earlier observer, so a null model stops updates from
				// the old LiveData.
				updateLiveDataRegistration(0, imageLiveData);
				if (imageLiveData != null) {
					imageData = imageLiveData.getValue();
				}
			}
			// 0xe is 0x8|0x4|0x2, the name counterpart of the mask above.
			if ((bits & 0xeL) != 0) {
				if (vM != null) {
					nameLiveData = vM.getName();
				}
				updateLiveDataRegistration(1, nameLiveData);
				if (nameLiveData != null) {

					nameData = nameLiveData.getValue();
				}
			}
		}
		if ((bits & 0xdL) != 0) {
			ImageViewBindingAdapter.setImageDrawable(this.profileImage, imageData);
		}
		if ((bits & 0xeL) != 0) {
			TextViewBindingAdapter.setText(this.nameText, nameData);
		}
	}

	private AvatarBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view,
			@NonNull Object[] bindings) {
		// The 2 tells the base class to keep two observer slots, matching registrations 0 and 1.
		super(
				bindingComponent,
				view,
				2,

				(AppCompatImageView) bindings[1],

				(AppCompatTextView) bindings[2]);
		this.profileImage.setTag(null);
		this.layoutRoot =
				(ConstraintLayout) bindings[0];
		this.layoutRoot.setTag(null);
		this.nameText.setTag(null);
		setRootTag(view);
		// Runs the first binding pass with 0x8, so both LiveData get registered.
		invalidateAll();
	}
}
