/*
 * Base binding for a payment method row with an icon and a name text. Its bindable PaymentMethod
 * field is filled by subclasses and bound to the two views. The constructor forwards the shared
 * arguments to ViewDataBinding and keeps the views in final fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PaymentMethodBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView methodIcon;
    @NonNull
    public final AppCompatTextView methodName;
    @Bindable
    protected pl.fenrira.core.models.PaymentMethod paymentMethod;

    protected PaymentMethodBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView methodIcon
        , AppCompatTextView methodName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.methodIcon = methodIcon;
        this.methodName = methodName;
    }
}
