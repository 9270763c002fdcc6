/*
 * Abstract data binding base holding a text view, a Flow helper, an action button and a footer
 * text, with no binding variables of its own.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

public abstract class FlowTextBinding extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatTextView textView;
    @NonNull
    public final Flow flow;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final AppCompatTextView footerTextView;

    /**
     * Both AppCompatTextView parameters share a type, one first and one last, so swapping textView
     * and footerTextView would still compile.
     */
    protected FlowTextBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView textView, Flow flow, AppCompatButton actionButton, AppCompatTextView footerTextView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
        this.flow = flow;
        this.actionButton = actionButton;
        this.footerTextView = footerTextView;
    }
}
