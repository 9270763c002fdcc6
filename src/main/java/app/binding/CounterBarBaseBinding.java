/*
 * Abstract data-binding base for a counter bar. A subclass constructor passes in the count text
 * view and two image buttons, and they are stored in final public fields. Subclasses assign the
 * protected SelectionTracker presenter and read it while binding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.interfaces.SelectionTracker;

public abstract class CounterBarBaseBinding extends ViewDataBinding {

    protected CounterBarBaseBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView countTextView, AppCompatImageButton leftImageButton, AppCompatImageButton rightImageButton) {
        super(bindingComponent, view, localFieldCount);
        this.countView = countTextView;
        this.leftButton = leftImageButton;
        this.rightButton = rightImageButton;
    }

    public final AppCompatTextView countView;
    public final AppCompatImageButton leftButton;
    protected SelectionTracker presenter;
    public final AppCompatImageButton rightButton;
}
