/*
 * Abstract binding for a layout built around a LoadingLayout with an action button, left and right
 * icons, and a title, plus a nullable ProfileViewModel slot. The constructor hands the binding
 * arguments to ViewDataBinding and stores each view once in a final field. No setter for the model
 * is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.feature.ProfileViewModel;
import pl.fenrira.core.ui.views.LoadingLayout;

public abstract class LoadingLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LoadingLayout loadingLayout;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final AppCompatImageView iconLeft;

    @NonNull
    public final AppCompatImageView iconRight;

    @NonNull
    public final AppCompatTextView titleText;

    @Nullable
    protected ProfileViewModel viewModel;

    protected LoadingLayoutBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
                                   LoadingLayout loadingLayout, Button actionButton,
                                   AppCompatImageView iconLeft, AppCompatImageView iconRight,
                                   AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
        this.actionButton = actionButton;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.titleText = titleText;
    }
}
