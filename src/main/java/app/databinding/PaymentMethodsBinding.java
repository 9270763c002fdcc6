/*
 * Exposes a payment methods list view plus a header and a footer, which are objects of other
 * binding types rather than plain views. It also holds a bindable tip payment view model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PaymentMethodsBinding extends ViewDataBinding {
    @NonNull
    public final app.databinding.FormBinding3 header;
    @NonNull
    public final app.databinding.ButtonGroupBinding footer;
    @NonNull
    public final pl.fenrira.core.ui.views.PaymentMethodsListView methodsList;
    @Bindable
    protected app.feature.TipPaymentViewModel model;

    /**
     * The header and footer arrive already constructed and are kept in final fields.
     */
    protected PaymentMethodsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , app.databinding.FormBinding3 header
        , app.databinding.ButtonGroupBinding footer
        , pl.fenrira.core.ui.views.PaymentMethodsListView methodsList
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.footer = footer;
        this.methodsList = methodsList;
    }
    /**
     * A subclass implements this, and passing null clears the stored model.
     */
    public abstract void setModel(@Nullable app.feature.TipPaymentViewModel model);
}
