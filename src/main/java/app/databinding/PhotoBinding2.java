/*
 * Shows a photo in an AppCompatImageView that is the single mapped view of the layout. setPhoto
 * stores the model, marks bit 1 and requests a rebind. executeBindings reads the photo's source
 * and hands it to ViewBindings.loadImage together with the card corner radius from resources.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import app.resources.BindingVariables;
import app.resources.Dimens;

public class PhotoBinding2 extends PhotoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final AppCompatImageView imageView;
    /**
     * Bits are 1 for a new photo and 2 for a full rebind. At -1 the binding stays pending until
     * invalidateAll sets 2.
     */
    private long dirtyFlags = -1;

    public PhotoBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is mapped: index 0 is the image view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private PhotoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (androidx.appcompat.widget.AppCompatImageView) bindings[0];
        this.imageView.setTag(null);
        setRootTag(root);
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
            // Assigns rather than ORs, since a full rebind covers a pending photo change.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than item returns false and leaves the state unchanged.
        if (BindingVariables.item == variableId) {
            setPhoto((pl.fenrira.core.models.Photo2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPhoto(@Nullable pl.fenrira.core.models.Photo2 photo) {
        this.photo = photo;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        pl.fenrira.core.models.Photo1 photo = this.photo;
        String photoSource = null;

        // Mask 3 covers a new photo (1) or a full rebind (2), so the source is read again in
        // either case. A null photo leaves photoSource null.
        if ((dirtyFlags & 3) != 0) {

                if (photo != null) {
                    // read photo.source
                    photoSource = photo.getSource();
            }
        }
        if ((dirtyFlags & 3) != 0) {
            // getDimension returns the dimension resource converted to pixels for the current
            // display as a float. When there is no photo, loadImage receives a null source.
            ViewBindings.loadImage(this.imageView, photoSource, null, null, 0, this.imageView.getResources().getDimension(Dimens.CardCornerRadius), null);
        }
    }
}
