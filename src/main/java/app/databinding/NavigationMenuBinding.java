/*
 * Holds an avatar, a navigation view, and name, email and badge texts, all driven by a
 * TipMenuViewModel. The model is stored through the abstract setViewModel and read back through
 * getViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.feature.TipMenuViewModel;
import pl.fenrira.core.ui.views.NavigationView2;

public abstract class NavigationMenuBinding extends ViewDataBinding {
    public final ShapeableImageView avatarImage;
    public final NavigationView2 navigationView;
    public final AppCompatTextView nameText;
    public final AppCompatTextView emailText;
    public final AppCompatTextView badgeText;
    protected TipMenuViewModel viewModel;
    /**
     * The three trailing text arguments share one type, so only the caller keeps their order
     * (name, email, badge). A mix-up compiles and shows the wrong text.
     */
    protected NavigationMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ShapeableImageView avatarImage, NavigationView2 navigationView, AppCompatTextView nameText,
        AppCompatTextView emailText, AppCompatTextView badgeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.navigationView = navigationView;
        this.nameText = nameText;
        this.emailText = emailText;
        this.badgeText = badgeText;
    }
    public abstract void setViewModel(@Nullable TipMenuViewModel viewModel);

    public TipMenuViewModel getViewModel() { return viewModel; }
}
