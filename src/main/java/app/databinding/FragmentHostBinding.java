/*
 * Holds the views of a screen that hosts a fragment container beneath a header. The header has
 * back and close buttons, a title, a subtitle, a progress bar and a constraint barrier. A listener
 * and a feature list view model are the bindable variables. The view references are final and set
 * once by the subclass constructor. The variables go in through abstract setters, and the listener
 * can be read back.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.feature.FeatureListViewModel;
import pl.fenrira.core.ui.interfaces.ItemDescriptor;

public abstract class FragmentHostBinding extends ViewDataBinding {

    public final Barrier barrier;

    public final AppCompatImageButton buttonBack;

    public final AppCompatImageButton buttonClose;

    public final FragmentContainerView fragmentContainer;

    protected ItemDescriptor listener;

    public final ProgressBar progressBar;

    protected FeatureListViewModel viewModel;

    public final AppCompatTextView textTitle;

    public final AppCompatTextView textSubtitle;

    protected FragmentHostBinding(Object bindingComponent, View root, int localFieldCount,
                                  Barrier barrier, AppCompatImageButton buttonBack, AppCompatImageButton buttonClose, FragmentContainerView fragmentContainer,
                                  ProgressBar progressBar, AppCompatTextView textTitle, AppCompatTextView textSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.buttonBack = buttonBack;
        this.buttonClose = buttonClose;
        this.fragmentContainer = fragmentContainer;
        this.progressBar = progressBar;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    public abstract void setListener(ItemDescriptor listener);

    public abstract void setViewModel(FeatureListViewModel viewModel);

    /**
     * Returns the protected listener field, which stays null until something assigns it.
     */
    public ItemDescriptor getListener() { return listener; }
}
