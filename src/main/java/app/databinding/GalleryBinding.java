/*
 * Declares the binding for an image gallery screen. It holds final references to the screen's
 * header, buttons, layout helpers, list and text views, plus two bound values, the view model and
 * the fragment. A subclass maps the views, passes them to the protected constructor and implements
 * the two setters. The getters return whatever the fields hold, which is null until a subclass
 * stores something.
 */
package app.databinding;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment;
import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryViewModel;

public abstract class GalleryBinding extends ViewDataBinding {

    /**
     * Protected so a subclass setter can store into them; both default to null until then.
     */
    protected ImageGalleryViewModel viewModel;
    protected ImageGalleryFragment fragment;

    public final AppBarLayout appBar;
    public final AppCompatImageView image;

    public final MaterialButton primaryButton;
    public final AppCompatButton secondaryButton;
    public final MaterialButton tertiaryButton;
    public final AppCompatButton quaternaryButton;
    /**
     * These use the fully qualified Flow name although Flow is imported; both spellings refer to
     * the same type, as the constructor parameters show.
     */
    public final androidx.constraintlayout.helper.widget.Flow flowTop;
    public final androidx.constraintlayout.helper.widget.Flow flowBottom;
    public final androidx.constraintlayout.helper.widget.Flow flowSide;
    public final AppCompatImageView closeImage;

    public final RecyclerView recycler;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView emptyText;
    public final ViewAnimator animator;

    protected GalleryBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppBarLayout appBar,
            AppCompatImageView image,
            MaterialButton primaryButton,
            AppCompatButton secondaryButton,
            MaterialButton tertiaryButton,
            AppCompatButton quaternaryButton,
            Flow flowTop,
            Flow flowBottom,
            Flow flowSide,
            AppCompatImageView closeImage,
            RecyclerView recycler,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText,
            AppCompatTextView emptyText,
            ViewAnimator animator
    ) {
        // _localFieldCount tells ViewDataBinding how many observable local fields it must keep
        // listeners for.
        super(_bindingComponent, _root, _localFieldCount);

        this.appBar = appBar;
        this.image = image;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.quaternaryButton = quaternaryButton;
        this.flowTop = flowTop;
        this.flowBottom = flowBottom;
        this.flowSide = flowSide;
        this.closeImage = closeImage;
        this.recycler = recycler;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyText = emptyText;
        this.animator = animator;
    }

    public abstract void setViewModel(@Nullable ImageGalleryViewModel viewModel);

    public abstract void setFragment(@Nullable ImageGalleryFragment fragment);

    public ImageGalleryViewModel getViewModel() { return viewModel; }

    public ImageGalleryFragment getFragment() { return fragment; }
}
