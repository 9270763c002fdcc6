/*
 * Abstract data-binding base for a form made of a radio group, a spinner, a Material text input
 * and two text views, tied to a BanViewModel. The constructor only stores each view after
 * ViewDataBinding setup. setViewModel is abstract, so a concrete subclass decides how the view
 * model reaches these views.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.feature.BanViewModel;

public abstract class RadioGroupBinding extends ViewDataBinding {

    // views
    public final RadioGroup group;
    public final androidx.appcompat.widget.AppCompatSpinner spinner;
    public final com.google.android.material.textfield.TextInputEditText input;
    public final AppCompatTextView label;
    public final AppCompatTextView hint;
    // variables
    protected BanViewModel viewModel;

    protected RadioGroupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioGroup group
        , androidx.appcompat.widget.AppCompatSpinner spinner
        , com.google.android.material.textfield.TextInputEditText input
        , AppCompatTextView label
        , AppCompatTextView hint
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.group = group;
        this.spinner = spinner;
        this.input = input;
        this.label = label;
        this.hint = hint;
    }
    public abstract void setViewModel(BanViewModel ViewModel);

}
