/*
 * Holds references to one action button and two text views of an inflated layout, and passes the
 * binding component, root and tracked-field count to ViewDataBinding unchanged. Subclasses supply
 * views they have already located through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonsBinding2 extends ViewDataBinding {

    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;

    protected ButtonsBinding2(Object bindingComponent, View root, int localFieldCount, @NonNull AppCompatButton actionButton, @NonNull AppCompatTextView titleView, @NonNull AppCompatTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
