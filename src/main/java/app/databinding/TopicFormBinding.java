/*
 * Binds a report form, shown inside a ViewAnimator, to a ReportUserViewModel held in selectedItem.
 * Three StateFlows are observed: the reason text in slot 0 (bit 0x1), the save state in slot 1
 * (0x2) and the subject in slot 2 (0x4). Bit 0x8 marks a new view model and 0x10 a full refresh.
 * The reason flows both ways: into inputText by setText, and back out through inputListener.
 * executeBindings enables cancelButton only when a reason is typed and a subject is chosen, and
 * switches the animator to child 1 once saving succeeds.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import app.resources.BR;
import app.resources.R;
import app.ui.bindings.ViewBindings;
import menu.LabeledItem;
import pl.fenrira.core.models.SaveState;

public class TopicFormBinding extends SettingsFormBinding2 {

    private static final ViewDataBinding.IncludedLayouts includeBindings = null;
    /**
     * Slots 3 to 10 are found by these ids. Slots 0 to 2 are not listed: they hold the
     * ViewAnimator root and two bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.subject, 4);
        sViewsWithIds.put(R.id.subject_text, 5);
        sViewsWithIds.put(R.id.subject_input, 6);
        sViewsWithIds.put(R.id.description, 7);
        sViewsWithIds.put(R.id.description_text, 8);
        sViewsWithIds.put(R.id.flow_buttons, 9);
        sViewsWithIds.put(R.id.btn_cancel, 10);
    }
    private final android.widget.ViewAnimator viewAnimator;
    /**
     * Runs on each edit of inputText, through the watcher attached on a full refresh. With no view
     * model, or no reason flow, the text is dropped.
     */
    private InverseBindingListener inputListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the typed text back to the view model's reason
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputText);
            app.solnotix.ReportUserViewModel _all = selectedItem;
            kotlinx.coroutines.flow.MutableStateFlow _allReason = null;
            if (_all != null) {

                _allReason = _all.getReason();

                if (_allReason != null) {
                    // Setting the flow triggers slot 0 and a setText with the same string, which
                    // TextViewBindingAdapter.setText skips, so the loop ends.
                    _allReason.setValue(callbackArg_0);
                }
            }
        }
    };
    private long mDirtyFlags = -1L;
    public TopicFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includeBindings, sViewsWithIds));
    }
    private TopicFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 matches the three updateStateFlowRegistration slots used in
        // executeBindings.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.cancelButton.setTag(null);
        this.inputText.setTag(null);
        this.viewAnimator = (android.widget.ViewAnimator) bindings[0];
        this.viewAnimator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Slot 0 is the reason flow; a whole-value change sets bit 0x1.
     */
    private boolean onTitleChanged(kotlinx.coroutines.flow.MutableStateFlow _allReason, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 is the save-state flow; a whole-value change sets bit 0x2.
     */
    private boolean onStateChanged(kotlinx.coroutines.flow.StateFlow _allState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 is the subject flow; a whole-value change sets bit 0x4.
     */
    private boolean onResultChanged(kotlinx.coroutines.flow.StateFlow _allSubjectFlow, int fieldId) {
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
                // 0x10 lies inside every mask in executeBindings, and it is the only bit that
                // attaches inputListener.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
            case 1 :
                return onStateChanged((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 2 :
                return onResultChanged((kotlinx.coroutines.flow.StateFlow) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
          // Only BR.viewModel is accepted; it stores the view model through setSelection.
          if (BR.viewModel == variableId) {
            setSelection((app.solnotix.ReportUserViewModel) variable);
        }
        else {
            variableSet = false;
        }
          return variableSet;
    }

    @Override
    public void setSelection(app.solnotix.ReportUserViewModel Selection) {
        this.selectedItem = Selection;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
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
        app.solnotix.ReportUserViewModel selectedItem = this.selectedItem;
        // Starts true and is cleared below when the subject flow is not read or holds null.
        boolean subjectSelected = true;
        java.lang.String reasonValue;
        boolean hasReason;
        // index of the animator child to show: 1 once saving has succeeded
        int savedChild;

        // 0x1f covers the five bits set from outside; bits 0x20 to 0x100 are only set inside this
        // pass.
        if ((dirtyFlags & 0x1fL) != 0) {

                // Mask 0x1d includes the subject bit 0x4, so a subject change also reruns this
                // block and recomputes hasReason.
                if ((dirtyFlags & 0x1dL) != 0) {
                    kotlinx.coroutines.flow.MutableStateFlow reason;
                    if (selectedItem != null) {
                            reason = selectedItem.getReason();
                    } else {
                            reason = null;
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 0, reason);
                    if (reason != null) {
                            reasonValue = ((java.lang.String) (reason.getValue()));
                    } else {
                            reasonValue = null;
                    }
                    // Empty and null reasons both give false; a reason of "a" has length 1 and
                    // gives true.
                    hasReason = (reasonValue != null ? reasonValue.length() : 0) > 0;
                    if((dirtyFlags & 0x1dL) != 0) {
                            if(hasReason) {
                                    // Bit 0x40 is local to this pass: it makes the subject flow
                                    // below be read and registered only while a reason is present.
                                    dirtyFlags |= 0x40L;
                            }
                            else {
                                    dirtyFlags |= 0x20L;
                            }
                    }
                } else {
                    hasReason = false;
                    reasonValue = null;
                }

                if ((dirtyFlags & 0x1aL) != 0) {
                        kotlinx.coroutines.flow.StateFlow state;
                        if (selectedItem != null) {
                                state = selectedItem.getState();
                        } else {
                                state = null;
                        }
                        ViewDataBindingKtx.updateStateFlowRegistration(this, 1, state);
                        // Only a SaveState.Success value selects child 1. Any other state, a null
                        // value or a null view model selects child 0.
                        savedChild = (state != null ? (SaveState) state.getValue() : null) instanceof SaveState.Success ? 1 : 0;
                        if(( (dirtyFlags & 0x1aL) != 0)) {
                                if(savedChild != 0) {
                                        dirtyFlags |= 0x100L;
                                }
                                else {
                                        dirtyFlags |= 0x80L;
                                }
                        }
                } else {
                        savedChild = 0;
                }
        } else {
                savedChild = 0;
                reasonValue = null;
                hasReason = false;
        }

        // Without a reason, the subject flow is not read and subjectSelected becomes false.
        if ((dirtyFlags & 0x40L) != 0) {
                kotlinx.coroutines.flow.StateFlow subjectFlow;
                if (selectedItem != null) {
                        subjectFlow = selectedItem.getSubjectFlow();
                } else {
                        subjectFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, subjectFlow);
                LabeledItem subjectValue = subjectFlow != null ? (LabeledItem) subjectFlow.getValue() : null;
                if (subjectValue == null) {
                        subjectSelected = false;
                }
        }
        else {
                subjectSelected = false;
        }
        boolean submitEnabled;
        if ((dirtyFlags & 0x1dL) != 0) {
                // Example: reason "spam" with a chosen subject gives true; an empty reason gives
                // false whatever the subject.
                submitEnabled = hasReason ? subjectSelected : false;
        } else {
                submitEnabled = false;
        }
        if ((dirtyFlags & 0x1dL) != 0) {
                // Written under mask 0x1d, so choosing or clearing a subject updates the button as
                // well.
                this.cancelButton.setClickable(submitEnabled);
                this.cancelButton.setEnabled(submitEnabled);
        }
        if ((dirtyFlags & 0x19L) != 0) {
                // Mask 0x19 leaves out the subject bit, so choosing a subject never rewrites the
                // typed text.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputText, reasonValue);
        }
        if((dirtyFlags & 0x10L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputText, null, null, null, inputListener);
            }
        if ((dirtyFlags & 0x1aL) != 0) {
                // Switches without animation, and only under mask 0x1a, so reason edits never move
                // the animator.
                app.ui.bindings.ViewBindings.setDisplayedChildNoAnimation(this.viewAnimator, savedChild, null);
        }
    }
}
