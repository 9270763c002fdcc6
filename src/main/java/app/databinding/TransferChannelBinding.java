/*
 * Abstract data-binding base for a payment transfer channel row with an icon and a label, holding
 * the PaymentTransferChannel for a subclass. No setter is declared here, so the channel field is
 * filled only by subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.PaymentTransferChannel;

public abstract class TransferChannelBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView label;
    protected PaymentTransferChannel channel;

    protected TransferChannelBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull AppCompatImageView icon, @NonNull AppCompatTextView label) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }

}
