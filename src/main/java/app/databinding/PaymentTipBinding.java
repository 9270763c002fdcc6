/*
 * Abstract data-binding base holding a PaymentTip and a boxed Boolean selected flag for a subclass
 * to bind. Because the flag is boxed, it can be null as well as true or false.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.PaymentTip;

public abstract class PaymentTipBinding extends ViewDataBinding {

    protected PaymentTip tip;
    protected Boolean selected;

    protected PaymentTipBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
