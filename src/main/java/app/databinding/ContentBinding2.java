/*
 * Abstract data-binding base with no view fields, only a nullable PaymentViewModel slot that a
 * subclass fills through its setViewModel implementation.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.feature.PaymentViewModel;

public abstract class ContentBinding2 extends ViewDataBinding {

    @Nullable
    protected PaymentViewModel viewModel;

    protected ContentBinding2(Object _bindingComponent, @NonNull View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable PaymentViewModel newViewModel);
}
