/*
 * Binds one payment card into an icon, a title and a subtitle, and routes the action button's
 * click to the state model's removeCard with that card. The setters store the card or the state
 * model, set dirty bit 0x1 or 0x2 and request a rebind; invalidateAll sets 0x4. executeBindings
 * copies and clears the bits under the lock, formats both texts from string resources and then
 * writes only the views whose mask matched. The card is kept in the field mCallbackModel, which
 * both executeBindings and onClick read.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import accountui.BrowsingSettingsViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.payment.model.PaymentCard2;
import pl.fenrira.core.extensions.StringExtensionsKt;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class PaymentCardBinding extends ButtonsFlowBinding implements ClickHandler.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only slot 5 is found by resource id; the other five of the six slots come from the
        // layout's binding tags.
        sViewsWithIds.put(ResourceIds.card_description, 5);
    }

    public PaymentCardBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private PaymentCardBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // The 0 means no observed fields, so onFieldChange has nothing to handle and returns
        // false.
        super(bindingComponent, view, 0, (AppCompatButton) objects[4], (Flow) objects[5], (AppCompatImageView) objects[2],
                (AppCompatTextView) objects[1], (AppCompatTextView) objects[3]);
        btnAction.setTag(null);
        ivIcon.setTag(null);
        tvTitle.setTag(null);
        tvSubtitle.setTag(null);
        mRoot = (ConstraintLayout) objects[0];
        mRoot.setTag(null);
        setRootTag(view);
        mCallback = new ClickHandler(this, 1);
        invalidateAll();
    }

    private final ConstraintLayout mRoot;
    private final View.OnClickListener mCallback;
    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting the bits keeps 0x4, which is part of both view masks, so a pending card
            // update is still applied.
            mDirtyFlags = 0x4L;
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
        if (BindingVariables.item == variableId) {
            setPaymentCard((PaymentCard2) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setStateModel((BrowsingSettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setStateModel(BrowsingSettingsViewModel browsingSettingsViewModel) {
        mStateModel = browsingSettingsViewModel;
        synchronized (this) {
            // No view reads the state model, so this bit causes a rebind with no visible change;
            // onClick reads mStateModel when the button is pressed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    public void setPaymentCard(PaymentCard2 paymentCard) {
        mCallbackModel = paymentCard;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String str;
        String str2;
        String str3;
        String str4;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PaymentCard2 paymentCard = mCallbackModel;
        str = null;
        str2 = null;
        str3 = null;
        str4 = null;
        // Runs on a card change or a full invalidation; with a null card all three values stay
        // null, yet both strings are still formatted from resources.
        if ((dirtyFlags & 0x5L) != 0L) {
            if (paymentCard != null) {
                str2 = paymentCard.getIco();
                str3 = paymentCard.getType();
                str4 = paymentCard.getNumber();
            }
            // capitalize is called only for a non-null type, so a card without a type passes null
            // as the format argument.
            String capitalizedType = str3 == null ? null : StringExtensionsKt.capitalize(str3);
            // The number is inserted into the payment_card_number resource string, resolved
            // through the subtitle view's resources.
            str4 = tvSubtitle.getResources().getString(StringRes.payment_card_number, str4);
            str3 = tvTitle.getResources().getString(StringRes.payment_card_name, capitalizedType);
            // The locals are reused: from here on str holds the icon, str2 the subtitle text and
            // str3 the title text, and the setters below rely on that order.
            str = str2;
            str2 = str4;
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            btnAction.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0L) {
            // Only the icon string is given to loadImage; every other option is passed as null or
            // 0.
            ViewBindings.loadImage(ivIcon, str, null, null, 0, null, null);
            TextViewBindingAdapter.setText(tvTitle, str3);
            TextViewBindingAdapter.setText(tvSubtitle, str2);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        PaymentCard2 paymentCard = mCallbackModel;
        BrowsingSettingsViewModel browsingSettingsViewModel = mStateModel;
        // Without a state model the click is dropped; the card is passed on as stored, even when
        // it is null.
        if (browsingSettingsViewModel != null) {
            browsingSettingsViewModel.removeCard(paymentCard);
        }
    }
}
