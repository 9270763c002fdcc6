/*
 * Abstract binding base that exposes one text view and holds a Payment, a TimeFormatter and a
 * TextJoiner for subclasses. Subclasses implement both setters, and only the TextJoiner has a
 * getter here.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.payment.model.Payment;
import pl.fenrira.core.ui.interfaces.TextJoiner;
import pl.fenrira.core.utils.interfaces.TimeFormatter;

abstract public class TextBinding2 extends ViewDataBinding {

    public final AppCompatTextView textView;

    protected Payment presenter;

    protected TimeFormatter listener;

    protected TextBinding2(Object bindingComponent, View root, int localFieldCount,
                           AppCompatTextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setPresenter(TimeFormatter presenter);


    protected TextJoiner uiListener;

    public abstract void setUiListener(TextJoiner uiListener);

    /**
     * Returns whatever the subclass's setUiListener stored, or null before it is called.
     */
    public TextJoiner getUiListener() { return uiListener; }
}
