/*
 * Binds a payment options screen to a PaymentPresenter and a title string. The presenter's
 * ui-state StateFlow decides the ViewSwitcher child and supplies the offer shown in the promotion
 * banner. The title goes into the status text, which is hidden when the title is null. Setters and
 * the StateFlow callback set bits 1 (ui state), 2 (title), 4 (presenter) or 8 (full rebind).
 * executeBindings snapshots and clears them and updates only the affected views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.payment.ui.BuyStarUiState;
import app.offer.Offer;
import app.resources.BR;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.extensions.MaxHeightRecyclerView;
import pl.fenrira.core.feature.payment.presentation.PaymentPresenter;
import pl.fenrira.core.ui.views.PromotionBannerView;
import pl.fenrira.core.ui.views.PromotionBannerViewKt;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class PaymentOptionsBinding extends PaymentFragmentBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions fill slots 5 to 15 of the sixteen-entry array; slot 5
        // is then wrapped by AvatarHeaderBinding.bind when present.
        sViewsWithIds.put(ResourceIds.topbar, 5);
        sViewsWithIds.put(ResourceIds.scroll_container, 6);
        sViewsWithIds.put(ResourceIds.label_bundle, 7);
        sViewsWithIds.put(ResourceIds.list_products, 8);
        sViewsWithIds.put(ResourceIds.tv_disclaimer, 9);
        sViewsWithIds.put(ResourceIds.list_pendings, 10);
        sViewsWithIds.put(ResourceIds.label_perk, 11);
        sViewsWithIds.put(ResourceIds.list_advantages, 12);
        sViewsWithIds.put(ResourceIds.main_flow, 13);
        sViewsWithIds.put(ResourceIds.footer, 14);
        sViewsWithIds.put(ResourceIds.next, 15);
    }

    private final PromotionBannerView promotionBanner;
    private final LinearLayoutCompat rootLayout;
    private long dirtyFlags;

    public PaymentOptionsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PaymentOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot: the presenter's ui-state StateFlow.
        super(bindingComponent, root, 1
                , (ViewSwitcher) bindings[1]
                , (FrameLayout) bindings[14]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[11]
                , (RecyclerView) bindings[12]
                , (FragmentContainerView) bindings[10]
                , (MaxHeightRecyclerView) bindings[8]
                , (Flow) bindings[13]
                , (AppCompatButton) bindings[15]
                , (NestedScrollView) bindings[6]
                , (AppBarLayout) bindings[4]
                , bindings[5] != null ? AvatarHeaderBinding.bind((View) bindings[5]) : null
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[9]
        );
        this.dirtyFlags = -1;
        this.mSwitcher.setTag(null);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.promotionBanner = (PromotionBannerView) bindings[2];
        this.promotionBanner.setTag(null);
        this.mAppBar.setTag(null);
        this.mStatusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in both masks 13 and 10, so a full rebind refreshes the switcher, banner
            // and status text.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the StateFlow registered through updateStateFlowRegistration; only
                // whole-value changes mark it dirty.
                return onChangeAmount((StateFlow) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeAmount(StateFlow amount, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Two variables are accepted, title and viewModel; any other id returns false.
        if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.viewModel != variableId) {
            return false;
        } else {
            setViewModel((PaymentPresenter) variable);
        }
        return true;
    }

    @Override
    public void setTitle(String title) {
        this.mTitleText = title;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PaymentPresenter viewModel) {
        this.mPresenter = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        Offer offer;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String titleText = this.mTitleText;
        PaymentPresenter mPresenter = this.mPresenter;
        // The switcher defaults to child 1 and switches to child 0 only when the ui state carries
        // a non-null offer.
        int mSwitcherDisplayedChild1 = 1;
        int mSwitcherDisplayedChild = 0;

        // 10 is 8|2. The flag is computed only when the title block will run, since it is used
        // nowhere else.
        boolean titleTextNotNull = ((dirtyFlags & 10) != 0) && (titleText != null);
        // 13 is 8|4|1: full rebind, new presenter or a new ui state.
        if ((dirtyFlags & 13) != 0) {
            StateFlow uiStateFlow = null;
            if (mPresenter != null) {
                uiStateFlow = mPresenter.getUiState();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, uiStateFlow);
            // The flow's value is cast to BuyStarUiState, so the presenter's flow must emit that
            // type or null.
            BuyStarUiState uiState = uiStateFlow != null ? (BuyStarUiState) uiStateFlow.getValue() : null;
            offer = (uiState != null) ? uiState.getOffer() : null;
            if (offer != null) {
                mSwitcherDisplayedChild1 = 0;
            }
            if ((dirtyFlags & 13) != 0) {
                if (mSwitcherDisplayedChild1 != 0) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            mSwitcherDisplayedChild = mSwitcherDisplayedChild1;
        } else {
            offer = null;
        }
        if ((dirtyFlags & 13) != 0) {
            // Example: an offer present gives child 0 and the banner shows it; no presenter or no
            // offer gives child 1 and the banner receives null.
            ViewBindings.setDisplayedChildNoAnimation(this.mSwitcher, mSwitcherDisplayedChild, null);
            PromotionBannerViewKt.bindPromotion(this.promotionBanner, offer);
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.mStatusText, titleText);
            // A null title clears the text and hides the view; a non-null title shows it.
            ViewBindings.setVisibleOrGone(this.mStatusText, titleTextNotNull);
        }
    }
}
