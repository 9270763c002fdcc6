/*
 * Holds the views of an action row layout: an icon image, title and subtitle texts, an action
 * button and a Flow helper, for subclasses that perform the actual binding. The constructor takes
 * the views in layout order and passes the binding component, root and local field count straight
 * to ViewDataBinding. It declares no bindable variables, so any data comes from subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

public abstract class ActionRowBinding extends ViewDataBinding {
    @NonNull
    public final Flow buttonFlow;
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final AppCompatTextView subtitleText;
    @NonNull
    public final AppCompatTextView titleText;

    protected ActionRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView iconImage
        , AppCompatButton actionButton
        , Flow buttonFlow
        , AppCompatTextView titleText
        , AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonFlow = buttonFlow;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
