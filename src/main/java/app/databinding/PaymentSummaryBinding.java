/*
 * Binds the payment summary screen's promotion banner to the offer held in the presenter's UI
 * state flow. setPresenter stores the presenter and sets bit 2. Each rebinding pass then registers
 * the presenter's StateFlow at local field 0, so every new emission comes back through
 * onFieldChange, sets bit 1 and triggers another pass. Each pass reads the flow's current value as
 * a BuyStarUiState and hands its offer to the banner. The remaining views are only stored in
 * base-class fields here and receive no bound values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.offer.Offer;
import app.payment.ui.BuyStarUiState;
import app.resources.BindingVariables;
import app.resources.R;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.extensions.MaxHeightRecyclerView;
import pl.fenrira.core.feature.payment.presentation.PaymentPresenter;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.ui.views.PromotionBannerView;
import pl.fenrira.core.ui.views.PromotionBannerViewKt;

public class PaymentSummaryBinding extends PaymentPromotionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayoutCompat rootLayout;
    // bit 1: ui state flow, bit 2: presenter, bit 4: invalidate all
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 19 are found by id. The banner at slot 1 and the app bar at slot 2 come from
        // layout tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.topbar, 3);
        sViewsWithIds.put(R.id.scroll_container, 4);
        sViewsWithIds.put(R.id.space_helper_1, 5);
        sViewsWithIds.put(R.id.space_helper_2, 6);
        sViewsWithIds.put(R.id.avatar, 7);
        sViewsWithIds.put(R.id.avatar2, 8);
        sViewsWithIds.put(R.id.flow_top, 9);
        sViewsWithIds.put(R.id.title_1, 10);
        sViewsWithIds.put(R.id.description_1, 11);
        sViewsWithIds.put(R.id.label_bundle, 12);
        sViewsWithIds.put(R.id.list_products, 13);
        sViewsWithIds.put(R.id.tv_disclaimer, 14);
        sViewsWithIds.put(R.id.label_perk, 15);
        sViewsWithIds.put(R.id.list_advantages, 16);
        sViewsWithIds.put(R.id.main_flow, 17);
        sViewsWithIds.put(R.id.footer, 18);
        sViewsWithIds.put(R.id.next, 19);
    }

    public PaymentSummaryBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private PaymentSummaryBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The field count of 1 reserves one observed slot, which holds the UI state flow. Slot 3
        // is the root of an included layout: it is wrapped with InsetLayoutBinding.bind, or
        // becomes null when that view is absent.
        super(bindingComponent, root, 1
                , (AvatarImageView) bindings[7]
                , (AvatarImageView) bindings[8]
                , (PromotionBannerView) bindings[1]
                , (AppCompatTextView) bindings[11]
                , (Flow) bindings[9]
                , (FrameLayout) bindings[18]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[15]
                , (RecyclerView) bindings[16]
                , (MaxHeightRecyclerView) bindings[13]
                , (Flow) bindings[17]
                , (AppCompatButton) bindings[19]
                , (NestedScrollView) bindings[4]
                , (Space) bindings[5]
                , (Space) bindings[6]
                , (AppCompatTextView) bindings[10]
                , (AppBarLayout) bindings[2]
                , bindings[3] != null ? InsetLayoutBinding.bind((View) bindings[3]) : null
                , (AppCompatTextView) bindings[14]
        );
        this.promotionBanner.setTag((Object) null);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.footerText.setTag((Object) null);
        setRootTag(root);
        // Sets bit 4 so that the first pass registers the flow and binds the banner.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Only field 0, the state flow, is observed. Any other id reports no change.
        switch (localFieldId) {
            default:
                return false;
            case 0:
                return onChangeViewModelData((StateFlow) object, fieldId);
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (BindingVariables.presenter == variableId) {
            setPresenter((PaymentPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    private boolean onChangeViewModelData(final StateFlow viewModelData, final int fieldId) {
        // Only the catch-all id marks bit 1. Returning true tells ViewDataBinding that a rebind is
        // needed.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(final PaymentPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final PaymentPresenter presenter = this.presenter;
        // Any of the three bits reruns the whole pass. The flow must be registered again when the
        // presenter changes, and read again when it emits.
        final long xla = dirtyFlags & 7L;
        Offer viewPromotionOffer = null;
        if (xla != 0L) {
            StateFlow viewModelData = null;
            if (presenter != null) {
                viewModelData = presenter.getUiState();
            }
            // Replaces whatever was registered at slot 0. With no presenter, the registration
            // becomes null, so emissions from an earlier flow no longer arrive.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelData);
            // The value is cast to BuyStarUiState. A null flow or a null value leaves the offer
            // null.
            final BuyStarUiState buyStarUiState = (viewModelData != null) ? ((BuyStarUiState) viewModelData.getValue()) : null;
            if (buyStarUiState != null) {
                viewPromotionOffer = buyStarUiState.getOffer();
            }
        }
        if (xla != 0L) {
            // The offer is passed even when it is null, so the banner is rebound whether or not a
            // presenter or state exists.
            PromotionBannerViewKt.bindPromotion(this.promotionBanner, viewPromotionOffer);
        }
    }
}
