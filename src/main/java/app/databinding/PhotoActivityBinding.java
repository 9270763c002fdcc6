/*
 * Declares the view fields of the photo screen layout and inflates that layout: an avatar, close
 * and back icons, a title, a content container, a guideline and the root ConstraintLayout. inflate
 * delegates to inflateWith with the default binding component. inflateWith asks ViewDataBinding to
 * inflate the layout without a parent and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutIds;

public abstract class PhotoActivityBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView avatarView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final AppCompatImageView closeView;
    @NonNull
    public final AppCompatImageView backView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final AppCompatTextView titleView;

    /**
     * Subclasses pass the views they located; the base class stores the component, root and
     * tracked-field count.
     */
    protected PhotoActivityBinding(Object bindingComponent, View root, int localFieldCount, @NonNull AppCompatImageView avatarView, @NonNull ConstraintLayout rootLayout, @NonNull Guideline guideline, @NonNull AppCompatImageView closeView, @NonNull AppCompatImageView backView, @NonNull FrameLayout container, @NonNull AppCompatTextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.rootLayout = rootLayout;
        this.guideline = guideline;
        this.closeView = closeView;
        this.backView = backView;
        this.container = container;
        this.titleView = titleView;
    }

    @NonNull
    public static PhotoActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The default binding component is passed on, so inflation uses whatever component
        // was set as the default.
        return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoActivityBinding inflateWith(
            @NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent
    ) {
        // Because the parent is null and attachToParent is false, the caller must add the returned
        // root to a window or container itself. The cast relies on the layout resolving to a
        // binding of this type.
        return (PhotoActivityBinding) ViewDataBinding.inflateInternal(
                inflater,
                LayoutIds.activity_photo,
                null,
                false,
                bindingComponent
        );
    }
}
