/*
 * Binds one MenuItem2 to a row made of a root layout, an image and a text view. setProvider stores
 * the item and raises a dirty bit, the ViewDataBinding rebind machinery later calls
 * executeBindings, and that method asks the item for its icon and title providers and renders them
 * with the root view's context. mDirtyFlags is the state shared by the setter and the bind pass:
 * bit 0x1 marks a new item and bit 0x2 forces a full rebind. Every read and write of it is
 * synchronized on the binding. A null item, or a null icon or title provider, clears the matching
 * view to null.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.menu2.MenuItem2;
import app.resources.BindingVariables;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.interfaces.TextProvider;

public class ChannelTitleBinding extends ItemBinding2 {


    private static final IncludedLayouts sIncludes = null;

    private static final  SparseIntArray sViewsWithIds = null;

    // views
    private final ConstraintLayout mRootLayout;

    // dirty flag
    private long mDirtyFlags = -1L;

    public ChannelTitleBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for three slots; the private constructor reads index 0 as the root layout, 1 as the
        // image and 2 as the text view. There is no id table and no included layouts, so all three
        // come from the layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChannelTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        // Clearing the tags after mapping leaves the views without binding markers. invalidateAll
        // at the end then schedules the first full bind.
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
            // Any set bit means a bind is still owed; executeBindings sets the flags back to zero.
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are assigned rather than OR-ed, which drops other pending bits. That is
            // harmless because 0x2 alone passes the 0x3 mask in executeBindings and redraws both
            // views.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding registers no observable fields (local field count 0), so there is never a
        // field change to act on.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the item id is handled. Any other id returns false, which tells the caller that
        // this binding did not take the variable.
        if (BindingVariables.item == variableId) {
            setProvider((MenuItem2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setProvider(MenuItem2 Provider) {
        // The item is stored before the flag is raised, so a bind that sees the flag also sees the
        // new item. Null is accepted and clears both views on the next bind.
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
            dirtyFlags = mDirtyFlags;
            // The flags are copied and zeroed under the lock. A setter that runs during the bind
            // sets its bit again and requests another pass, so its change is not lost.
            mDirtyFlags = 0L;
        }
        MenuItem2 viewModel = this.viewModel;
        long bindFlags = dirtyFlags & 0x3L;
        CharSequence ProviderLabelJavaLangStringNull = null;
        Drawable iconSrc = null;
        CharSequence labelText;
        if (bindFlags != 0L) {
            DrawableProvider iconProvider;
            TextProvider titleProvider;
            if (viewModel != null) {
                iconProvider = viewModel.getIcon();
                titleProvider = viewModel.getTitle();
            } else {
                iconProvider = null;
                titleProvider = null;
            }
            // Each provider builds its value on demand from the root view's context, so the
            // drawable and text are produced fresh on every bind that passes the mask.
            iconSrc = iconProvider != null ? iconProvider.provideDrawable(getRoot().getContext()) : null;
            labelText = titleProvider != null ? titleProvider.getText(getRoot().getContext()) : ProviderLabelJavaLangStringNull;
        } else {
            labelText = null;
        }
        // Views are written only when the item changed or a full rebind was requested. Otherwise
        // they keep what they last showed.
        if (bindFlags != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconSrc);
            TextViewBindingAdapter.setText(this.label, labelText);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
