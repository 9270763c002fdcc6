/*
 * Binds a tip payment screen to a TipPaymentViewModel. A ViewAnimator switches between two
 * included method layouts, an expandable block holds a terms text, and a payment-method list view
 * is mapped by id. Three LiveData sources (payment info, terms flag, method selection) and the two
 * included bindings are watched through local ids 0–4; setModel and invalidateAll add bits 32 and
 * 64. executeBindings recomputes the values whose masks meet the snapshot, hands the model to both
 * included bindings, and then runs their pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner all forward to the included bindings, so the three stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import app.feature.TipPaymentViewModel;
import app.resources.BindingVariables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.TipPaymentInfo;
import pl.fenrira.core.models.TipPaymentRegulations;
import pl.fenrira.core.ui.views.ExpandableWrapper;
import pl.fenrira.core.ui.views.PaymentMethodsListView;

public class TipPaymentBinding extends PaymentMethodsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds;

    static {
        // Layouts included under the view in slot 1 are bound into slots 4 and 5, which the
        // constructor casts to the header and footer bindings.
        sIncludes.setIncludes(1, new String[]{"tip_payment_method_blik", "tip_payment_method_transfer"}, new int[]{4, 5}, new int[]{LayoutIds.tip_payment_method_blik, LayoutIds.tip_payment_method_transfer});
        sViewsWithIds = new SparseIntArray();
        // The method list has an id but no expressions and lands in slot 6 of the seven
        // mapBindings slots.
        sViewsWithIds.put(ResourceIds.list_payment_methods, 6);
    }

    private final LinearLayoutCompat mboundView0;
    private long mDirtyFlags;
    private final ViewAnimator mboundView1;
    private final ExpandableWrapper mboundView2;
    private final AppCompatTextView methodDescription;

    public TipPaymentBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private TipPaymentBinding(DataBindingComponent dataBindingComponent, View viewArg0, Object[] objArray) {
        // The 5 here matches ids 0–4 in onFieldChange, where the two included bindings count as
        // fields 1 and 3.
        super(dataBindingComponent, viewArg0, 5, (FormBinding3) objArray[4], (ButtonGroupBinding) objArray[5], (PaymentMethodsListView) objArray[6]);
        this.mDirtyFlags = -1L;
        setContainedBinding(this.header);
        setContainedBinding(this.footer);
        this.mboundView0 = (LinearLayoutCompat) objArray[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ViewAnimator) objArray[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ExpandableWrapper) objArray[2];
        this.mboundView2.setTag(null);
        this.methodDescription = (AppCompatTextView) objArray[3];
        this.methodDescription.setTag(null);
        setRootTag(viewArg0);
        invalidateAll();
    }

    /**
     * Bits 2 and 8 from the included bindings appear in no mask of executeBindings; they only make
     * this binding schedule a pass, whose closing executeBindingsOn calls rebind the children.
     */
    private boolean onPaymentBlikChanged(FormBinding3 formBinding3, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    private boolean onPaymentTransferChanged(ButtonGroupBinding buttonGroupBinding, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        return true;
    }

    /**
     * Field 4 holds the method-selection LiveData; bit 16 reaches mask 112, which switches the
     * animator child.
     */
    private boolean onDisplayedChildChanged(LiveData<Integer> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        return true;
    }

    /**
     * Field 0 holds the payment-info LiveData; bit 1 reaches mask 97, which refreshes the terms
     * text.
     */
    private boolean onTipInfoChanged(LiveData<TipPaymentInfo> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    /**
     * Field 2 holds the terms LiveData; bit 4 reaches mask 100, which toggles the expandable
     * block.
     */
    private boolean onTermsAcceptedChanged(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock guards only this binding's flags; the included bindings are asked afterwards,
        // outside it.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.header.hasPendingBindings() || this.footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Bit 64 is in every mask, so the next pass recomputes every value and reapplies text
        // support; the children are invalidated as well, so they rebind fully too.
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        this.header.invalidateAll();
        this.footer.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onTipInfoChanged((LiveData<TipPaymentInfo>) object, fieldId);
            case 1:
                return onPaymentBlikChanged((FormBinding3) object, fieldId);
            case 2:
                return onTermsAcceptedChanged((LiveData<Boolean>) object, fieldId);
            case 3:
                return onPaymentTransferChanged((ButtonGroupBinding) object, fieldId);
            case 4:
                return onDisplayedChildChanged((LiveData<Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.header.setLifecycleOwner(lifecycleOwner);
        this.footer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.viewModel != variableId) {
            return false;
        }
        setModel((TipPaymentViewModel) variable);
        return true;
    }

    @Override
    public void setModel(TipPaymentViewModel model) {
        // Bit 32 appears in masks 97, 100, 112 and 96, so the next pass re-registers all three
        // LiveData sources and passes the new model to header and footer.
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        LiveData<TipPaymentInfo> liveDataPaymentInfoLive;
        TipPaymentInfo tipPaymentInfo;
        TipPaymentRegulations tipPaymentRegulations;
        long dirtyFlags;
        int displayedChild;
        String tipTerms;
        boolean termsVisible;
        LiveData<Integer> liveDataMethodSelection;
        LiveData<Boolean> liveDataTermsVisible;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so changes that arrive mid-pass set new
            // bits for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        TipPaymentViewModel model = this.model;
        // Bits 0, 2 and 4: observed LiveData, bit 5: model, bit 6: full rebind
        if ((117 & dirtyFlags) != 0) {
            if ((dirtyFlags & 97) != 0) {
                if (model != null) {
                    liveDataPaymentInfoLive = model.getPaymentInfoLive();
                } else {
                    liveDataPaymentInfoLive = null;
                }
                updateLiveDataRegistration(0, liveDataPaymentInfoLive);
                if (liveDataPaymentInfoLive != null) {
                    tipPaymentInfo = liveDataPaymentInfoLive.getValue();
                } else {
                    tipPaymentInfo = null;
                }
                // Any link of paymentInfo, regulations or tipTerms may be null, and a null link
                // anywhere leaves the description text null.
                if (tipPaymentInfo != null) {
                    tipPaymentRegulations = tipPaymentInfo.getRegulations();
                } else {
                    tipPaymentRegulations = null;
                }
                if (tipPaymentRegulations != null) {
                    tipTerms = tipPaymentRegulations.getTipTerms();
                } else {
                    tipTerms = null;
                }
            } else {
                tipTerms = null;
            }
            if ((dirtyFlags & 100) != 0) {
                if (model != null) {
                    liveDataTermsVisible = model.getTermsAccepted();
                } else {
                    liveDataTermsVisible = null;
                }
                updateLiveDataRegistration(2, liveDataTermsVisible);
                if (liveDataTermsVisible != null) {
                    // A null terms value unboxes to false, which hides the expandable block.
                    termsVisible = safeUnbox(liveDataTermsVisible.getValue());
                } else {
                    termsVisible = false;
                }
            } else {
                termsVisible = false;
            }
            if ((dirtyFlags & 112) != 0) {
                if (model != null) {
                    liveDataMethodSelection = model.getMethodSelection();
                } else {
                    liveDataMethodSelection = null;
                }
                updateLiveDataRegistration(4, liveDataMethodSelection);
                if (liveDataMethodSelection != null) {
                    // A null selection unboxes to 0, so animator child 0 is shown until a
                    // selection arrives.
                    displayedChild = safeUnbox(liveDataMethodSelection.getValue());
                } else {
                    displayedChild = 0;
                }
            } else {
                displayedChild = 0;
            }
        } else {
            displayedChild = 0;
            tipTerms = null;
            termsVisible = false;
        }
        // The model is handed to header and footer before executeBindingsOn below, so they bind
        // against it in this same pass.
        if ((dirtyFlags & 96) != 0) {
            this.header.setViewModel(model);
            this.footer.setViewModel(model);
        }
        if ((dirtyFlags & 112) != 0) {
            ViewBindings.setDisplayedChildNoAnimation(this.mboundView1, displayedChild, null);
        }
        if ((dirtyFlags & 100) != 0) {
            ViewBindings.setVisibleOrGone(this.mboundView2, termsVisible);
        }
        if ((dirtyFlags & 64) != 0) {
            // Its arguments are constants, so it runs only on full rebinds after invalidateAll.
            ViewBindings.setupTextChildSupport(this.mboundView2, 1, true);
        }
        if ((dirtyFlags & 97) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.methodDescription, tipTerms);
        }
        // Runs on every pass, so pending changes inside the included bindings are flushed even
        // when none of this binding's own masks match.
        executeBindingsOn(this.header);
        executeBindingsOn(this.footer);
    }
}
