/*
 * Abstract data-binding base that wraps one radio button and an AccountDelete view model. getItem
 * returns that field, which stays null until a subclass assigns it, because this class has no
 * setter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.account.AccountDelete;

public abstract class RadioButtonBinding extends ViewDataBinding {

    // views
    public final androidx.appcompat.widget.AppCompatRadioButton radioButton;
    // variables
    protected AccountDelete viewModel;

    protected RadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatRadioButton radioButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioButton = radioButton;
    }

    public AccountDelete getItem() {
        return viewModel;
    }
}
