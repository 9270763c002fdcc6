/*
 * Concrete pager-and-toolbar binding that maps four views, clears the tags of the root and the
 * image, and attaches one ClickHandler to the image during a full binding pass. setViewModel
 * accepts any object but keeps none of it. It sets dirty bit 1, notifies viewModel observers and
 * asks for a rebind, while executeBindings acts only on bit 2, which invalidateAll sets.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import callback.ClickHandler;
import pl.renlabex.app.R;

public class PagerToolbarBindingImpl extends PagerToolbarBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Toolbar and pager are found by id into slots 2 and 3; slot 0 is the root and slot 1 the
        // image.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.pager, 3);
    }

    private final LinearLayoutCompat root;
    private final AppCompatImageView image;
    private final View.OnClickListener clickListener;

    private long mDirtyFlags = -1L;

    public PagerToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PagerToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ViewPager2) bindings[3]
            , (Toolbar) bindings[2]
        );
        this.root = (LinearLayoutCompat) bindings[0];
        this.root.setTag(null);
        this.image = (AppCompatImageView) bindings[1];
        this.image.setTag(null);

        setRootTag(root);
        // Source id 1 is the only one created here, so it is the only id onClick can receive from
        // this binding.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean compatibilityForBindingVariable = true;
        if (BindingVariables.viewModel == variableId) {
            // Any object passes for the viewModel id because no cast is made; other ids return
            // false.
            setViewModel(variable);
        }
        else {
            compatibilityForBindingVariable = false;
        }
        return compatibilityForBindingVariable;
    }

    public void setViewModel(Object viewModel) {
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Only invalidateAll sets bit 2, so the listener is attached on the first pass and after
        // each full refresh, never from setViewModel alone.
        if ((dirtyFlags & 2L) != 0) {
            this.image.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
    }
}
