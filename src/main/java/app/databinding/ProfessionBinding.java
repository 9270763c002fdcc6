/*
 * Binding base for a profession choice made of two radio buttons in a radio group and an
 * autocomplete text field, bound to a checkbox view model. Static helpers attach the binding to an
 * already inflated view by checking that view against the fragment_feature_profession layout id.
 * The view model is set through an abstract setter and can be read back.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.feature.CheckboxViewModel;
import app.resources.LayoutIds;

public abstract class ProfessionBinding extends ViewDataBinding {

    public final AppCompatAutoCompleteTextView autoComplete;

    public final AppCompatRadioButton radioFirst;

    public final RadioGroup radioGroup;

    public final AppCompatRadioButton radioSecond;

    protected CheckboxViewModel viewModel;

    protected ProfessionBinding(Object bindingComponent, View root, int localFieldCount,
                                AppCompatRadioButton radioFirst, AppCompatRadioButton radioSecond, RadioGroup radioGroup, AppCompatAutoCompleteTextView autoComplete) {
        super(bindingComponent, root, localFieldCount);
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.radioGroup = radioGroup;
        this.autoComplete = autoComplete;
    }

    /**
     * Nothing is inflated here: this binds the given existing view using the default binding
     * component.
     */
    public static ProfessionBinding inflate(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ProfessionBinding bind(View view, Object bindingComponent) {
        // ViewDataBinding.bind returns the binding for a view laid out with this id, and that
        // binding is cast to this type.
        return (ProfessionBinding) ViewDataBinding.bind(bindingComponent, view, LayoutIds.fragment_feature_profession);
    }

    public abstract void setViewModel(CheckboxViewModel viewModel);

    public CheckboxViewModel getViewModel() { return viewModel; }
}
