/*
 * Binds a PaymentTransferChannel to a row holding an image and a text view. setChannel stores the
 * channel and raises 0x1, and invalidateAll sets 0x2. executeBindings drains these flags under the
 * binding's lock and, when either is set, loads the channel's icon URL into the image and writes
 * its name into the label. A null channel clears both views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;
import pl.fenrira.core.models.PaymentTransferChannel;

public class TransferChannelBinding2 extends TransferChannelBinding {


    private static final IncludedLayouts sIncludes = null;

    private static final  SparseIntArray sViewsWithIds = null;

    // views
    private final ConstraintLayout mRootLayout;

    // dirty flag
    private long mDirtyFlags = -1L;

    public TransferChannelBinding2(DataBindingComponent bindingComponent, View root) {
        // Asks for three slots: the root layout at 0, the icon at 1 and the label at 2, all from
        // binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TransferChannelBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        // The tags are cleared once the views are found. invalidateAll at the end then schedules
        // the first full bind.
        this.icon.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit; it passes the 0x3 mask on its own.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the item id is handled, and it is cast to PaymentTransferChannel; other ids return
        // false.
        if (BindingVariables.item == variableId) {
            setChannel((PaymentTransferChannel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setChannel(PaymentTransferChannel Channel) {
        // The channel is stored before the flag is raised, so the bind that sees the flag reads
        // the new channel.
        this.channel = Channel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PaymentTransferChannel channel = this.channel;
        long bindFlags = dirtyFlags & 0x3L;
        String ChannelName;
        String ChannelIco;
        // Both getters are called only when a bind is due and a channel exists. Otherwise both
        // values are null, so a null channel clears the icon and label.
        if (bindFlags != 0L && channel != null) {
            // read Channel.getName()
            ChannelName = channel.getName();
            // read Channel.getIco()
            ChannelIco = channel.getIco();
        } else {
            ChannelName = null;
            ChannelIco = null;
        }
        if (bindFlags != 0L) {
            // The icon URL is loaded with no error drawable and no placeholder, so a null URL
            // leaves the image without any fallback drawable.
            ViewBindings.loadImage(this.icon, ChannelIco, null, null, 0, null, null);
            TextViewBindingAdapter.setText(this.label, ChannelName);
        }
    }

    /* flag mapping
        flag 0 (0x1L): channel
        flag 1 (0x2L): null
    flag mapping end*/
}
