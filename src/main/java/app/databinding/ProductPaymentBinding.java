/*
 * Binds a payment screen's product details and selected payment method to the view model's
 * UI-state flow. setViewModel stores the model, marks bit 2 and requests a rebind. executeBindings
 * registers the state flow as observed field 0 and reads the current state. From that state it
 * drives three views: a text switcher choosing between its children, the method name text and the
 * product detail view. Each later flow emission returns through onFieldChange as bit 1 and
 * triggers the same pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.ui.AlternativeBillingUiState;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.StateFlow;
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod;
import pl.fenrira.core.feature.payment.domain.model.Product;
import pl.fenrira.core.feature.payment.presentation.PaymentViewModel;
import pl.fenrira.core.ui.views.ProductDetailView;
import pl.fenrira.core.ui.views.ProductDetailViewKt;

public class ProductPaymentBinding extends PaymentBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps the ids of untagged views to slots 4 to 8. Slots 0 to 3 are the tagged root, switcher,
     * name text and product detail view.
     */
    private static final SparseIntArray sViewIds = new SparseIntArray();

    static {
        sViewIds.put(ResourceIds.toolbar, 4);
        sViewIds.put(ResourceIds.iv_back, 5);
        sViewIds.put(ResourceIds.switcher, 6);
        sViewIds.put(ResourceIds.list, 7);
        sViewIds.put(ResourceIds.webview, 8);
    }

    private final LinearLayout rootLayout;
    private final TextSwitcher switcher;
    private final AppCompatTextView nameView;

    /**
     * Bit 1 is a flow emission, bit 2 a new view model, and bit 4 a full invalidate.
     * executeBindings treats any of them (mask 7) as a reason to redraw all three views.
     */
    private long dirtyFlags = -1L;

    public ProductPaymentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, sViewIds));
    }

    /**
     * Only a change of the flow's value (_all) marks the UI state dirty. Any other field id is ignored.
     */
    private boolean onChangeValue(StateFlow state, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return this.onChangeValue((StateFlow) observable, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.viewModel == variableId) {
            this.setViewModel((PaymentViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(PaymentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags ;
        int switcherValue = 0;
        PaymentMethod method = null;
        String methodName = null;
        Product product = null;
        boolean methodNameIsNull = false;
        PaymentViewModel viewModel;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        viewModel = this.viewModel;
        if ((dirtyFlags & 7L) != 0L) {
            StateFlow state = null;
            if (viewModel != null) {
                state = viewModel.getUiState();
            }
            // Replaces the flow observed in slot 0, or drops it when there is no view model or no
            // flow. An old model's emissions then stop marking this binding dirty.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, state);
            AlternativeBillingUiState uiState = null;
            if (state != null) {
                uiState = (AlternativeBillingUiState) state.getValue();
            }
            if (uiState != null) {
                method = uiState.getSelected();
                product = uiState.getProduct();
            }
            boolean methodIsNull = false;
            if (method == null) {
                methodIsNull = true;
            }
            if ((dirtyFlags & 7L) != 0L) {
                if (methodIsNull) {
                    // Bits 8 to 64 only record which branch was taken. They are set on the local
                    // copy, not on the field.
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 32L;
                }
            }
            if (method != null) {
                methodName = method.getName();
            }
            // For example, a state with a selected method gives 1, so the switcher shows its
            // second child. A null state, model or flow gives 0.
            switcherValue = !methodIsNull ? 1 : 0;
            methodNameIsNull = methodName == null;
            if ((dirtyFlags & 7L) != 0L) {
                if (methodNameIsNull) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }
        }
        if ((dirtyFlags & 7L) != 0L) {
            if (methodNameIsNull) {
                // Both a missing method and a method whose getName returns null end here, so the
                // name view shows this fixed text instead of nothing. For example, a selected
                // method with a null name still shows child 1, together with this text.
                methodName = "Wybierz metodę płatności";
            }
        } else {
            methodName = null;
        }
        if ((dirtyFlags & 7L) != 0L) {
            ViewBindings.setDisplayedChildNoAnimation(this.switcher, switcherValue, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, methodName);
            // Product and method are both null when the state, model or flow is null.
            ProductDetailViewKt.bindProductDetail(this.productDetailView, product, method);
        }
    }

    private ProductPaymentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class gets slots 5, 7, 3, 6, 4 and 8. Slot 6 is a separate ViewSwitcher, not
        // the TextSwitcher kept here from slot 1. The slot count 1 is the single observed flow.
        super(bindingComponent, root, 1, (AppCompatImageView) bindings[5], (RecyclerView) bindings[7], (ProductDetailView) bindings[3], (ViewSwitcher) bindings[6], (LinearLayout) bindings[4], (WebView) bindings[8]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switcher = (TextSwitcher) bindings[1];
        this.switcher.setTag(null);
        this.nameView = (AppCompatTextView) bindings[2];
        this.nameView.setTag(null);
        this.productDetailView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
