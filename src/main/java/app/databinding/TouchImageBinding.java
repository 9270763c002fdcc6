/*
 * Abstract data-binding base for a layout holding a zoomable TouchImageView and a badge image,
 * with a CurrentPhotoViewModel variable whose setter a concrete subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.feature.CurrentPhotoViewModel;

import com.ortiz.touchview.TouchImageView;

public abstract class TouchImageBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView photoBadge;
    @NonNull
    public final TouchImageView photoView;

    @Bindable
    protected CurrentPhotoViewModel mViewModel;

    /**
     * The subclass passes in both views after looking them up; the component, root and local-field
     * count go unchanged to ViewDataBinding.
     */
    protected TouchImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView photoBadge, TouchImageView photoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photoBadge = photoBadge;
        this.photoView = photoView;
    }

    public abstract void setViewModel(@Nullable CurrentPhotoViewModel viewModel);

}
