/*
 * Holds the views of a feature list item: icon, badge, title, subtitle, a container and a layout
 * guideline. It also carries three bindable variables: the feature, a listener and the list view
 * model. Subclasses supply the views through the constructor and must implement the listener and
 * view model setters; no setter for the feature is declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.feature.FeatureListViewModel;
import pl.fenrira.core.models.Feature;
import pl.fenrira.core.ui.interfaces.ItemDescriptor;

public abstract class FeatureBinding3 extends ViewDataBinding {

    protected Feature feature;

    public final AppCompatImageView imageBadge;

    public final AppCompatImageView imageIcon;

    protected ItemDescriptor listener;

    public final FrameLayout layoutContainer;

    public final Guideline guideline;

    protected FeatureListViewModel viewModel;

    public final AppCompatTextView textSubtitle;

    public final AppCompatTextView textTitle;

    protected FeatureBinding3(Object bindingComponent, View root, int localFieldCount,
                              Guideline guideline, AppCompatImageView imageIcon, AppCompatImageView imageBadge, AppCompatTextView textTitle,
                              AppCompatTextView textSubtitle, FrameLayout layoutContainer) {
        super(bindingComponent, root, localFieldCount);
        this.guideline = guideline;
        this.imageIcon = imageIcon;
        this.imageBadge = imageBadge;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.layoutContainer = layoutContainer;
    }

    /**
     * A subclass implements this, so callers set the listener through it rather than through the
     * protected field.
     */
    public abstract void setListener(ItemDescriptor listener);

    public abstract void setViewModel(FeatureListViewModel viewModel);
}
