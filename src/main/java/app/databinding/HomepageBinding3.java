/*
 * Exposes the title, progress bar, avatar, message text and fragment container of a layout as
 * public final fields, each set once in the constructor. It also keeps a HomepageView variable
 * that an implementation of setHomepageHandler stores and getHomepageHandler returns.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import pl.fenrira.core.feature.homepage.presentation.HomepageView;

public abstract class HomepageBinding3 extends ViewDataBinding {

    public final AppCompatTextView titleText;
    public final ProgressBar progressBar;
    public final AppCompatImageView avatarImage;
    public final AppCompatTextView messageText;
    public final FragmentContainerView fragmentContainer;
    protected HomepageView homepageHandler;

    /**
     * Parameters come in a different order from the field declarations: avatar, title, container,
     * progress bar, message. The two text views share a type, so swapping them compiles.
     */
    protected HomepageBinding3(Object _bindingComponent, View main, int motionLayoutFlags, AppCompatImageView avatarImage, AppCompatTextView titleText, FragmentContainerView fragmentContainer, ProgressBar progressBar, AppCompatTextView messageText) {
        super(_bindingComponent, main, motionLayoutFlags);
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.fragmentContainer = fragmentContainer;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }

    public abstract void setHomepageHandler(HomepageView homepageHandler);

    /**
     * Returns null until something assigns the protected field.
     */
    public HomepageView getHomepageHandler() { return homepageHandler; }
}
