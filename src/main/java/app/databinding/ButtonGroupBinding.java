/*
 * Abstract data binding base for a layout with a button, an image, a linear layout, and title and
 * description texts, driven by a TipPaymentViewModel. The constructor only stores the views it is
 * handed, and the concrete subclass supplies setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import app.feature.TipPaymentViewModel;

public abstract class ButtonGroupBinding extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final LinearLayoutCompat layout;
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView descriptionView;
    // variables
    protected TipPaymentViewModel viewModel;

    /**
     * Each view is stored exactly as passed. Nothing in this class assigns viewModel, so it stays
     * null until something else sets it.
     */
    protected ButtonGroupBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton button, AppCompatImageView imageView, LinearLayoutCompat layout, AppCompatTextView titleView, AppCompatTextView descriptionView) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.imageView = imageView;
        this.layout = layout;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }

    /**
     * Accepts null, as the annotation allows; how the model reaches the views is left to the
     * implementing class.
     */
    public abstract void setViewModel(@Nullable TipPaymentViewModel viewModel);
}
