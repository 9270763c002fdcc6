/*
 * Holds the views of a layout with a linear container, an aspect-ratio box and a title text, plus
 * two variables: a normal feed item and an object callback. The callback is stored by the abstract
 * setViewModel of a concrete binding, and getViewModel returns whatever that setter stored.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.cams.FeedItemSource;
import pl.fenrira.core.ui.views.AspectRatioBox;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class AspectRatioBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final AspectRatioBox ratioBox;
    public final AppCompatTextView titleText;
    /**
     * No accessor for the item is declared here. It is protected so that a concrete binding can
     * hold and read it.
     */
    protected FeedItemSource.Item.Normal itemViewModel;
    protected ObjectCallback viewModel;
    protected AspectRatioBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout container, AspectRatioBox ratioBox, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.ratioBox = ratioBox;
        this.titleText = titleText;
    }
    public abstract void setViewModel(@Nullable ObjectCallback viewModel);

    public ObjectCallback getViewModel() { return viewModel; }
}
