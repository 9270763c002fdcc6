/*
 * Binds a FeatureDetailViewModel to a text input beside a list. The input's hint, visibility and
 * text follow three observables on the view model, and edits flow back into its selected-key flow.
 * Observed slot 0 is the hint LiveData, slot 1 the extended LiveData and slot 2 the selected-key
 * MutableStateFlow; their changes set dirty bits 0x1, 0x2 and 0x4, a new view model sets 0x8 and
 * invalidateAll sets 0x10. executeBindings reads each observable only when its own bit, the view
 * model bit or the full bit is set. LiveData and StateFlow observation through these registrations
 * needs a lifecycle owner set on the binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import app.feature.FeatureDetailViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ListInputBinding extends FeatureSelectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.list, 2);
    }

    private final LinearLayoutCompat rootLayout;
    private long dirtyFlags;

    public ListInputBinding(DataBindingComponent bindingComponent, View rootView) {
        // Three slots: the root layout and the input by tag, and the RecyclerView by id in slot 2.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 3, sIncludes, sViewsWithIds));
    }

    private ListInputBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Three observed slots, matching the cases in onFieldChange.
        super(bindingComponent, rootView, 3
                , (RecyclerView) bindings[2]
                , (TextInputEditText) bindings[1]
        );

        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.input.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 matches every mask, so the first pass reads all three observables; it is also
            // the only bit that installs the text watcher.
            this.dirtyFlags = 16;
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
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        if (BindingVariables.viewModel == variableId) {
            setViewModel((FeatureDetailViewModel) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setViewModel(FeatureDetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHint((LiveData) object, fieldId);
            case 1 :
                return onChangeExtended((LiveData) object, fieldId);
            case 2 :
                return onChangeText((MutableStateFlow) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHint(LiveData hint, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExtended(LiveData extended, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeText(MutableStateFlow text, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeatureDetailViewModel viewModel = this.viewModel;
        String hintGetValue = null;
        String textGetValue = null;
        boolean extendedValue = false;
        MutableStateFlow text = null;
        LiveData hint = null;
        Boolean extendedGetValue = null;
        LiveData extended = null;
        if ((dirtyFlags & 0x1fL) != 0) {
            // Mask 0x19 combines the hint bit with the view model and full bits; the same pattern
            // gives 0x1a for extended and 0x1c for the text.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    hint = viewModel.getHint();
                }
                // Registering here, even with null, moves slot 0 onto the current view model's
                // LiveData, so a replaced view model's hint stops triggering rebinds.
                updateLiveDataRegistration(0, hint);

                if (hint != null) {
                    hintGetValue = (String) hint.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    extended = viewModel.getExtended();
                }
                updateLiveDataRegistration(1, extended);

                if (extended != null) {
                    extendedGetValue = (Boolean) extended.getValue();
                }

                // safeUnbox turns a missing or null value into false, so the input stays gone
                // until extended holds true.
                extendedValue = ViewDataBinding.safeUnbox(extendedGetValue);
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    text = viewModel.getSelectedKey();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, text);

                if (text != null) {
                    textGetValue = (String) text.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.input.setHint(hintGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // TextViewBindingAdapter.setText leaves the view untouched when the text is already
            // equal. A user edit written back into the flow therefore comes back as the same text
            // and does not reset the cursor or loop.
            TextViewBindingAdapter.setText(this.input, textGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ViewBindings.setVisibleOrGone(this.input, extendedValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Installed once on the full pass; after that each text change runs inputWatcher.
            TextViewBindingAdapter.setTextWatcher(this.input, null, null, null, inputWatcher);
        }
    }

    // Writes the edited text back into the view model's selected key.
    private InverseBindingListener inputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // With no view model or no flow the edit is dropped. Otherwise setValue changes the
            // flow, which sets bit 0x4 and rebinds the same text.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(input);
            FeatureDetailViewModel viewModel = ListInputBinding.this.viewModel;
            if (viewModel != null) {
                MutableStateFlow viewModelSelectedKey = viewModel.getSelectedKey();
                if (viewModelSelectedKey != null) {
                    viewModelSelectedKey.setValue(callbackArg_0);
                }
            }
        }
    };
}
