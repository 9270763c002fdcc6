/*
 * Binds a BLIK payment row to a TipPaymentViewModel. It shows the selected payment method's icon
 * and label, a six-character code input that writes its text back into the model's code LiveData,
 * and a subtitle chosen by whether BLIK one click is ready. Setters and LiveData callbacks OR bits
 * into dirtyFlags under the object's lock and request a rebind. executeBindings then takes and
 * clears those bits, re-reads only the sources whose bits are set and pushes the results into the
 * views. The button click asks the model to reset its selection.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;

import callback.ClickHandler;
import app.feature.TipPaymentViewModel;
import app.resources.BR;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import androidx.appcompat.content.res.AppCompatResources;
import pl.fenrira.core.models.BlikAMKey;
import pl.fenrira.core.models.PaymentMethod;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class BlikPaymentMethodBinding extends FormBinding3 implements ClickHandler.Listener {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps barrier4 to slot 6 of the 7-entry bindings array so mapBindings can find that view even
     * though it has no binding expression.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.barrier4, 6);
    }
    private final View.OnClickListener clickListener;
    /**
     * Inverse binding for the input: on each text change it copies the current text into the view
     * model's blik code LiveData, and does nothing when the model or that LiveData is null.
     */
    private InverseBindingListener textCallback;
    /**
     * Bit layout: 1 selected method (slot 0), 2 blik code (slot 1), 4 one-click ready flag (slot
     * 2), 8 one-click key (slot 3), 16 new view model, 32 full rebind; 128 and 64 are set only on
     * executeBindings' local copy.
     */
    private long dirtyFlags;

    private final ConstraintLayout rootLayout;

    public BlikPaymentMethodBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the root layout, 1 to 5 are the bound views, 6 is the barrier
        // registered in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BlikPaymentMethodBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, matching the four cases handled in
        // onFieldChange.
        super(bindingComponent, root, 4
                , (Barrier) bindings[6]
                , (AppCompatButton) bindings[5]
                , (TextInputEditText) bindings[4]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[3]
        );
        this.textCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                String blikCodeValue = TextViewBindingAdapter.getTextString(mInput);
                TipPaymentViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    MutableLiveData blikCode = viewModel.getBlikCode();
                    if (blikCode != null) {
                        blikCode.setValue(blikCodeValue);
                    }
                }
            }
        };
        // All bits are set until invalidateAll, at the end of the constructor, replaces them with
        // the single full-rebind bit.
        this.dirtyFlags = -1;
        // Tags used by mapBindings to locate these views are cleared once the views are held in
        // fields.
        this.mButton.setTag(null);
        this.mInput.setTag(null);
        this.mIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mTitle.setTag(null);
        this.mSubtitle.setTag(null);
        setRootTag(root);
        // Clicks are routed back to onClick with callback id 1, the only id this binding uses.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 falls inside every mask tested in executeBindings (63, 49, 50, 60, 52), so
            // every source is re-read, and it alone triggers the one-time listener and input
            // setup.
            this.dirtyFlags = 32;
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
        // localFieldId is the slot number given to updateLiveDataRegistration; returning true
        // tells the base class the change needs a rebind, while unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeBlikIcon((MutableLiveData) object, fieldId);
            case 1:
                return onChangeBlikLabel((MutableLiveData) object, fieldId);
            case 2:
                // The pending flag is a plain LiveData and not the MutableLiveData type of the other three
                // fields.
                return onChangeBlikPending((LiveData) object, fieldId);
            case 3:
                return onChangeBlikEnabled((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeBlikIcon(MutableLiveData blikIcon, int fieldId) {
        // Only whole-value changes (BR.all) mark the slot dirty; any other field id is ignored and
        // reported as not handled.
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBlikLabel(MutableLiveData blikLabel, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBlikPending(LiveData<Boolean> blikPending, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBlikEnabled(MutableLiveData blikEnabled, int fieldId) {
        if (fieldId == BR.all) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false so the caller knows
        // nothing was stored.
        if (BR.viewModel == variableId) {
            setViewModel((TipPaymentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(TipPaymentViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 16 belongs to masks 49, 50 and 60, so a new model re-reads and re-registers
            // every LiveData it exposes.
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String blikPendingCode;
        boolean actuallyUseBlik1Click;
        String blikLabelValue;
        boolean hasBlik1ClickOnOwner;
        boolean viewModelBoolean;
        String blikIconUrl;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TipPaymentViewModel viewModel = this.mViewModel;
        if ((dirtyFlags & 63) != 0) {
            LiveData<PaymentMethod> selectedMethod = null;
            // 49 is 32|16|1. Example: if only the code changed (bits = 2), 2 & 49 is 0, so the
            // icon and title are neither re-read nor rewritten.
            if ((dirtyFlags & 49) != 0) {
                if (viewModel != null) {
                    selectedMethod = viewModel.getSelectedMethodMutable();
                }
                // Re-registering slot 0 swaps the observer to the current model's LiveData;
                // passing null stops observing it.
                updateLiveDataRegistration(0, selectedMethod);
                PaymentMethod selectedMethodValue = selectedMethod != null ? selectedMethod.getValue() : null;
                if (selectedMethodValue != null) {
                    blikIconUrl = selectedMethodValue.getIco();
                    blikLabelValue = selectedMethodValue.getLabel();
                } else {
                    blikIconUrl = null;
                    blikLabelValue = null;
                }
            } else {
                blikIconUrl = null;
                blikLabelValue = null;
            }
            // 50 is 32|16|2: the code is re-read on full rebind, new model or a code change.
            if ((dirtyFlags & 50) != 0) {
                LiveData<String> blikCode = null;
                if (viewModel != null) {
                    blikCode = viewModel.getBlikCode();
                }
                updateLiveDataRegistration(1, blikCode);
                if (blikCode != null) {
                    blikPendingCode = blikCode.getValue();
                } else {
                    blikPendingCode = null;
                }
            } else {
                blikPendingCode = null;
            }
            // 60 is 32|16|8|4, so a change in the one-click key alone also recomputes the
            // subtitle.
            if ((dirtyFlags & 60) != 0) {
                LiveData<Boolean> hasOneClickEnabled = null;
                if (viewModel != null) {
                    hasOneClickEnabled = (LiveData) viewModel.getBlikOneClickReadyLive();
                }
                updateLiveDataRegistration(2, hasOneClickEnabled);
                Boolean hasOneClickEnabled2 = hasOneClickEnabled != null ? hasOneClickEnabled.getValue() : null;
                // safeUnbox turns a null value into false, so a missing model or unset flag counts
                // as one click not ready.
                viewModelBoolean = ViewDataBinding.safeUnbox(hasOneClickEnabled2);
                if ((dirtyFlags & 60) != 0) {
                    if (viewModelBoolean) {
                        // Bit 128 on the local copy selects the branch below that reads the
                        // one-click key.
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
                if ((dirtyFlags & 52) != 0) {
                    // The code input is shown only when BLIK one click is not ready.
                    hasBlik1ClickOnOwner = !viewModelBoolean;
                } else {
                    hasBlik1ClickOnOwner = false;
                }
            } else {
                viewModelBoolean = false;
                hasBlik1ClickOnOwner = false;
            }
        } else {
            viewModelBoolean = false;
            blikPendingCode = null;
            hasBlik1ClickOnOwner = false;
            blikLabelValue = null;
            blikIconUrl = null;
        }
        String blikEnabledValue2;
        // Slot 3 is registered only on passes where one click is ready; the subtitle is then
        // formatted with the key's label, or null when there is no key.
        if ((dirtyFlags & 128) != 0) {
            LiveData<BlikAMKey> blikOneClickKey = null;
            if (viewModel != null) {
                blikOneClickKey = viewModel.getBlikOneClickKey();
            }
            updateLiveDataRegistration(3, blikOneClickKey);
            BlikAMKey key = blikOneClickKey != null ? blikOneClickKey.getValue() : null;
            blikEnabledValue2 = mSubtitle.getResources().getString(StringRes.blik_one_click_description, key != null ? key.getLabel() : null);
        } else {
            blikEnabledValue2 = null;
        }
        // When not ready, the plain BLIK description replaces the formatted text. When mask 60 is
        // not hit the value is nulled but never applied, so the subtitle keeps its text.
        if ((dirtyFlags & 60) != 0) {
            if (!viewModelBoolean) {
                blikEnabledValue2 = mSubtitle.getResources().getString(StringRes.blik_description);
            }
        } else {
            blikEnabledValue2 = null;
        }
        // One-time setup on full rebind: the input is capped at 6 characters and only the
        // after-change hook is wired, to textCallback.
        if ((dirtyFlags & 32) != 0) {
            this.mButton.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setMaxLength(this.mInput, 6);
            TextViewBindingAdapter.setTextWatcher(this.mInput, null
                    , null
                    , null
                    , this.textCallback);
        }
        // Writing the code back into the input can feed textCallback again; TextViewBindingAdapter.setText
        // is relied on not to loop on an unchanged value.
        if ((dirtyFlags & 50) != 0) {
            TextViewBindingAdapter.setText(this.mInput, blikPendingCode);
        }
        if ((dirtyFlags & 52) != 0) {
            ViewBindings.setVisibleOrGone(this.mInput, hasBlik1ClickOnOwner);
        }
        if ((dirtyFlags & 49) != 0) {
            // The icon URL is loaded with the skeleton_oval_bg drawable passed alongside it, and
            // the title is set in the same pass because both come from the selected method.
            ViewBindings.loadImage(this.mIcon, blikIconUrl, AppCompatResources.getDrawable(this.mIcon.getContext(), DrawableRes.skeleton_oval_bg), null, 0, null, null);
            TextViewBindingAdapter.setText(this.mTitle, blikLabelValue);
        }
        if ((dirtyFlags & 60) != 0) {
            TextViewBindingAdapter.setText(this.mSubtitle, blikEnabledValue2);
        }
    }

    @Override
    public final void onClick(int _internal_callbackNumber, View callbackArg_0) {
        // The callback id is not checked because only one clickable view exists; with no model the
        // click does nothing.
        TipPaymentViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.resetSelection();
        }
    }
}
