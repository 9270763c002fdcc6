/*
 * Declares the abstract base for a binding with back and close image buttons. It keeps final
 * references to both buttons and protected fields for an item handler and a broadcast view model.
 * Subclasses implement both setters, and only the view model has a getter.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import app.feature.BroadcastViewModel;
import app.ui.handlers.ItemHandler;

public abstract class ImageButtonsBinding extends ViewDataBinding {
    public final AppCompatImageButton backButton;
    public final AppCompatImageButton closeButton;
    protected ItemHandler mHandler;
    protected BroadcastViewModel viewModel;

    protected ImageButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageButton backButton, AppCompatImageButton closeButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
    }

    public abstract void setHandler(ItemHandler Handler);

    public abstract void setViewModel(BroadcastViewModel viewModel);

    public BroadcastViewModel getViewModel() { return viewModel; }
}
