/*
 * Binds a snackbar card to a MutuallyNotificationSnackbarView.Model, filling two avatar images,
 * two decision icons, a background colour and a message. Nothing is observed (the local field
 * count is 0 and onFieldChange() always returns false), so views change only when setListener() or
 * invalidateAll() sets a dirty bit and executeBindings() runs. executeBindings() reads all values
 * from the model at once, resolves each DrawableProvider against the root view's context and
 * writes every view. When the model is null, the images and text are cleared and both backgrounds
 * get colour 0.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.views.MutuallyNotificationSnackbarView;
import resources.BR;

public class SnackbarNotificationBinding2 extends MutualNotificationSnackbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id table: all seven views are found without an id lookup.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView titleView;

    // 0x1: listener, 0x2: full rebind
    private long mDirtyFlags = -1L;

    public SnackbarNotificationBinding2(@NonNull DataBindingComponent bindingComponent, View view) {
        // 7 is the array size for slots 0 (the card) to 6 (the title).
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private SnackbarNotificationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local fields mean changes inside the model are not observed; a caller must pass
        // the model again through setListener() to refresh the views.
        super(bindingComponent, root, 0, (com.google.android.material.imageview.ShapeableImageView) bindings[1],
            (com.google.android.material.imageview.ShapeableImageView) bindings[4], (com.google.android.material.imageview.ShapeableImageView) bindings[3], (androidx.appcompat.widget.AppCompatImageView) bindings[2], (androidx.appcompat.widget.AppCompatImageView) bindings[5]);
        // Clears the tags mapBindings used to find these views.
        this.firstImage.setTag(null);
        this.secondImage.setTag(null);
        this.thirdImage.setTag(null);
        this.firstIcon.setTag(null);
        this.secondIcon.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleView = (androidx.appcompat.widget.AppCompatTextView) bindings[6];
        this.titleView.setTag(null);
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
            // Replaces every flag with the full-rebind bit only; executeBindings() tests the 0x3 mask, so this
            // still rebinds all views.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object component, int fieldId) {
        // No observable fields are registered, so no field change can affect this binding.
        return false;
    }

    @Override
    public boolean setVariable(int brIndex, @Nullable Object data) {
        boolean checkIndex = false;
        // Only BR.listener is handled; any other index returns false.
        if (BR.listener == brIndex) {
            checkIndex = true;
            setListener((MutuallyNotificationSnackbarView.Model) data);
        }
        return checkIndex;
    }

    @Override
    public void setListener(@Nullable MutuallyNotificationSnackbarView.Model listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutuallyNotificationSnackbarView.Model listenerValue = this.listener;

        // These defaults apply when the listener is null: colour 0, no drawables and no message.
        int listenerBackgroundColor = 0;
        DrawableProvider listenerAvatar2 = null;
        DrawableProvider listenerAvatar1 = null;
        DrawableProvider listenerDecision1 = null;
        DrawableProvider listenerDecision2 = null;
        String listenerMessage = null;
        Drawable avatar2Drawable = null;
        Drawable avatar1Drawable = null;
        Drawable decision1Drawable = null;
        Drawable decision2Drawable = null;

        // Both bits lead to the same work, because every view depends on the single model.
        if ((dirtyFlags & 0x3L) != 0) {

            if (listenerValue != null) {
                listenerBackgroundColor = listenerValue.getBackgroundColor();
                listenerAvatar2 = listenerValue.getAvatar2();
                listenerAvatar1 = listenerValue.getAvatar1();
                listenerDecision1 = listenerValue.getDecision1();
                listenerDecision2 = listenerValue.getDecision2();
                listenerMessage = listenerValue.getMessage();
            }

            // Each provider is null-checked on its own, so a model can leave any image or icon
            // empty.
            avatar2Drawable = (listenerAvatar2 != null) ? listenerAvatar2.provideDrawable(getRoot().getContext()) : null;
            avatar1Drawable = (listenerAvatar1 != null) ? listenerAvatar1.provideDrawable(getRoot().getContext()) : null;
            decision1Drawable = (listenerDecision1 != null) ? listenerDecision1.provideDrawable(getRoot().getContext()) : null;
            decision2Drawable = (listenerDecision2 != null) ? listenerDecision2.provideDrawable(getRoot().getContext()) : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.firstImage, avatar1Drawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.secondImage, avatar2Drawable);
            // thirdImage gets the colour as its background drawable rather than as image content;
            // with no model, colour 0 gives a fully transparent ColorDrawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.thirdImage, androidx.databinding.adapters.Converters.convertColorToDrawable(listenerBackgroundColor));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.firstIcon, decision1Drawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.secondIcon, decision2Drawable);
            // The card and thirdImage always share the same background colour.
            this.cardView.setCardBackgroundColor(listenerBackgroundColor);
            // A null message clears the title text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, listenerMessage);
        }
    }
}
