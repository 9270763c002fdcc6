/*
 * Abstract data-binding base for an account deletion layout. The concrete subclass resolves the
 * confirm and cancel buttons, the description and error texts, two Flow helpers and the account
 * list view, and passes them to this constructor, which stores them as public final fields. The
 * bound AccountDeleteState arrives through the abstract setViewModel. errorCode is a protected
 * value that subclasses may assign and callers read through getErrorCode.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.settings.presentation.views.AccountDeleteListView;
import settings.AccountDeleteState;

public abstract class AccountDeleteBinding3 extends ViewDataBinding {
    protected AccountDeleteState viewModel;
    /**
     * Boxed Integer, so it stays null until something assigns it, and getErrorCode returns that
     * null as is.
     */
    protected Integer errorCode;
    public final AppCompatButton confirmButton;
    public final AppCompatButton cancelButton;
    public final AppCompatTextView descriptionText;
    public final Flow flowButtons;
    public final Flow flowMain;
    public final AccountDeleteListView accountListView;
    public final AppCompatTextView errorText;
    protected AccountDeleteBinding3(Object component, View view,
         int localFieldCount
         , AppCompatButton confirmButton
         , AppCompatButton cancelButton
         , AppCompatTextView descriptionText
         , Flow flowButtons
         , Flow flowMain
         , AccountDeleteListView accountListView
         , AppCompatTextView errorText
) {
        super(component, view, localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.descriptionText = descriptionText;
        this.flowButtons = flowButtons;
        this.flowMain = flowMain;
        this.accountListView = accountListView;
        this.errorText = errorText;
    }

    public abstract void setViewModel(@Nullable AccountDeleteState viewModel);

    public Integer getErrorCode() {
        return errorCode;
    }
}
