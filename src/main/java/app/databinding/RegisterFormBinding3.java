/*
 * Abstract binding base for a registration form layout. The constructor stores nine views as
 * public final fields: three buttons, two text views, one edit text and three Flow helpers. A
 * subclass implements setViewModel to attach a RegisterViewModel2.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;

public abstract class RegisterFormBinding3 extends ViewDataBinding {

    /**
     * Protected, so callers outside the package hierarchy attach the model only through
     * setViewModel. The concrete subclass reads it when binding.
     */
    protected RegisterViewModel2 mViewModel;

    public final AppCompatButton buttonPrimary;

    public final AppCompatTextView textTitle;

    public final Flow flowFirst;

    public final Flow flowSecond;

    public final Flow flowThird;

    public final AppCompatEditText inputText;

    public final AppCompatTextView textHint;

    public final AppCompatButton buttonSecondary;

    public final AppCompatButton buttonTertiary;

    protected RegisterFormBinding3(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton buttonPrimary, AppCompatTextView textTitle, Flow flowFirst, Flow flowSecond, Flow flowThird, AppCompatEditText inputText, AppCompatTextView textHint, AppCompatButton buttonSecondary, AppCompatButton buttonTertiary) {
        // The superclass constructor runs before any of the nine view fields below is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonPrimary = buttonPrimary;
        this.textTitle = textTitle;
        this.flowFirst = flowFirst;
        this.flowSecond = flowSecond;
        this.flowThird = flowThird;
        this.inputText = inputText;
        this.textHint = textHint;
        this.buttonSecondary = buttonSecondary;
        this.buttonTertiary = buttonTertiary;
    }


    /**
     * Each concrete subclass decides how the model is stored and when the views are rebound.
     */
    public abstract void setViewModel(RegisterViewModel2 viewModel);

}
