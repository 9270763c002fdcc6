/*
 * Binds one option row, a radio button plus an auto-complete text input, to a
 * FeatureValueViewModel held in choiceData and an ItemDescriptor held in choiceListener. Three
 * LiveData of the view model are observed in local slots 0 to 2, each owning one dirty bit (0x1,
 * 0x2, 0x4). Bits 0x8 and 0x10 mark the two variables and 0x20 a full refresh. Data flows both
 * ways: executeBindings pushes the enabled, loading and text values into the views, while two
 * InverseBindingListener objects write the checked state and typed text back into the loading and
 * text LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.resources.BR;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.Feature;

public class FeatureOptionBinding extends ChoiceFormBinding {

    private static final ViewDataBinding.IncludedLayouts includeBindings = null;
    /**
     * Null because no view is looked up by id: slot 0 is the root, 1 the text input and 2 the
     * radio button.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Runs when the radio button's checked state changes, through the listener attached in
     * executeBindings. The state is stored in the loading LiveData, which executeBindings also
     * reads to set the button's checked state.
     */
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the radio button's checked state back to the view model
            boolean callbackArg_0 = radioButton.isChecked();
            app.feature.FeatureValueViewModel choiceData = FeatureOptionBinding.this.choiceData;
            boolean choiceDataJavaLangObjectNull = false;
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> choiceDataLoadingLive = null;

            // With no view model bound, the new state is dropped and nothing is stored.
            choiceDataJavaLangObjectNull = (choiceData) != (null);
            if (choiceDataJavaLangObjectNull) {


                choiceDataLoadingLive = choiceData.getLoadingLive();

                if (choiceDataLoadingLive != null) {
                    // LiveData.setValue must run on the main thread, which holds because this
                    // callback comes from the view.
                    choiceDataLoadingLive.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Runs on each text edit, through the watcher attached in executeBindings. The text goes into
     * the text LiveData, which executeBindings reads back into the same input.
     */
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the typed text back to the view model
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(choiceInput);
            app.feature.FeatureValueViewModel choiceData = FeatureOptionBinding.this.choiceData;
            boolean choiceDataJavaLangObjectNull = false;
            androidx.lifecycle.MutableLiveData<java.lang.String> choiceDataTextLive = null;

            choiceDataJavaLangObjectNull = (choiceData) != (null);
            if (choiceDataJavaLangObjectNull) {


                choiceDataTextLive = choiceData.getTextLive();

                if (choiceDataTextLive != null) {
                    // Writing the value triggers slot 2 and a setText on the input.
                    // TextViewBindingAdapter.setText leaves the view alone when the text is
                    // unchanged, so the round trip stops there.
                    choiceDataTextLive.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * All bits stay set until the constructor's invalidateAll narrows the value to 0x20.
     */
    private long mDirtyFlags = -1L;
    public FeatureOptionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includeBindings, sViewsWithIds));
    }
    private FeatureOptionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 reserves slots 0 to 2 for the enabled, loading and text
        // LiveData, matching the updateLiveDataRegistration calls.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[1]
            );
        this.radioButton.setTag(null);
        this.choiceInput.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Slot 0 holds getEnabledLive(); a whole-value change sets bit 0x1.
     */
    private boolean onLabelChanged(androidx.lifecycle.LiveData choiceDataLabelLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds getLoadingLive(); a whole-value change sets bit 0x2.
     */
    private boolean onEnabledChanged(androidx.lifecycle.MutableLiveData choiceDataEnabledLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds getTextLive(); a whole-value change sets bit 0x4.
     */
    private boolean onSubtitleChanged(androidx.lifecycle.MutableLiveData choiceDataDetailLive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone lies inside every mask in executeBindings, and it is the only bit
                // that attaches the two inverse listeners.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLabelChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onEnabledChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onSubtitleChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
          // BR.item binds the ItemDescriptor and BR.viewModel binds the view model; any other id
          // returns false.
          if (BR.item == variableId) {
            setChoiceListener((pl.fenrira.core.ui.interfaces.ItemDescriptor) variable);
        }
        else if (BR.viewModel == variableId) {
            setChoiceData((app.feature.FeatureValueViewModel) variable);
        }
        else {
            variableSet = false;
        }
          return variableSet;
    }

    @Override
    public void setChoiceListener(pl.fenrira.core.ui.interfaces.ItemDescriptor ChoiceListener) {
        this.choiceListener = ChoiceListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setChoiceData(app.feature.FeatureValueViewModel ChoiceData) {
        this.choiceData = ChoiceData;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        pl.fenrira.core.ui.interfaces.ItemDescriptor choiceListener = this.choiceListener;
        app.feature.FeatureValueViewModel choiceData = this.choiceData;
        boolean checkedGetValueBooleanBoolean1 = false;
        boolean enabledLiveGetValueBooleanBoolean1;
        java.lang.String choiceListenerTitleChoiceDataDetail;
        java.lang.String textLiveGetValue;

        // 0x3f covers every bit. When no bit is set, all values keep their defaults and no view is
        // touched.
        if ((dirtyFlags & 0x3fL) != 0) {

            // The enabled state is reread when slot 0 changes, the view model changes, or on a
            // full refresh. A missing LiveData or a null value unboxes to false.
            if ((dirtyFlags & 0x31L) != 0) {
                    LiveData enabledLive;
                    if (choiceData != null) {
                            enabledLive = choiceData.getEnabledLive();
                    } else {
                            enabledLive = null;
                    }
                    updateLiveDataRegistration(0, enabledLive);
                    enabledLiveGetValueBooleanBoolean1 = safeUnbox(enabledLive != null ? (java.lang.Boolean) enabledLive.getValue() : null);
            } else {
                    enabledLiveGetValueBooleanBoolean1 = false;
            }

            // The hint needs both variables (0x8 | 0x10 | 0x20). With no ItemDescriptor the hint
            // is null, while a null view model still calls getTitle with a null detail.
            if ((dirtyFlags & 0x38L) != 0) {
                    Feature.Detail choiceDataDetail = choiceData != null ? choiceData.getFeature() : null;
                    if (choiceListener != null) {
                            choiceListenerTitleChoiceDataDetail = choiceListener.getTitle(choiceDataDetail);
                    } else {
                            choiceListenerTitleChoiceDataDetail = null;
                    }
            } else {
                    choiceListenerTitleChoiceDataDetail = null;
            }

            // checkedGetValueBooleanBoolean1 has no else branch because it is only written to the
            // view under the same mask 0x32.
            if ((dirtyFlags & 0x32L) != 0) {
                    LiveData _anyLoadingLive;
                    if (choiceData != null) {
                            _anyLoadingLive = choiceData.getLoadingLive();
                    } else {
                            _anyLoadingLive = null;
                    }
                    updateLiveDataRegistration(1, _anyLoadingLive);
                    checkedGetValueBooleanBoolean1 = safeUnbox(_anyLoadingLive != null ? (java.lang.Boolean) _anyLoadingLive.getValue() : null);
            }

            // When this mask misses, textLiveGetValue is null, but the setText below is skipped
            // under the same mask, so the input keeps its text.
            if ((dirtyFlags & 0x34L) != 0) {
                    LiveData _anyTextLive;
                    if (choiceData != null) {
                            _anyTextLive = choiceData.getTextLive();
                    } else {
                            _anyTextLive = null;
                    }
                    updateLiveDataRegistration(2, _anyTextLive);
                    if (_anyTextLive != null) {
                            textLiveGetValue = ((java.lang.String) (_anyTextLive.getValue()));
                    } else {
                            textLiveGetValue = null;
                    }
            } else {
                    textLiveGetValue = null;
            }
        } else {
            choiceListenerTitleChoiceDataDetail = null;
            textLiveGetValue = null;
            enabledLiveGetValueBooleanBoolean1 = false;
        }
        // Each write uses exactly the mask that computed its value, so a default from a skipped
        // branch never reaches a view.
        if ((dirtyFlags & 0x32L) != 0) {
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, checkedGetValueBooleanBoolean1);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                // The radio button's visibility follows the enabled LiveData through
                // setVisibleOrGone; setEnabled is not called.
                app.ui.bindings.ViewBindings.setVisibleOrGone(this.radioButton, enabledLiveGetValueBooleanBoolean1);
            }
        if ((dirtyFlags & 0x20L) != 0) {
                // The inverse listeners are attached once per full refresh. The null arguments
                // attach no plain checked-change listener and no before, on or after text
                // callbacks.
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.radioButton, null, checkedListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.choiceInput, null, null, null, textListener);
            }
        if ((dirtyFlags & 0x38L) != 0) {
                // The hint comes from choiceListener.getTitle and is recomputed when either
                // variable changes.
                this.choiceInput.setHint(choiceListenerTitleChoiceDataDetail);
        }
        if ((dirtyFlags & 0x34L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.choiceInput, textLiveGetValue);
        }
    }
}
