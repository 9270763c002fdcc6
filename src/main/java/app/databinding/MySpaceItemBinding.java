/*
 * Binds a MySpace item to a row with an icon, a title, a subtitle and a second image, and forwards
 * clicks on the row to an ObjectCallback. setSpace and setListener store their value, set a
 * dirtyFlags bit and request a rebind. executeBindings takes the bits under the lock, derives the
 * label, the value text and an icon from MySpaceIcons, and writes them to the views. A row click
 * builds a Decision.SpaceDecision from the item held at that moment and passes it to the listener.
 */
package app.databinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.decision.Decision;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class MySpaceItemBinding extends MySpaceBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // iv_goto is located by resource id rather than by tag and lands at index 4 of the
        // five-slot bindings array.
        sViewsWithIds.put(ResourceIds.iv_goto, 4);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bits are 1 for a new item, 2 for a new listener and 4 for a full rebind. At -1 every bit is
     * set, so the binding stays pending until the constructor's invalidateAll sets 4.
     */
    private long dirtyFlags = -1;
    private final View.OnClickListener clickHandler;

    public MySpaceItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MySpaceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root ConstraintLayout, kept in rootLayout below, and index 4 is the view
        // found by id. The other slots go to the super constructor in the order 1, 4, 3, 2.
        super(bindingComponent, root, 0,
                (androidx.appcompat.widget.AppCompatImageView) bindings[1],
                (androidx.appcompat.widget.AppCompatImageView) bindings[4],
                (androidx.appcompat.widget.AppCompatTextView) bindings[3],
                (androidx.appcompat.widget.AppCompatTextView) bindings[2]);
        this.imageLeft.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Wraps this binding with callback id 1; onClick does not look at the id.
        this.clickHandler = new ClickHandler(this, 1);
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
            // Assigns rather than ORs, since a full rebind covers any pending item or listener
            // bit.
            dirtyFlags = 4;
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
        if (BindingVariables.item == variableId) {
            setSpace((pl.fenrira.core.models.MySpace) variable);
        } else if (BindingVariables.listener == variableId) {
            setListener((pl.fenrira.core.utils.interfaces.ObjectCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, View view) {
        pl.fenrira.core.models.MySpace mySpace = this.mySpace;
        pl.fenrira.core.utils.interfaces.ObjectCallback callback = this.listener;
        // Both the listener and the item are read at click time. With no listener the click does
        // nothing, and the item passed to SpaceDecision.of can be null if none was set.
        if (callback != null) { // listener != null
            callback.accept(Decision.SpaceDecision.of(mySpace));
        }
    }

    @Override
    public void setListener(@Nullable pl.fenrira.core.utils.interfaces.ObjectCallback listener) {
        this.listener = listener;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    public void setSpace(@Nullable pl.fenrira.core.models.MySpace mySpace) {
        this.mySpace = mySpace;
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
        String stringValSubtitleText = null;
        String stringValTitleText = null;
        pl.fenrira.core.models.MySpace mySpace = this.mySpace;
        Object objectValSubtitle = null;
        android.graphics.drawable.Drawable drawableValMySpaceIconsSubtitle = null;
        // Mask 5 covers a new item (1) or a full rebind (4). A listener change alone (2) skips
        // this work, because onClick reads the listener directly.
        if ((dirtyFlags & 5) != 0) {
            // With a null item, the label and value stay null, so both text views are cleared.
            if (mySpace != null) {
                // read mySpace.label
                stringValTitleText = mySpace.getLabel();
                // read mySpace.value
                objectValSubtitle = mySpace.getValue();
            }
            // This runs whether or not mySpace is null, so the icon lookup also receives a null
            // item.
            drawableValMySpaceIconsSubtitle = pl.fenrira.core.utils.MySpaceIcons.INSTANCE.getIcon(getRoot().getContext(), mySpace);
            // The subtitle is the value's toString, so an Integer value of 12 shows "12". A null
            // value leaves the subtitle null.
            if (objectValSubtitle != null) {
                // read mySpace.value.toString()
                stringValSubtitleText = objectValSubtitle.toString();
            }
        }
        // The click handler is attached only on a full rebind, because it never changes after
        // construction.
        if ((dirtyFlags & 4) != 0) {
            this.rootLayout.setOnClickListener(this.clickHandler);
        }
        // Uses the same mask as the derivation above, so the views only receive values computed in
        // this pass.
        if ((dirtyFlags & 5) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageLeft, drawableValMySpaceIconsSubtitle);
            TextViewBindingAdapter.setText(this.titleText, stringValTitleText);
            TextViewBindingAdapter.setText(this.subtitleText, stringValSubtitleText);
        }
    }
}
