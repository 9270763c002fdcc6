/*
 * Abstract data-binding base for a screen with a button, two LoadingLayout views named loading and
 * error, two images, a ViewAnimator and a subtitle. It holds three variables for subclasses, a
 * Presenter, a title string and a LivecastViewModel, and each has an abstract setter with a
 * nullable parameter.
 */
package app.databinding;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.feature.LivecastViewModel;
import app.presenter.Presenter;

import pl.fenrira.core.ui.views.LoadingLayout;

public abstract class LoadingBinding2 extends ViewDataBinding {
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final LoadingLayout loadingLayout;
    @NonNull
    public final LoadingLayout errorLayout;
    @NonNull
    public final AppCompatImageView image1;
    @NonNull
    public final AppCompatImageView image2;
    @NonNull
    public final ViewAnimator animator;
    @NonNull
    public final AppCompatTextView subtitle;
    /**
     * The types differ from the names: uiState holds a Presenter and viewState a
     * LivecastViewModel, and the setters below take the same types.
     */
    protected Presenter uiState;
    protected String title;
    protected LivecastViewModel viewState;

    /**
     * Stores the seven views exactly as passed, so the parameter order must match the subclass
     * call.
     */
    protected LoadingBinding2(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatButton button, @NonNull LoadingLayout loadingLayout, @NonNull LoadingLayout errorLayout, @NonNull AppCompatImageView image1, @NonNull AppCompatImageView image2, @NonNull ViewAnimator animator, @NonNull AppCompatTextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.loadingLayout = loadingLayout;
        this.errorLayout = errorLayout;
        this.image1 = image1;
        this.image2 = image2;
        this.animator = animator;
        this.subtitle = subtitle;
    }

    public abstract void setUiState(@Nullable Presenter uiState);

    public abstract void setTitle(@Nullable String title);

    public abstract void setViewState(@Nullable LivecastViewModel viewState);
}
