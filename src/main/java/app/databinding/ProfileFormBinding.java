/*
 * Binds a profile form to a UserDataViewModel: two name inputs, a text built from the gender
 * value, a formatted rating summary, a save button state and three click actions. A bit mask
 * records what changed: setViewModel ORs in 0x40, each observed LiveData sets its own bit through
 * onFieldChange, and invalidateAll sets 0x80. executeBindings snapshots and clears the mask under
 * the lock, re-reads and re-registers only the LiveData whose bit, 0x40 or 0x80 is set, and writes
 * the matching views. Text typed into the two inputs flows back into the view model through the
 * inverse listeners, and clicks reach onClick through ClickHandler ids 1 to 3.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import callback.ClickHandler;

public class ProfileFormBinding extends DatePickerFormBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        // Keys are view ids and values are slots in the array mapBindings fills; these views carry
        // no binding expressions and are found by id, while slots 0 to 7 hold the views that do
        // carry bindings.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(ResourceIds.header, 8);
        VIEWS_WITH_IDS.put(ResourceIds.title_first_name, 9);
        VIEWS_WITH_IDS.put(ResourceIds.title_last_name, 10);
        VIEWS_WITH_IDS.put(ResourceIds.title_birthdate, 11);
        VIEWS_WITH_IDS.put(ResourceIds.picker_birthdate, 12);
        VIEWS_WITH_IDS.put(ResourceIds.title_gender, 13);
        VIEWS_WITH_IDS.put(ResourceIds.title_average, 14);
        VIEWS_WITH_IDS.put(ResourceIds.flow_average, 15);
        VIEWS_WITH_IDS.put(ResourceIds.flow_main, 16);
    }
    // views
    private final NestedScrollView scrollView;
    private final AppCompatImageView backButton;
    // listeners
    private final android.view.View.OnClickListener averageClickListener;
    private final android.view.View.OnClickListener birthdateClickListener;
    private final android.view.View.OnClickListener avatarClickListener;
    // androidx.databinding.InverseBindingListener
    private androidx.databinding.InverseBindingListener firstNameListener = new androidx.databinding.InverseBindingListener() {
        // Installed on startValueInput by setTextWatcher in executeBindings; on each text change
        // it writes the current text into viewModel.getFirstName(), doing nothing when the view
        // model or that field is null. The write fires slot 2, sets 0x4, and the next pass writes
        // the same text back, which TextViewBindingAdapter.setText skips when the text is
        // unchanged, so the round trip does not reset the field.
        @Override
        public void onChange() {
            // Inverse of viewModel.firstName
            //         is viewModel.getFirstName().setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(startValueInput);
            // localize variables for thread safety
            // viewModel.firstName
            pl.fenrira.core.utils.PersistedLiveData viewModelFirstName = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getFirstName().setValue((java.lang.String) callbackArg_0)
            java.lang.Object viewModelGetFirstNameSetValueCallbackArg0ToViewModelFirstName = callbackArg_0;
            // viewModel
            app.feature.UserDataViewModel viewModel = ProfileFormBinding.this.viewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // The view model is read once into a local, so a concurrent setViewModel cannot swap
            // it between the null check and the call.
            if (viewModelJavaLangObjectNull) {
                // viewModel.firstName
                viewModelFirstName = viewModel.getFirstName();
                if (viewModelFirstName != null) {
                    // viewModel.getFirstName().setValue((java.lang.String) callbackArg_0)
                    viewModelFirstName.setValue(((java.lang.String) (viewModelGetFirstNameSetValueCallbackArg0ToViewModelFirstName)));
                }
            }

        }
    };
    /**
     * Same round trip for endValueInput and viewModel.getLastNameField(); the write comes back
     * through slot 0 as bit 0x1.
     */
    private androidx.databinding.InverseBindingListener lastNameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.lastName
            //         is viewModel.getLastNameField().setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(endValueInput);
            // localize variables for thread safety
            // viewModel.lastName
            pl.fenrira.core.utils.PersistedLiveData viewModelLastName = null;
            // viewModel
            app.feature.UserDataViewModel viewModel = ProfileFormBinding.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getLastNameField().setValue((java.lang.String) callbackArg_0)
            java.lang.Object viewModelGetLastNameSetValueCallbackArg0ToViewModelLastName = callbackArg_0;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                // viewModel.lastName
                viewModelLastName = viewModel.getLastNameField();
                if (viewModelLastName != null) {
                    // viewModel.getLastNameField().setValue((java.lang.String) callbackArg_0)
                    viewModelLastName.setValue(((java.lang.String) (viewModelGetLastNameSetValueCallbackArg0ToViewModelLastName)));
                }
            }

        }
    };

    public ProfileFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 is the size of the bindings array, slots 0 to 16, the highest being flow_main at 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, INCLUDES, VIEWS_WITH_IDS));
    }
    private ProfileFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots tracked by updateLiveDataRegistration and dispatched
        // by onFieldChange, ids 0 to 5.
        super(bindingComponent, root, 6
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[15]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (pl.fenrira.core.ui.views.DatePickerView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            );
        // Clearing the tags on views that were found through their binding tags keeps them from
        // being matched again as binding markers.
        this.titleView.setTag(null);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        this.startValueInput.setTag(null);
        this.startValueError.setTag(null);
        this.endValueInput.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.backButton = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
        this.backButton.setTag(null);
        // setRootTag ties the root view to this binding so the binding can be looked up from the
        // view later.
        setRootTag(root);
        // listeners
        this.averageClickListener = new ClickHandler(this, 2);
        // Each ClickHandler forwards a click to onClick with its fixed id; executeBindings puts id
        // 2 on positiveButton, id 1 on negativeButton and id 3 on backButton, and those ids decide
        // which view model method runs.
        this.birthdateClickListener = new ClickHandler(this, 3);
        this.avatarClickListener = new ClickHandler(this, 1);
        // Sets only 0x80. Every read mask (0xc1, 0xc2, 0xc4, 0xc8, 0xf0) contains 0x80, so the
        // first pass reads all six LiveData, writes every bound view and also attaches the
        // listeners and text watchers, which only 0x80 triggers.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false and changes nothing.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((app.feature.UserDataViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(app.feature.UserDataViewModel ViewModel) {
        // ORs in 0x40 so bits already pending are kept. Every read mask contains 0x40, so the next
        // pass resolves all six LiveData from the new model, and updateLiveDataRegistration moves
        // each slot's observer off the old model's objects.
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 getLastNameField(), 1
        // getGender(), 2 getFirstName(), 3 getStateData(), 4 getAvg(), 5 getDecisionCount().
        // Returning true makes ViewDataBinding schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLastNameText((pl.fenrira.core.utils.PersistedLiveData) object, fieldId);
            case 1 :
                return onChangeBirthdateLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeFirstNameText((pl.fenrira.core.utils.PersistedLiveData) object, fieldId);
            case 3 :
                return onChangeAvatarLiveData((androidx.lifecycle.LiveData) object, fieldId);
            case 4 :
                return onChangeAverageLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5 :
                return onChangeAverageCountLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 4 sets 0x10, which only the 0xf0 mask reads, so just the rating text is rebuilt.
     */
    private boolean onChangeAverageLiveData(androidx.lifecycle.MutableLiveData AverageLiveData, int fieldId) {
        // A LiveData change arrives with fieldId BindingVariables._all; any other id returns false
        // and requests no rebind, a pattern every onChange method below follows.
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 sets 0x20, also inside 0xf0, so average and count are always re-read together and fed
     * to one format call.
     */
    private boolean onChangeAverageCountLiveData(androidx.lifecycle.MutableLiveData AverageCountLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 sets 0x4, so only startValueInput is rewritten.
     */
    private boolean onChangeFirstNameText(pl.fenrira.core.utils.PersistedLiveData firstNameText, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, holding getGender(), sets 0x2, so only the text in startValueError is rebuilt.
     */
    private boolean onChangeBirthdateLiveData(androidx.lifecycle.MutableLiveData BirthdateLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0 sets 0x1, so only endValueInput is rewritten.
     */
    private boolean onChangeLastNameText(pl.fenrira.core.utils.PersistedLiveData lastNameText, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, holding getStateData(), sets 0x8, which drives the negativeButton save state.
     */
    private boolean onChangeAvatarLiveData(androidx.lifecycle.LiveData AvatarLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock, so changes arriving during this pass set
        // fresh bits and cause another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        app.feature.UserDataViewModel viewModel = this.viewModel;
        // viewModel.lastName
        pl.fenrira.core.utils.PersistedLiveData viewModelLastName = null;
        // viewModel.gender
        androidx.lifecycle.LiveData<pl.fenrira.core.ui.interfaces.TextProvider> viewModelGender = null;
        // viewModel.firstName
        pl.fenrira.core.utils.PersistedLiveData viewModelFirstName = null;
        // viewModel.state.value
        pl.fenrira.core.models.SaveState stateDataValue = null;
        // viewModel.avg
        androidx.lifecycle.LiveData<java.lang.Float> viewModelAvg = null;
        // viewModel.decisionCount
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelDecisionCount = null;
        // viewModel.state
        androidx.lifecycle.LiveData<pl.fenrira.core.models.SaveState> stateDataValue1 = null;
        // viewModel.gender.value
        pl.fenrira.core.ui.interfaces.TextProvider genderValue = null;
        // viewModel.firstName.value
        java.lang.String firstNameValue = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.lastName.value
        java.lang.String lastNameValue = null;
        // viewModel.gender.value != null
        boolean genderValueJavaLangObjectNull = false;
        // viewModel.avg.value
        java.lang.Float avgValue = null;
        // viewModel.gender.value.getText(root.getContext())
        java.lang.CharSequence genderValueGetTextTitleViewTextInputEditTextGetContext = null;
        // viewModel.decisionCount.value
        java.lang.Integer decisionCountValue = null;
        // "" + viewModel.gender.value.getText(root.getContext())
        java.lang.String genderValueGetTextTitleViewTextInputEditTextGetContextEmptyString = null;
        // titleView.getResources().getString(StringRes.decision_average, viewModel.avg.value, viewModel.decisionCount.value)
        java.lang.String titleViewTextInputEditTextGetResourcesGetStringStringResDecisionAverageViewModelAvgValueViewModelDecisionCountValue = null;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // 0xff is the union of all eight flag bits; with none set no LiveData is read.
        if ((dirtyFlags & 0xffL) != 0) {


            // Each read block runs when its own LiveData bit, 0x40 or 0x80 is set: 0xc1 lastName,
            // 0xc2 gender, 0xc4 firstName, 0xc8 state, and 0xf0 for avg and decisionCount
            // together.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.lastName
                        viewModelLastName = viewModel.getLastNameField();
                    }
                    // Called even with a null view model, passing null, which removes whatever
                    // observer slot 0 held for an earlier model.
                    updateLiveDataRegistration(0, viewModelLastName);


                    if (viewModelLastName != null) {
                        // read viewModel.lastName.value
                        lastNameValue = (java.lang.String) viewModelLastName.getValue();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.gender
                        viewModelGender = viewModel.getGender();
                    }
                    updateLiveDataRegistration(1, viewModelGender);


                    // The TextProvider resolves its text against the root view's Context; when
                    // gender or its value is null, Java string concatenation turns the null into
                    // the text "null", and that is what startValueError shows.
                    if (viewModelGender != null) {
                        // read viewModel.gender.value
                        genderValue = viewModelGender.getValue();
                    }


                    // read viewModel.gender.value != null
                    genderValueJavaLangObjectNull = (genderValue) != (null);
                // read viewModel.gender.value != null ? viewModel.gender.value.getText(root.getContext()) : null
                genderValueGetTextTitleViewTextInputEditTextGetContext = ((genderValueJavaLangObjectNull) ? (genderValue.getText(getRoot().getContext())) : (null));


                    // read "" + (viewModel.gender.value != null ? viewModel.gender.value.getText(root.getContext()) : null)
                    genderValueGetTextTitleViewTextInputEditTextGetContextEmptyString = ("" + genderValueGetTextTitleViewTextInputEditTextGetContext);
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.firstName
                        viewModelFirstName = viewModel.getFirstName();
                    }
                    updateLiveDataRegistration(2, viewModelFirstName);


                    if (viewModelFirstName != null) {
                        // read viewModel.firstName.value
                        firstNameValue = (java.lang.String) viewModelFirstName.getValue();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.state
                        stateDataValue1 = viewModel.getStateData();
                    }
                    updateLiveDataRegistration(3, stateDataValue1);


                    if (stateDataValue1 != null) {
                        // read viewModel.state.value
                        stateDataValue = stateDataValue1.getValue();
                    }
            }
            // Average and count are fetched and registered as a pair, so a change to either (0x10
            // or 0x20) rebuilds the single formatted string from both current values.
            if ((dirtyFlags & 0xf0L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.avg
                        viewModelAvg = viewModel.getAvg();
                        // read viewModel.decisionCount
                        viewModelDecisionCount = viewModel.getDecisionCount();
                    }
                    updateLiveDataRegistration(4, viewModelAvg);
                    updateLiveDataRegistration(5, viewModelDecisionCount);


                    // Missing LiveData or values leave avgValue and decisionCountValue null, and
                    // they are passed to getString as they are.
                    if (viewModelAvg != null) {
                        // read viewModel.avg.value
                        avgValue = viewModelAvg.getValue();
                    }
                    if (viewModelDecisionCount != null) {
                        // read viewModel.decisionCount.value
                        decisionCountValue = viewModelDecisionCount.getValue();
                    }


                    // read titleView.getResources().getString(StringRes.decision_average, viewModel.avg.value, viewModel.decisionCount.value)
                    titleViewTextInputEditTextGetResourcesGetStringStringResDecisionAverageViewModelAvgValueViewModelDecisionCountValue = titleView.getResources().getString(StringRes.decision_average, avgValue, decisionCountValue);
            }
        }
        // The rating text is written only under 0xf0, that is 0x10, 0x20, 0x40 or 0x80; name
        // changes never touch it.
        if ((dirtyFlags & 0xf0L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, titleViewTextInputEditTextGetResourcesGetStringStringResDecisionAverageViewModelAvgValueViewModelDecisionCountValue);
        }
        // Listeners and watchers depend on no variable, so they are attached only on the
        // invalidate pass; the click listeners read viewModel when a click happens, not here.
        if ((dirtyFlags & 0x80L) != 0) {

            this.positiveButton.setOnClickListener(averageClickListener);
            this.negativeButton.setOnClickListener(avatarClickListener);
            // The last argument is the inverse listener, so text changes from this point on are
            // pushed back to the view model.
            TextViewBindingAdapter.setTextWatcher(this.startValueInput, null, null, null, firstNameListener);
            TextViewBindingAdapter.setTextWatcher(this.endValueInput, null, null, null, lastNameListener);
            this.backButton.setOnClickListener(birthdateClickListener);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Runs on 0x8, 0x40 or 0x80, passing the two string resources, the latest SaveState
            // (null when the model or its state is missing) and 250L to
            // SaveStateBindings.bindButtonState.
            app.ui.bindings.SaveStateBindings.bindButtonState(this.negativeButton, negativeButton.getResources().getString(StringRes.change_appearance_save), negativeButton.getResources().getString(StringRes.change_appearance_saving), stateDataValue, 250L);
        }
        // Each view write uses the same mask as its read block, so a view is touched only when the
        // value feeding it was re-read in this pass.
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.startValueInput, firstNameValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            TextViewBindingAdapter.setText(this.startValueError, genderValueGetTextTitleViewTextInputEditTextGetContextEmptyString);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.endValueInput, lastNameValue);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // viewModel
                app.feature.UserDataViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.saveAll()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.saveAll();
                }
                break;
            }
            case 2: {
                // viewModel
                app.feature.UserDataViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.clearRating()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.clearRating();
                }
                break;
            }
            case 3: {
                // viewModel
                app.feature.UserDataViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.goBack()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.goBack();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.lastName
        flag 1 (0x2L): viewModel.gender
        flag 2 (0x4L): viewModel.firstName
        flag 3 (0x8L): viewModel.state
        flag 4 (0x10L): viewModel.avg
        flag 5 (0x20L): viewModel.decisionCount
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
