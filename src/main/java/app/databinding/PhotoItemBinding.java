/*
 * Binds a UINewest photo item to an AspectRatioBox holding a thumbnail, and reports taps on the
 * box to an ItemActions handler together with the tapped view and the photo. Setting the handler
 * marks bit 1, setting the item marks bit 2, and invalidateAll marks bit 4. executeBindings
 * snapshots and clears the bits under the lock. The box's ratio and the thumbnail are refreshed
 * when the item changes or on a full pass, while the click listener is attached only on the full
 * pass. The handler is read at tap time, so replacing it alone updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.Dimens;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import presenters.ItemActions;
import pl.fenrira.core.extensions.AspectRatioKt;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UIUserPhoto;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.ui.views.AspectRatioBox;

public class PhotoItemBinding extends NewestPhotoBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final AspectRatioBox aspectRatioBox;
    @NonNull
    private final AppCompatImageView photoView;
    @NonNull
    private final View.OnClickListener clickListener;
    private long dirtyFlags;

    public PhotoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: bindings[0] is the AspectRatioBox and bindings[1] the image inside
        // it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the handler and item ids; a value of another type fails the cast.
        if (BindingVariables.handler == variableId) {
            setListener((ItemActions) variable);
        } else if (BindingVariables.item == variableId) {
            setNewest((UIUserPhoto.UINewest) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, @Nullable View callbackArg_0) {
        // localize variables for thread safety
        // handler
        ItemActions handler = this.listener;
        // newest
        UIUserPhoto.UINewest newest = this.newest;
        // handler.onUserSelected(callbackArg_0, newest.getPhoto())
        if (handler != null && newest != null) {
            // Both must be set, so a tap before the handler or item is bound is dropped. The
            // sourceId is not consulted.
            handler.onUserSelected(callbackArg_0, newest.getPhoto());
        }
    }

    @Override
    public void setListener(@Nullable ItemActions Handler) {
        this.listener = Handler;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.handler);
        super.requestRebind();
    }

    public void setNewest(@Nullable UIUserPhoto.UINewest Newest) {
        this.newest = Newest;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        float newestGetPhotoAspectRatio;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // newest
        UIUserPhoto.UINewest newest = this.newest;
        // photo.getThumbnail()
        Thumbnail newestGetPhotoGetThumbnail = null;
        // newest.getPhoto()
        UserPhoto photo = null;

        // Mask 0x6 is item (2) or full pass (4). A null item or photo gives a null thumbnail and
        // passes a null photo to aspectRatioOf; the resulting ratio is applied as is.
        if ((6L & dirtyFlags) != 0) {
            // newest ? newest.getPhoto() : null

            photo = newest != null ? newest.getPhoto() : null;
            // photo != null ? photo.getThumbnail() : null

            newestGetPhotoGetThumbnail = photo != null ? photo.getThumbnail() : null;
            // AspectRatioKt.aspectRatioOf(photo)

            newestGetPhotoAspectRatio = AspectRatioKt.aspectRatioOf(photo);
        } else {
            // This default is never applied, because the block that uses the ratio needs the same
            // bits.
            newestGetPhotoAspectRatio = 0.0f;
        }


        // Only the full pass attaches the listener; the constructor's invalidateAll makes sure
        // that pass runs once.
        if ((dirtyFlags & 0x4L) != 0) {
            this.aspectRatioBox.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.aspectRatioBox.setAspectRatio(newestGetPhotoAspectRatio);
            // The corner radius is read from the dimension resource on each pass, in pixels as
            // getDimension returns it. The third argument is always null here.
            ViewBindings.loadThumbnail(
                    this.photoView,
                    newestGetPhotoGetThumbnail,
                    null,
                    photoView.getResources().getDimension(Dimens.CardCornerRadius)
            );
        }
    }

    private PhotoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0);

        this.dirtyFlags = -1;
        aspectRatioBox = (AspectRatioBox) bindings[0];
        this.aspectRatioBox.setTag(null);
        photoView = (AppCompatImageView) bindings[1];
        this.photoView.setTag(null);
        setRootTag(root);
        // Built from this binding with id 1, so taps come back to onClick.
        clickListener = new ClickHandler(PhotoItemBinding.this, 1);
        invalidateAll();
    }

}
