/*
 * Abstract data-binding base with no view fields that holds one PaymentMethod for a subclass to
 * assign and bind. Construction only forwards to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.payment.domain.model.PaymentMethod;

public abstract class PaymentMethodBinding2 extends ViewDataBinding {

    // variables
    protected PaymentMethod paymentMethod;

    protected PaymentMethodBinding2(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
