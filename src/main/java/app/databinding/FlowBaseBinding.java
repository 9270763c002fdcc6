/*
 * Abstract data-binding base that holds four views passed in by a subclass: an image, a button, a
 * label and a ConstraintLayout Flow helper. Flow is the only nullable one, so a layout without it
 * can pass null.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

public abstract class FlowBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final AppCompatImageView iconView;
    @NonNull
    public final AppCompatTextView label;
    @Nullable
    public final Flow flow;

    /**
     * Parameter order differs from field order: icon first, then flow, button and label.
     */
    protected FlowBaseBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AppCompatImageView iconView
        , @Nullable Flow flow
        , @NonNull AppCompatButton button
        , @NonNull AppCompatTextView label
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.flow = flow;
        this.button = button;
        this.label = label;
    }
}
