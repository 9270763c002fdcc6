/*
 * Declares the abstract binding for a tip payment form: it holds the form's barrier, button, text
 * input, icon, title and subtitle views as public final fields, and it keeps a TipPaymentViewModel
 * that a subclass applies through setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import app.feature.TipPaymentViewModel;

public abstract class FormBinding3 extends ViewDataBinding {
    // fields
    public final Barrier mBarrier;
    public final AppCompatButton mButton;
    public final TextInputEditText mInput;
    public final AppCompatImageView mIcon;
    public final AppCompatTextView mTitle;
    public final AppCompatTextView mSubtitle;
    // variables
    protected TipPaymentViewModel mViewModel;
    /**
     * Implementations store the model in mViewModel and schedule the bind that writes it into the
     * views.
     */
    public abstract void setViewModel(TipPaymentViewModel viewModel);

    /**
     * The views arrive already found by the subclass and are only stored here. localFieldCount
     * goes to ViewDataBinding as the number of observable fields the subclass tracks.
     */
    protected FormBinding3(Object bindingComponent, View root, int localFieldCount, Barrier barrier, AppCompatButton button, TextInputEditText input, AppCompatImageView icon, AppCompatTextView title, AppCompatTextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        mBarrier = barrier;
        mButton = button;
        mInput = input;
        mIcon = icon;
        mTitle = title;
        mSubtitle = subtitle;
    }
}
