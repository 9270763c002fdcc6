/*
 * Binds a zoomable photo screen to CurrentPhotoViewModel, observing the current photo as local
 * field 0 (bit 0x1) and the photo state as field 1 (bit 0x2), with 0x4 for the view model and 0x8
 * for a full rebind. A photo change loads the 800 URL into the TouchImageView and a blurred 300
 * URL into the badge. The photo state is two-way: executeBindings pushes it into the view, and the
 * inverse listener handed to loadPhoto writes the view's state back into the same LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.feature.CurrentPhotoViewModel;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.ui.bindings.ImageBindings;
import app.ui.bindings.PhotoBinder;

import com.ortiz.touchview.TouchImageView;

import pl.fenrira.core.models.Photo;
import pl.fenrira.core.utils.UIResponseState;

public class PhotoBinding3 extends TouchImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = null;
    /**
     * Passed into PhotoBinder.loadPhoto so the view's state flows back into getPhotoState, the
     * LiveData that executeBindings reads for setStateIfChanged.
     */
    private InverseBindingListener photoChangeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the photo view's state back into the view model
            UIResponseState photoViewState = PhotoBinder.getPhotoState(photoView);
            CurrentPhotoViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData photoState = viewModel.getPhotoState();
                if (photoState != null) {
                    photoState.setValue(photoViewState);
                }
            }
        }
    };
    /**
     * Starts with every bit set so hasPendingBindings reports true before the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    public PhotoBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewIds));
    }

    private PhotoBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one for the current photo and one for the photo state.
        super(bindingComponent, root, 2
                , (AppCompatImageView) bindings[1]
                , (TouchImageView) bindings[2]
        );
        this.photoBadge.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.photoView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Local field 0, the current photo LiveData, marks bit 0x1.
     */
    private boolean onChangePhoto(LiveData photo, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    /**
     * Local field 1, the photo state LiveData, marks bit 0x2.
     */
    private boolean onChangeViewModelData(MutableLiveData viewModelData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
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
                // 0x8 is part of every mask tested in executeBindings, so every view rebinds.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePhoto((LiveData) object, fieldId);
            case 1 :
                return onChangeViewModelData((MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            if (BindingVariables.viewModel == variableId) {
                setViewModel((CurrentPhotoViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    @Override
    public void setViewModel(CurrentPhotoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CurrentPhotoViewModel viewModel = mViewModel;
        UIResponseState photoState = null;
        Object badgeImage = null;
        String url;
        String bgKey;
        // 0xf means any of the two LiveData bits, the view model bit or the full-rebind bit.
        if ((dirtyFlags & 0xfL) != 0L) {
            String img300Url;
            // 0xd is the photo bit plus the view model and full-rebind bits.
            if ((dirtyFlags & 0xdL) != 0L) {
                LiveData photoData;
                if (viewModel != null) {
                    photoData = viewModel.getCurrentPhoto();
                } else {
                    photoData = null;
                }
                updateLiveDataRegistration(0, photoData);
                Photo photo;
                if (photoData != null) {
                    photo = (Photo) photoData.getValue();
                } else {
                    photo = null;
                }
                if (photo != null) {
                    url = photo.getImg800Url();
                    img300Url = photo.getImg300Url();
                } else {
                    img300Url = null;
                    url = null;
                }
                // Built even when no photo exists, since Java string concatenation turns a null
                // URL into the text "null".
                bgKey = "blur:" + img300Url;
            } else {
                img300Url = null;
                url = null;
                bgKey = null;
            }
            // 0xe is the photo state bit plus the view model and full-rebind bits.
            if ((dirtyFlags & 0xeL) != 0L) {
                LiveData photoStateData;
                if (viewModel != null) {
                    photoStateData = viewModel.getPhotoState();
                } else {
                    photoStateData = null;
                }
                updateLiveDataRegistration(1, photoStateData);
                if (photoStateData != null) {
                    photoState = (UIResponseState) photoStateData.getValue();
                    badgeImage = photoState;
                }
            }
            // The blurred badge load below receives the 300 URL.
            badgeImage = img300Url;
        } else {
            photoState = null;
            url = null;
            bgKey = null;
        }
        // Both images reload only on photo, view model or full-rebind bits, so a state change
        // alone does not reload them.
        if ((dirtyFlags & 0xdL) != 0L) {
            ImageBindings.loadBlurredImage(this.photoBadge, badgeImage, 20, 2, bgKey);
            TouchImageView view = this.photoView;
            // A missing URL or failed load falls back to the ic_stub_error drawable supplied here.
            PhotoBinder.loadPhoto(view, url, AppCompatResources.getDrawable(view.getContext(), DrawableRes.ic_stub_error), photoChangeListener);
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            PhotoBinder.setStateIfChanged(this.photoView, photoState);
        }
    }

}
