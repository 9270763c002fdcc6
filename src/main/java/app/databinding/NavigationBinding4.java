/*
 * Abstract binding base that holds a Flow helper, a navigation view, title and subtitle text
 * views, and a TipMenuViewModel. The constructor only stores the views passed in by a subclass.
 * Subclasses decide how setViewModel applies the model, while getViewModel returns the protected
 * field.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.feature.TipMenuViewModel;
import pl.fenrira.core.ui.views.NavigationView2;

public abstract class NavigationBinding4 extends ViewDataBinding {

    public final androidx.constraintlayout.helper.widget.Flow flow;

    public final NavigationView2 navigationView;

    public final AppCompatTextView subtitleView;

    public final AppCompatTextView titleView;

    protected TipMenuViewModel viewModel;

    /**
     * The title view is passed before the subtitle view; each is stored in the matching field.
     */
    protected NavigationBinding4(Object component, View root, int layoutId
            , androidx.constraintlayout.helper.widget.Flow flow
            , NavigationView2 navigationView
            , AppCompatTextView titleView
            , AppCompatTextView subtitleView
    ) {
        super(component, root, layoutId);
        this.flow = flow;
        this.navigationView = navigationView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setViewModel(TipMenuViewModel viewModel);

    public TipMenuViewModel getViewModel() { return viewModel; }
}
