/*
 * Holds the navigationView passed at construction and a protected viewModel field. Subclasses must
 * implement setViewModel to store a new AppVersionViewModel and refresh their bindings.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class NavigationBaseBinding extends ViewDataBinding {
    public final pl.fenrira.core.ui.views.NavigationView2 navigationView;
    protected accountui.AppVersionViewModel viewModel;

    protected NavigationBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , pl.fenrira.core.ui.views.NavigationView2 navigationView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationView = navigationView;
    }
    public abstract void setViewModel(accountui.AppVersionViewModel viewModel);
}
