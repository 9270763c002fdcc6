/*
 * Binds a selectable image cell: it loads the image from the item's URL, checks the box to match
 * the selection, scales the box and shows a video marker for local videos. setImage sets bit 0x1
 * and invalidateAll sets 0x2. executeBindings reads the item once, then adds local bits to its own
 * copy of the flags to record which branch applies before the video check. Nothing is observed, so
 * changes inside the UIImage show only after setImage or invalidateAll.
 */
package app.databinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import android.os.Build;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.ui.bindings.ImageBindings;
import app.ui.bindings.ViewBindings;
import resources.BR;

public class PhotoItemBinding2 extends ImageCheckBinding {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * 0x1 marks a new image and 0x2 a full invalidation; bits 0x4 to 0x20 are only ever added to
     * the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final androidx.appcompat.widget.AppCompatImageView imageView;

    public PhotoItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PhotoItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 3 go to the inherited image and check box, slot 0 is the root, and slot 2 is
        // the video marker.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[3]
            );
        this.image.setTag(null);
        this.checkBox.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setImage((pl.fenrira.core.models.UIImage) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setImage(pl.fenrira.core.models.UIImage item) {
        this.uiImage = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float checkBoxScale = 0;
        java.lang.String photoPath = null;
        pl.fenrira.core.models.AbstractImage imageData = null;
        boolean selected = false;
        java.lang.String photoTag = null;
        boolean isLocalImage = false;
        pl.fenrira.core.models.UIImage image = uiImage;
        boolean isVideo = false;

        if ((dirtyFlags & 0x3L) != 0) {
            if (image != null) {
                // read image.data
                imageData = image.getData();
                // read image.selected
                selected = image.getSelected();
            }
            // This test always holds here, since the enclosing block already requires 0x3. Bit 0x8
            // records selected and 0x4 not selected, and neither is read later.
            if ((dirtyFlags & 0x3L) != 0) {
                if (selected) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }


            // A null item or null data leaves photoPath null.
            if (imageData != null) {
                // read image.data.url
                photoPath = imageData.getUrl();
            }


            // read image.data instanceof pl.fenrira.core.models.LocalImage
            isLocalImage = imageData instanceof pl.fenrira.core.models.LocalImage;
            // the check box is enlarged while the image is selected
            checkBoxScale = ((selected) ? (1.25f) : (1.0f));
            // 0x20 means the data is a LocalImage and 0x10 that it is not; only 0x20 is read
            // below.
            if ((dirtyFlags & 0x3L) != 0) {
                if (isLocalImage) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            // String concatenation turns a null path into the text null, so a missing URL gives
            // the tag "null:photo-select".
            photoTag = (photoPath) + (":photo-select");
        }
        // Bit 0x20 is added above only when imageData is a LocalImage, so the cast below comes
        // after that check.
        if ((dirtyFlags & 0x20L) != 0) {
            pl.fenrira.core.models.LocalImage localImage = null;
            if (imageData != null) {
                localImage = (pl.fenrira.core.models.LocalImage) imageData;
            }
            if (localImage != null) {
                // read ((LocalImage) image.data).video
                isVideo = localImage.isVideo();
            }
        }
        // only local images can show the video marker
        boolean showVideoIcon = (((dirtyFlags & 0x3L) != 0) && isLocalImage) ? isVideo : false;
        // All four views are updated together from the values read above; with no item, the box is
        // unchecked, the marker is hidden and the scale is 1.0.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageBindings.loadImageWithTag(this.image, photoPath, photoTag, true);
            CompoundButtonBindingAdapter.setChecked(this.checkBox, selected);
            ViewBindings.setVisibleOrGone(this.imageView, showVideoIcon);
            // setScaleX and setScaleY exist from API level 11 (Honeycomb), so older devices keep
            // the default scale.
            if (getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {

                this.checkBox.setScaleX(checkBoxScale);
                this.checkBox.setScaleY(checkBoxScale);
            }
        }
    }
}
