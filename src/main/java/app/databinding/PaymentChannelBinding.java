/*
 * Binds a tip payment view model to a channel row with an icon, title, description, two checkboxes
 * and an expandable text block. Five LiveData values are observed as local fields 0 to 4. Each
 * change reaches onFieldChange, which sets that field's dirty bit, and executeBindings then
 * re-reads only the values whose own bit, the view-model bit 0x20 or the full-rebind bit 0x40 is
 * set. The two checkboxes are two-way: inverse listeners write the checked state back into the
 * view model's MutableLiveData. Clicks on the layout and the button reach onClick and are
 * forwarded to the view model by source id.
 */
package app.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.feature.TipPaymentViewModel;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import androidx.appcompat.content.res.AppCompatResources;
import pl.fenrira.core.models.PaymentTransferChannel;
import pl.fenrira.core.ui.views.ExpandableWrapper;

public class PaymentChannelBinding extends ButtonGroupBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Writes checkBox1's state into getTermsAccepted, the same LiveData that executeBindings reads
     * back into checkBox1 under bit 0x10. With no view model or a null LiveData, the toggle is not
     * stored anywhere.
     */
    private InverseBindingListener checkedListener1 = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean value = PaymentChannelBinding.this.checkBox1.isChecked();
            TipPaymentViewModel viewModel = PaymentChannelBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> androidLiveDataObserverJavaLangBooleanJavaLangBooleanViewModelGetTermsAccepted0 = viewModel.getTermsAccepted();
                if (androidLiveDataObserverJavaLangBooleanJavaLangBooleanViewModelGetTermsAccepted0 != null) {
                    androidLiveDataObserverJavaLangBooleanJavaLangBooleanViewModelGetTermsAccepted0.setValue(value);
                }
            }
        }
    };
    /**
     * Writes checkBox2's state into getChannelTermsAccepted, which executeBindings reads into
     * checkBox2 under bit 0x1 as the value it calls checkedOne.
     */
    private InverseBindingListener checkedListener2 = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean value = PaymentChannelBinding.this.checkBox2.isChecked();
            TipPaymentViewModel viewModel = PaymentChannelBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<Boolean> androidLiveDataObserverJavaLangBooleanJavaLangBooleanViewModelGetChannelTermsAccepted0 = viewModel.getChannelTermsAccepted();
                if (androidLiveDataObserverJavaLangBooleanJavaLangBooleanViewModelGetChannelTermsAccepted0 != null) {
                    androidLiveDataObserverJavaLangBooleanJavaLangBooleanViewModelGetChannelTermsAccepted0.setValue(value);
                }
            }
        }
    };
    /**
     * Bit layout: 0x1 channel terms, 0x2 selected channel, 0x4 gateway terms, 0x8 data processing
     * text, 0x10 terms accepted, 0x20 view model, 0x40 full invalidation. The initial -1 marks
     * everything pending.
     */
    private long mDirtyFlags = -1L;
    private final AppCompatCheckBox checkBox1;
    private final AppCompatCheckBox checkBox2;
    private final ExpandableWrapper expandableWrapper;
    private final LinearLayoutCompat rootLayout;
    private final AppCompatTextView titleView2;
    private final View.OnClickListener callback2;
    private final View.OnClickListener callback1;
    public PaymentChannelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the ten views of the layout into an array indexed 0 to 9, which the
        // private constructor unpacks by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PaymentChannelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed local fields, matching the ids 0 to 4 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 5
            , (AppCompatButton) bindings[4]
            , (AppCompatImageView) bindings[2]
            , (LinearLayoutCompat) bindings[1]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[3]
            );
        this.button.setTag(null);
        this.imageView.setTag(null);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.checkBox1 = (AppCompatCheckBox) bindings[5];
        this.checkBox1.setTag(null);
        this.checkBox2 = (AppCompatCheckBox) bindings[7];
        this.checkBox2.setTag(null);
        this.expandableWrapper = (ExpandableWrapper) bindings[8];
        this.expandableWrapper.setTag(null);
        this.titleView2 = (AppCompatTextView) bindings[9];
        this.titleView2.setTag(null);
        this.layout.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // The click handlers are created before invalidateAll, so the first binding pass, which
        // attaches them under bit 0x40, finds them already assigned. Their ids 1 and 2 are the
        // source ids that onClick switches on.
        this.callback2 = new ClickHandler(this, 2);
        this.callback1 = new ClickHandler(this, 1);
        invalidateAll();
    }

    /**
     * Each of these handlers reacts only to a whole-value change (BindingVariables.all). It sets
     * its field's dirty bit and returns true so that a rebind follows. Any other field id leaves
     * the mask alone and returns false. This one handles field 3, the data processing text, with
     * bit 0x8.
     */
    private boolean onChangeLiveData(LiveData<Spanned> liveData
        , int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 0, the channel terms LiveData, with bit 0x1.
     */
    private boolean onChangeCheckedOne(MutableLiveData<Boolean> liveData
        , int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4, the terms-accepted LiveData, with bit 0x10.
     */
    private boolean onChangeCheckedTwo(MutableLiveData<Boolean> liveData
        , int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2, the gateway terms text, with bit 0x4.
     */
    private boolean onChangeDetailsLiveData(LiveData<Spanned> liveData
        , int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 1, the selected payment channel, with bit 0x2.
     */
    private boolean onChangeFlagLiveData(MutableLiveData<PaymentTransferChannel> liveData
        , int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40 alone. Every block in executeBindings tests it, so all values are re-read
            // and the listeners are attached again.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the observer index given to updateLiveDataRegistration back to its handler. The
        // casts rely on each index always being registered with the same LiveData type, and an
        // unknown index returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCheckedOne((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeFlagLiveData((MutableLiveData<PaymentTransferChannel>) object, fieldId);
            case 2 :
                return onChangeDetailsLiveData((LiveData<Spanned>) object, fieldId);
            case 3 :
                return onChangeLiveData((LiveData<Spanned>) object, fieldId);
            case 4 :
                return onChangeCheckedTwo((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted. Any other id leaves the binding unchanged and returns
        // false.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((TipPaymentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 is callback1 on the layout and calls onTermsClick. Source 2 is callback2 on the
        // button and calls onChanged. With no view model, the click is dropped.
        switch(sourceId) {
            case 1: {
                TipPaymentViewModel viewModel = this.viewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onTermsClick();
                }
                break;
            }
            case 2: {
                boolean viewModelJavaLangObjectNull = false;
                TipPaymentViewModel viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onChanged();
                }
                break;
            }
        }
    }
    @Override
    public void setViewModel(@Nullable TipPaymentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x20 is part of every value mask (0x61, 0x62, 0x64, 0x68, 0x70), so a new view model
            // makes executeBindings re-read and re-register all five LiveData values. It does not
            // re-attach the click and checkbox listeners, which need 0x40.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset under the lock, so a change arriving mid-pass is kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean checkedOneBool = false;
        String selectedChannelMutableIco = null;
        LiveData<PaymentTransferChannel> selectedChannelMutable = null;
        PaymentTransferChannel selectedChannelMutableValue = null;
        LiveData<Boolean> checkedOne = null;
        boolean checkedTwoBool = false;
        LiveData<Boolean> checkedTwo = null;
        Spanned detailsLiveData = null;
        LiveData<Spanned> detailsLiveData2 = null;
        LiveData<Spanned> dataProcessingLive = null;
        Spanned dataProcessingLiveValue = null;
        Boolean checkedOneJavaLangObjectNull = null;
        String selectedChannelMutableName = null;
        Boolean checkedTwoBoolJavaLangObjectNull = null;
        TipPaymentViewModel viewModel = this.viewModel;
        // When the view model is null, every value stays null and each registration call drops its
        // old observer. The views are then given null text and unchecked boxes.
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);

        if ((dirtyFlags & 0x61L) != 0) {
            if (viewModelJavaLangObjectNull) {
                checkedOne = viewModel.getChannelTermsAccepted();
            }
            // Moves the field 0 observer onto the current LiveData, replacing any observer on a
            // previous view model's LiveData, so later changes come back through onFieldChange
            // case 0.
            updateLiveDataRegistration(0, checkedOne);

            if (checkedOne != null) {
                checkedOneJavaLangObjectNull = checkedOne.getValue();
            }

            // safeUnbox turns a null Boolean into false, so an unset LiveData shows an unchecked
            // box.
            checkedOneBool = ViewDataBinding.safeUnbox(checkedOneJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            if (viewModelJavaLangObjectNull) {
                selectedChannelMutable = viewModel.getSelectedChannelMutable();
            }
            updateLiveDataRegistration(1, selectedChannelMutable);

            if (selectedChannelMutable != null) {
                selectedChannelMutableValue = selectedChannelMutable.getValue();
            }

            // Icon and name stay null when no channel is selected. A channel whose icon is null
            // still updates the title and passes a null icon to loadImage.
            if (selectedChannelMutableValue != null) {
                selectedChannelMutableIco = selectedChannelMutableValue.getIco();
                selectedChannelMutableName = selectedChannelMutableValue.getName();
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {
            if (viewModelJavaLangObjectNull) {
                detailsLiveData2 = viewModel.getGatewayTermsLive();
            }
            // Field 2 is observed even when the value is null, so a later setValue on this
            // LiveData still triggers a rebind.
            updateLiveDataRegistration(2, detailsLiveData2);

            if (detailsLiveData2 != null) {
                detailsLiveData = detailsLiveData2.getValue();
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {
            if (viewModelJavaLangObjectNull) {
                dataProcessingLive = viewModel.getDataProcessingLive();
            }
            updateLiveDataRegistration(3, dataProcessingLive);

            if (dataProcessingLive != null) {
                dataProcessingLiveValue = dataProcessingLive.getValue();
            }
        }
        if ((dirtyFlags & 0x70L) != 0) {
            if (viewModelJavaLangObjectNull) {
                checkedTwo = viewModel.getTermsAccepted();
            }
            // Field 4 feeds checkBox1, unlike field 0, which feeds checkBox2.
            updateLiveDataRegistration(4, checkedTwo);

            if (checkedTwo != null) {
                checkedTwoBoolJavaLangObjectNull = checkedTwo.getValue();
            }

            checkedTwoBool = ViewDataBinding.safeUnbox(checkedTwoBoolJavaLangObjectNull);
        }
        // 0x40 is only set by invalidateAll(), so listeners are attached on a full rebind
        if ((dirtyFlags & 0x40L) != 0) {
            this.button.setOnClickListener(this.callback2);
            CompoundButtonBindingAdapter.setListeners(this.checkBox1, null, this.checkedListener1);
            CompoundButtonBindingAdapter.setListeners(this.checkBox2, null, this.checkedListener2);
            ViewBindings.setupTextChildSupport(this.expandableWrapper, 2, true);
            this.layout.setOnClickListener(this.callback1);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Icon and title share the 0x62 group because both come from the same selected channel
            // value. The white_round_bg drawable is resolved from the image view's context on each
            // such pass.
            ViewBindings.loadImage(this.imageView, selectedChannelMutableIco, AppCompatResources.getDrawable(this.imageView.getContext(), DrawableRes.white_round_bg), null, 0, null, null);
            TextViewBindingAdapter.setText(this.titleView, selectedChannelMutableName);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // checkBox1 shows terms accepted (bit 0x10) and checkBox2 shows channel terms (bit
            // 0x1), matching the LiveData that each inverse listener writes to.
            CompoundButtonBindingAdapter.setChecked(this.checkBox1, checkedTwoBool);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox2, checkedOneBool);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // The data processing text goes to titleView2 and the gateway terms text to
            // descriptionView. A null value clears the text.
            TextViewBindingAdapter.setText(this.titleView2, dataProcessingLiveValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, detailsLiveData);
        }
    }
}
