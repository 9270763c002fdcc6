/*
 * Holds the views of the registration confirmation layout as final fields, plus the view model
 * that layout binds to. A concrete subclass passes each view into the constructor. The constructor
 * hands the binding component, root view and local field count to ViewDataBinding and then keeps
 * each view. Implementing setViewModel is left to the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;

/** Base binding of the automatic verification screen (fragment_register_confirmation). */
public abstract class FragmentRegisterConfirmationBinding extends ViewDataBinding {
    public final AppCompatTextView disclaimer;
    public final Flow flowTop;
    public final Flow flowMain;
    public final AppCompatTextView header1Title;
    public final AppCompatButton submitButton;
    public final AppCompatImageView onBoarding;
    public final ProgressBar progressBar;
    /**
     * Shows one child view at a time, so the screen can switch between its states within the same
     * area.
     */
    public final ViewAnimator viewAnimator;
    public final AppCompatTextView footerView;
    /**
     * Stays null until a subclass assigns it, so binding expressions must allow for a missing
     * model.
     */
    protected RegisterViewModel2 viewModel;

    /**
     * The first three arguments go unchanged to ViewDataBinding, which uses localFieldCount to
     * size its tracking of observed fields.
     */
    protected FragmentRegisterConfirmationBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatTextView disclaimer, Flow flowTop, Flow flowMain, AppCompatTextView header1Title,
            AppCompatButton submitButton, AppCompatImageView onBoarding, ProgressBar progressBar,
            ViewAnimator viewAnimator, AppCompatTextView footerView) {
        super(bindingComponent, root, localFieldCount);
        this.disclaimer = disclaimer;
        this.flowTop = flowTop;
        this.flowMain = flowMain;
        this.header1Title = header1Title;
        this.submitButton = submitButton;
        this.onBoarding = onBoarding;
        this.progressBar = progressBar;
        this.viewAnimator = viewAnimator;
        this.footerView = footerView;
    }

    /**
     * Takes null, which clears the model the layout reads from.
     */
    public abstract void setViewModel(@Nullable RegisterViewModel2 viewModel);
}
