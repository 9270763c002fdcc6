/*
 * Binds a header's title and an action button, and sends button clicks to the shared HeaderActions
 * instance. Two variables are kept: the handler, whose setter sets bit 0x1, and the header data,
 * whose setter sets bit 0x2; invalidateAll sets 0x4. executeBindings reads the title, decides the
 * button's visibility from the header, and attaches the click listener once, on full invalidation.
 * Clicks read the handler and header from the fields at the moment of the click.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import resources.BR;

public class HeaderBinding5 extends HeaderBinding4 implements ClickHandler.Listener  {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * All three bound views are found through their tags in a 3-slot array, so no id table is
     * needed.
     */
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    private long mDirtyFlags = -1;
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    // callbacks
    private final View.OnClickListener clickListener;

    public HeaderBinding5(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HeaderBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.button.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickHandler(this, 1);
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
            mDirtyFlags = 4;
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
        // Two variable ids are accepted here; any other returns false.
        if (BR.handler == variableId) {
            setCallback((pl.fenrira.core.ui.interfaces.EditableHandler) variable);
        }
        else if (BR.item == variableId) {
            setHeader((pl.fenrira.core.models.HeaderData) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, android.view.View childView) {
        pl.fenrira.core.ui.interfaces.EditableHandler eventHandler = callback;
        // The handler and the header may both be null here; they are passed on as they are.
        pl.fenrira.core.models.HeaderData itemModel = headerData;
        pl.fenrira.core.utils.HeaderActions actions = pl.fenrira.core.utils.HeaderActions.INSTANCE;

        if (actions != null) {
            actions.dispatchEditable(eventHandler, itemModel);
        }
    }

    /**
     * Bit 0x1 is in no mask that executeBindings checks, so a new handler alone changes no view;
     * onClick picks it up from the field at the next click.
     */
    @Override
    public void setCallback(pl.fenrira.core.ui.interfaces.EditableHandler actionListener) {
        this.callback = actionListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setHeader(pl.fenrira.core.models.HeaderData header) {
        this.headerData = header;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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

        pl.fenrira.core.models.HeaderData header = headerData;
        java.lang.String titleTitle = null;
        boolean visible = false;

        // 0x6 means a new header (0x2) or a full invalidation (0x4). A null header gives a null
        // title and passes visible as false to setVisibleOrGone.
        if ((dirtyFlags & 0x6L) != 0) {
            if (header != null) {
                // read item.title
                titleTitle = header.getTitle();
            }

            // read HeaderActions.instance.isHeaderVisible(item)
            visible = header != null && pl.fenrira.core.utils.HeaderActions.INSTANCE.isEditableObject(header);
        }
        // Only a full invalidation attaches the listener, and the constructor triggers one.
        if ((dirtyFlags & 0x4L) != 0) {
            this.button.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The button's visibility follows isEditableObject for the header and does not depend
            // on the handler.
            ViewBindings.setVisibleOrGone(this.button, visible);
            TextViewBindingAdapter.setText(this.title, titleTitle);
        }
    }
}
