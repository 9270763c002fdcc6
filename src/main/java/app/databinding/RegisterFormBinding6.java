/*
 * Abstract data-binding base for a registration form layout. It exposes a Flow group, title, hint
 * and error texts, an email input and a submit button as public fields. It declares two bindable
 * variables, a DataProvider stored as the view model and a RegisterViewModel stored as the form
 * state, whose setters a concrete subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.register.DataProvider;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel;

public abstract class RegisterFormBinding6 extends ViewDataBinding {

	@NonNull
	public final Flow flowGroup;
	@NonNull
	public final AppCompatTextView titleText;
	@NonNull
	public final AppCompatTextView hintText;
	@NonNull
	public final AppCompatTextView errorText;
	@NonNull
	public final AppCompatEditText emailInput;
	@NonNull
	public final AppCompatButton submitButton;

	@Bindable
	protected DataProvider mViewModel;
	@Bindable
	protected RegisterViewModel mFormState;

	/**
	 * The subclass passes in all six views after looking them up; only the component, root and
	 * local-field count reach ViewDataBinding.
	 */
	protected RegisterFormBinding6(Object _bindingComponent, View _root, int _localFieldCount,
			Flow flowGroup, AppCompatTextView titleText, AppCompatTextView hintText,
			AppCompatTextView errorText, AppCompatEditText emailInput, AppCompatButton submitButton) {
		super(_bindingComponent, _root, _localFieldCount);
		this.flowGroup = flowGroup;
		this.titleText = titleText;
		this.hintText = hintText;
		this.errorText = errorText;
		this.emailInput = emailInput;
		this.submitButton = submitButton;
	}

	/**
	 * The concrete subclass decides how a null or changed provider reaches the views.
	 */
	public abstract void setViewModel(@Nullable DataProvider viewModel);

	public abstract void setFormState(@Nullable RegisterViewModel formState);

}
