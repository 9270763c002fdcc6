/*
 * Binds a single photo to a gallery cell. The main image is loaded from getImg300Url with rounded
 * corners and an error placeholder, a second image is shown only for videos, and an aspect ratio
 * box is sized from the photo's height to width ratio. Setters record changes as bits in
 * mDirtyFlags under the object lock and request a rebind. executeBindings later takes and clears
 * those bits and updates only the views whose inputs changed.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PhotoGalleryItemBinding extends PhotoBinding4 implements callback.ClickHandler.Listener {
    private static final androidx.databinding.ViewDataBinding. IncludedLayouts sIncludes
            =  null;
    /**
     * No views are found by id, so every slot comes from view tags, which the constructor clears
     * after reading.
     */
    private static final android.util.SparseIntArray sViewsWithIds
            =  null;
    // views
    @NonNull
    private final pl.fenrira.core.ui.views.AspectRatioBox aspectRatioBox;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PhotoGalleryItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots: 0 is the root aspect ratio box, and 1 and 2 are the two
        // image views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PhotoGalleryItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.imageView.setTag(null);
        this.secondaryImageView.setTag(null);
        this.aspectRatioBox = (pl.fenrira.core.ui.views.AspectRatioBox) bindings[0];
        this.aspectRatioBox.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new callback.ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with 0x8, the full-rebind bit. That bit both attaches
                // the click listener and rebinds the photo views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The item id sets the photo that is shown, the preview and callback ids go to their own
        // setters, and any other id returns false. A value of the wrong type fails its cast with
        // ClassCastException.
        if (app.resources.BindingVariables.item == variableId) {
            setPhoto((pl.fenrira.core.models.Photo) variable);
        }
        else if (app.resources.BindingVariables.preview == variableId) {
            setPreview((pl.fenrira.core.models.Photo) variable);
        }
        else if (app.resources.BindingVariables.callback == variableId) {
            setCallback(variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPhoto(@Nullable pl.fenrira.core.models.Photo Photo) {
        // Stored in secondaryPhoto, the field executeBindings reads as item, with bit 0x1 marking
        // it changed.
        this.secondaryPhoto = Photo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(app.resources.BindingVariables.item);
        super.requestRebind();
    }
    public void setPreview(@Nullable pl.fenrira.core.models.Photo Preview) {
        // Stored in the photo field and flagged with bit 0x2.
        this.photo = Preview;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(app.resources.BindingVariables.preview);
        super.requestRebind();
    }
    public void setCallback(@Nullable Object Callback) {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(app.resources.BindingVariables.callback);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a concurrent setter's bit is kept
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        pl.fenrira.core.models.Photo item = this.secondaryPhoto;
        java.lang.String ItemImg300Url = null;
        boolean itemVideo = false;
        boolean itemNotNull = false;
        float itemHeightWidthRatio = 0f;
        float aspectRatio = 0f;

        // Mask 0x9 means the item changed (0x1) or everything was invalidated (0x8). Bit 0x20 or
        // 0x10 is then added to the local copy only, recording whether a photo is present for the
        // steps below.
        if ((dirtyFlags & 0x9L) != 0) {
            itemNotNull = (item) != (null);
            if (itemNotNull) {
                dirtyFlags |= 0x20L;
            }
            else {
                dirtyFlags |= 0x10L;
            }
            if (item != null) {
                itemVideo = item.isVideo();
                ItemImg300Url = item.getImg300Url();
            }
        }

        // the ratio is only read when a photo is present
        if ((dirtyFlags & 0x20L) != 0 && item != null) {
            itemHeightWidthRatio = item.getHeightWidthRatio();
        }
        // Example: setPhoto with a photo whose ratio is 1.5 makes dirtyFlags 0x1 and then 0x21, so
        // aspectRatio becomes 1.5. With a null photo the ratio stays 0f, the URL stays null and
        // the video flag stays false, which hides the second image.
        if ((dirtyFlags & 0x9L) != 0 && itemNotNull) {
            aspectRatio = itemHeightWidthRatio;
        }

        // Attached only on the full-rebind bit, so the listener is set once per invalidateAll
        // rather than on every photo change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The error drawable and corner radius are resolved from the image view's own context
            // and resources, and the remaining arguments are fixed values.
            app.ui.bindings.ViewBindings.loadImage(this.imageView, ItemImg300Url, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageView.getContext(), app.resources.DrawableRes.ic_stub_error), null, 1, this.imageView.getResources().getDimension(app.resources.Dimens.PhotoGalleryItemCornerRadius), null);
            app.ui.bindings.ViewBindings.setVisibleOrGone(this.secondaryImageView, itemVideo);
            this.aspectRatioBox.setAspectRatio(aspectRatio);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View view) {
    }
}
