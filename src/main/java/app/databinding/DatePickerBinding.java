/*
 * Abstract binding for a date picker made of day, month and year StateSpinners arranged by a Flow,
 * holding a DatePickerView.DatePickerViewModel as its listener. The static bind methods attach the
 * binding to an already inflated view of the view_date_picker layout and cast the result to this
 * type. setListener is left to the concrete subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.DatePickerView;
import pl.fenrira.core.ui.views.StateSpinner;
import app.resources.LayoutIds;

public abstract class DatePickerBinding extends ViewDataBinding {

    @NonNull
    public final Flow flow;

    @NonNull
    public final StateSpinner spinnerDay;

    @NonNull
    public final StateSpinner spinnerMonth;

    @NonNull
    public final StateSpinner spinnerYear;

    @Nullable
    protected DatePickerView.DatePickerViewModel listener;

    protected DatePickerBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount,
                                Flow flow, StateSpinner spinnerDay, StateSpinner spinnerMonth,
                                StateSpinner spinnerYear) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flow = flow;
        this.spinnerDay = spinnerDay;
        this.spinnerMonth = spinnerMonth;
        this.spinnerYear = spinnerYear;
    }

    public abstract void setListener(@Nullable DatePickerView.DatePickerViewModel newListener);

    @NonNull
    public static DatePickerBinding bind(@NonNull View view) {
        // The default component is fetched and passed to the call below.
        Object defaultComponent = DataBindingUtil.getDefaultComponent();
        return bind(view, defaultComponent);
    }

    @NonNull
    public static DatePickerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // ViewDataBinding.bind looks up the binding for the given layout id. The cast assumes the
        // view was inflated from that layout.
        return (DatePickerBinding) ViewDataBinding.bind(bindingComponent, view, LayoutIds.view_date_picker);
    }

    /**
     * Returns null until a listener has been stored.
     */
    public DatePickerView.DatePickerViewModel getListener() { return listener; }
}
