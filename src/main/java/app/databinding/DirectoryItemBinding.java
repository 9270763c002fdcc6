/*
 * Binds one UIDirectory to a list row, putting its cover URL into the icon and its display name
 * into the text view. setDirectory stores the value and sets dirty bit 0x1, and invalidateAll sets
 * bit 0x2. executeBindings snapshots and clears the bits under this object's lock, then refreshes
 * both views when either bit is set. Every read and write of the bits is synchronized on this, so
 * setters may run on a different thread from the rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.bindings.ViewBindings;

import pl.fenrira.core.models.AbstractDirectory;
import pl.fenrira.core.models.UIDirectory;

import app.resources.BindingVariables;
import app.resources.Dimens;
import app.resources.DrawableRes;

public class DirectoryItemBinding extends DirectoryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, but the constructor overwrites it through invalidateAll, so the
     * first pass sees 0x2.
     */
    private long dirtyFlags = -1;

    public DirectoryItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects three views: index 0 is the root ConstraintLayout, 1 the icon and 2
        // the name text. No included layouts or id-only views are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DirectoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.directoryIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.directoryName.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings fill the views even if setDirectory is never called.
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
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setDirectory((UIDirectory) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDirectory(UIDirectory Directory) {
        this.mDirectory = Directory;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits and requests another pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UIDirectory directory = this.mDirectory;
        String directoryLogoUrl = null;
        String directoryDisplayName = null;
        // Mask 3 covers a directory change (0x1) and a full rebind (0x2). For example,
        // setDirectory right after construction leaves 0x3, and either bit triggers the read.
        long directoryFlag = dirtyFlags & 3;
        if (directoryFlag != 0) {


            AbstractDirectory data = null;
            if (directory != null) {
                data = directory.getData();
            }



            // A null directory or null data leaves both strings null, and the views below are
            // still updated with those nulls rather than left unchanged.
            if (data != null) {
                // read UIDirectory.data.cover
                directoryLogoUrl = data.getCover();
                // read UIDirectory.data.displayName
                directoryDisplayName = data.getDisplayName();
            }
        }
        // batch finished
        if ((dirtyFlags & 3) != 0) {

            // Passes the ic_stub_error and ic_stub drawables, the constant 1, the
            // ListItemHorizontalSpace dimension in pixels and null to the project helper.
            ViewBindings.loadImage(this.directoryIcon, directoryLogoUrl, AppCompatResources.getDrawable(directoryIcon.getContext(), DrawableRes.ic_stub_error), AppCompatResources.getDrawable(directoryIcon.getContext(), DrawableRes.ic_stub), 1, directoryIcon.getResources().getDimension(Dimens.ListItemHorizontalSpace), null);
            TextViewBindingAdapter.setText(this.directoryName, directoryDisplayName);
        }
    }

}
