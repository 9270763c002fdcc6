/*
 * Abstract data-binding base for a screen with an image, a title, a LinearLayout container and a
 * FragmentContainerView for child fragments, holding an AppVersionViewModel for subclasses. The
 * constructor stores the four views a subclass found. No setter is declared here, so the view
 * model field stays null unless a subclass assigns it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import accountui.AppVersionViewModel;

public abstract class FragmentHostBinding2 extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView image;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final LinearLayout container;
    protected AppVersionViewModel viewModel;

    protected FragmentHostBinding2(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatImageView image, @NonNull FragmentContainerView fragmentContainer, @NonNull AppCompatTextView titleText, @NonNull LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.fragmentContainer = fragmentContainer;
        this.titleText = titleText;
        this.container = container;
    }
}
