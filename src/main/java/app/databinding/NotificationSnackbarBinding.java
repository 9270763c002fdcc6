/*
 * Binds a snackbar card to a NotificationSnackbarView.Model set through the BR.model variable. The
 * model's ico, avatar and image drawable providers fill badgeImage, iconImage and actionImage, and
 * its title and description go to titleText and messageText. actionImage is shown or hidden by
 * whether an image provider exists. No observable is registered, so the views change only when
 * setViewModel or invalidateAll requests a rebind and executeBindings reads the model again.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.views.NotificationSnackbarView;

public class NotificationSnackbarBinding extends SnackbarNotificationBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Three unbound views, the content layout, the barrier and the action layout, are mapped by id
     * into slots 6 to 8.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.snackbar_content, 6);
        sViewsWithIds.put(ResourceIds.barrier, 7);
        sViewsWithIds.put(ResourceIds.snackbar_action, 8);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mRoot;

    private long mDirtyFlags = -1L;

    public NotificationSnackbarBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NotificationSnackbarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why the onFieldChange switch has no cases.
        super(bindingComponent, root, 0
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.badgeImage.setTag(null);
        this.iconImage.setTag(null);
        this.actionImage.setTag(null);
        this.mRoot = (androidx.cardview.widget.CardView) bindings[0];
        this.mRoot.setTag(null);
        this.messageText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the invalidation bit, which the 0x3 mask in
                // executeBindings treats as a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }





    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (app.resources.BR.model == variableId) {
                setViewModel((NotificationSnackbarView.Model) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NotificationSnackbarView.Model ViewModel) {
        // A null model is accepted; the next pass then writes null drawables and null text to
        // every bound view.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(app.resources.BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        pl.fenrira.core.ui.views.NotificationSnackbarView.Model viewModel = this.viewModel;
        // viewModel.getIco().provideDrawable(context)
        Drawable viewModelIcoDrawable = null;
        // viewModel.getAvatar().provideDrawable(context)
        Drawable viewModelAvatarDrawable = null;
        // viewModel.getImage().provideDrawable(context)
        Drawable viewModelImageDrawable = null;
        // viewModel.getTitle()
        java.lang.CharSequence viewModelTitle = null;
        // viewModel.getDescription()
        java.lang.CharSequence viewModelDescription = null;
        // viewModel.getImage() != null
        boolean viewModelImageJavaLangObjectNull = false;

        // Bit 0x1 (new model) or 0x2 (invalidation) recomputes every value. There is no finer
        // split, because each value comes straight from the model.
        if ((dirtyFlags & 0x3L) != 0) {
            DrawableProvider viewModelIco = null;
            DrawableProvider viewModelAvatar = null;
            DrawableProvider viewModelImage = null;
            if (viewModel != null) {
                viewModelIco = viewModel.getIco();
                viewModelAvatar = viewModel.getAvatar();
                viewModelTitle = viewModel.getTitle();
                viewModelImage = viewModel.getImage();
                viewModelDescription = viewModel.getDescription();
            }
            if (viewModelIco != null) {
                viewModelIcoDrawable = viewModelIco.provideDrawable(getRoot().getContext());
            }
            if (viewModelAvatar != null) {
                viewModelAvatarDrawable = viewModelAvatar.provideDrawable(getRoot().getContext());
            }
            if (viewModelImage != null) {
                viewModelImageDrawable = viewModelImage.provideDrawable(getRoot().getContext());
            }
            // Only the image provider decides visibility. The ico and avatar providers can be null
            // and still leave their views as they were shown, just with a null drawable.
            viewModelImageJavaLangObjectNull = (viewModelImage) != (null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, viewModelIcoDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, viewModelAvatarDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.actionImage, viewModelImageDrawable);
            // For example, when getImage returns null, actionImage gets a null drawable and
            // setVisibleOrGone gets false. The visibility of badgeImage and iconImage is not
            // touched here.
            ViewBindings.setVisibleOrGone(this.actionImage, viewModelImageJavaLangObjectNull);
            TextViewBindingAdapter.setText(this.messageText, viewModelDescription);
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
