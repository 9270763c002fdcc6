/*
 * Abstract base for a registration screen binding. It holds nine view references that a subclass
 * passes to the constructor, plus a protected viewModel field that is written only through
 * setViewModel in subclasses. The constructor hands the component, root and observed-field count
 * to ViewDataBinding and then stores each view unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;

public abstract class RegisterBaseBinding2 extends ViewDataBinding {

    public final AppCompatTextView titleView;
    public final Flow flowTop;
    public final Flow flowBottom;
    public final AppCompatTextView messageView;
    public final AppCompatButton submitButton;
    public final AppCompatImageView iconView;
    public final ProgressBar progressBar;
    public final ViewAnimator viewAnimator;
    public final AppCompatTextView footerView;

    /**
     * Nothing in this class assigns it, so it stays null until a subclass stores a model here.
     */
    protected RegisterViewModel2 viewModel;

    protected RegisterBaseBinding2(final Object bindingComponent, final View root, final int localFieldCount,
                                  final AppCompatTextView titleView, final Flow flowTop, final Flow flowBottom,
                                  final AppCompatTextView messageView, final AppCompatButton submitButton,
                                  final AppCompatImageView iconView, final ProgressBar progressBar,
                                  final ViewAnimator viewAnimator, final AppCompatTextView footerView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.flowTop = flowTop;
        this.flowBottom = flowBottom;
        this.messageView = messageView;
        this.submitButton = submitButton;
        this.iconView = iconView;
        this.progressBar = progressBar;
        this.viewAnimator = viewAnimator;
        this.footerView = footerView;
    }

    /**
     * Each subclass decides how storing the model marks its views for rebinding.
     */
    public abstract void setViewModel(final RegisterViewModel2 viewModel);
}
