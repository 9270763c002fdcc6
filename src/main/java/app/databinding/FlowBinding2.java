/*
 * Binds a MenuItem2 to a layout with an image, a text view and a ConstraintLayout Flow helper.
 * setProvider stores the item and raises bit 0x1, invalidateAll sets bit 0x2, and executeBindings
 * drains these flags under the binding's lock. It then pulls a drawable and a text from the item's
 * icon and title providers, using the root view's context. The Flow is only handed to the
 * superclass and is never bound to data. A missing item or provider leaves the image empty and
 * gives the label no provider text.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.menu2.MenuItem2;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class FlowBinding2 extends FlowBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the flow_main view id to slot 3 of the bindings array, so mapBindings finds that helper
     * by id rather than by a binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ResourceIds.flow_main, 3);
    }

    // views
    private final ConstraintLayout mRootLayout;

    // dirty flag
    private long mDirtyFlags = -1L;

    public FlowBinding2(DataBindingComponent bindingComponent, View root) {
        // Asks for four slots: the root layout at 0, the image at 1, the text at 2, and the Flow
        // at 3 through the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FlowBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Flow) bindings[3]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        // Only views found through binding tags have their tag cleared. The Flow was located by
        // id, so it is left alone.
        this.icon.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind is just bit 0x2, which is enough to pass the 0x3 mask in
            // executeBindings and redraw both bound views.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The item id is the only variable this binding takes; other ids return false.
        if (BindingVariables.item == variableId) {
            setProvider((MenuItem2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setProvider(MenuItem2 Provider) {
        // The item is stored first and the dirty bit raised second, so the next bind reads the new
        // item.
        this.viewModel = Provider;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are drained atomically, so a setter called during this pass queues another
            // bind instead of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MenuItem2 viewModel = this.viewModel;
        long bindFlags = dirtyFlags & 0x3L;
        Drawable iconSrc = null;
        Object labelText = null;
        String stringValueOfProviderText;
        if (bindFlags != 0L) {
            DrawableProvider iconProvider;
            TextProvider provider;
            if (viewModel != null) {
                iconProvider = viewModel.getIcon();
                provider = viewModel.getTitle();
            } else {
                iconProvider = null;
                provider = null;
            }
            // The drawable comes from the icon provider evaluated against the root view's context;
            // null when there is no provider.
            iconSrc = iconProvider != null ? iconProvider.provideDrawable(getRoot().getContext()) : null;
            if (provider != null) {
                labelText = provider.getText(getRoot().getContext());
            }
            // The provider's CharSequence is turned into a String here before it is handed to the
            // label.
            stringValueOfProviderText = "" + labelText;
            labelText = iconSrc;
        } else {
            stringValueOfProviderText = null;
        }
        // Both views are written only when the item changed or a full rebind was asked for.
        if (bindFlags != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconSrc);
            TextViewBindingAdapter.setText(this.label, stringValueOfProviderText);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
