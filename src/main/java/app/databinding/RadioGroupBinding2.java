/*
 * Abstract data binding base for five radio buttons driven by a BroadcastViewModel; the
 * constructor stores each button, and setViewModel is left to subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import app.feature.BroadcastViewModel;

public abstract class RadioGroupBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final AppCompatRadioButton optionOne;
    @NonNull
    public final AppCompatRadioButton optionTwo;
    @NonNull
    public final AppCompatRadioButton optionThree;
    @NonNull
    public final AppCompatRadioButton optionFour;
    @NonNull
    public final AppCompatRadioButton optionFive;
    // variables
    protected BroadcastViewModel viewModel;

    /**
     * All five buttons share one type, so the compiler cannot catch a call that passes them out of
     * order.
     */
    protected RadioGroupBinding2(Object bindingComponent, View root, int localFieldCount, AppCompatRadioButton optionOne, AppCompatRadioButton optionTwo, AppCompatRadioButton optionThree, AppCompatRadioButton optionFour, AppCompatRadioButton optionFive) {
        super(bindingComponent, root, localFieldCount);
        this.optionOne = optionOne;
        this.optionTwo = optionTwo;
        this.optionThree = optionThree;
        this.optionFour = optionFour;
        this.optionFive = optionFive;
    }

    /**
     * Null is allowed, and since there is no getter here, the stored model is reachable only
     * through the protected field.
     */
    public abstract void setViewModel(@Nullable BroadcastViewModel viewModel);
}
