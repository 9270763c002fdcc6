/*
 * Shows a Drawable and a String taken from a Pair in an image view and a text view. Setting the
 * pair through setVariable or setPair stores it, ORs bit 0x1 into the dirty mask and requests a
 * rebind. executeBindings later copies and clears the mask under the lock, then writes pair.first
 * into the image and pair.second into the title. No LiveData or observable field is registered, so
 * the views change only when a pair is set again or everything is invalidated.
 */
package app.databinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;

public class ImageTextBinding2 extends app.databinding.ImageTextBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = null;
    }
    // views
    private final ConstraintLayout root;

    public ImageTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's view tree and returns three views: slot 0 the root layout,
        // 1 the image and 2 the title, matching the casts in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }
    private ImageTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.image.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the mask with just 0x2, which lies inside the 0x3 mask checked in
        // executeBindings, so the first pass writes both views even if no pair was ever set; in
        // that case both receive null.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, telling the caller this layout does not declare it.
        if (BindingVariables.pair == variableId) {
            setPair((androidx.core.util.Pair<android.graphics.drawable.Drawable, java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPair(androidx.core.util.Pair<android.graphics.drawable.Drawable, java.lang.String> Pair) {
        this.state = Pair;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.pair);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // pair
        androidx.core.util.Pair<android.graphics.drawable.Drawable, java.lang.String> pair = this.state;
        // pair.second
        java.lang.String pairSecond = null;
        // pair.first
        android.graphics.drawable.Drawable pairFirst = null;

        // 0x3 covers the pair bit and the invalidate bit; when pair is null both locals stay null
        // and the image and text are cleared rather than left as they were.
        if ((dirtyFlags & 0x3L) != 0) {



                if (pair != null) {
                    // read pair.second
                    pairSecond = pair.second;
                    // read pair.first
                    pairFirst = pair.first;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.image, pairFirst);
            TextViewBindingAdapter.setText(this.title, pairSecond);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pair
        flag 1 (0x2L): null
    flag mapping end*/
}
