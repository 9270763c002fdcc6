/*
 * Two-way binds a phone number form inside a scroll view to a RegisterViewModel2. The edit text
 * shows the model's phone number flow, the inverse listener writes each user edit back into that
 * flow, and button clicks reach onClick through ClickHandler. Three dirty bits drive
 * executeBindings: 0x1 when the observed flow emits, 0x2 when a new model is set, and 0x4 for the
 * full invalidation that also attaches the listeners.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import callback.ClickHandler;
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2;
import pl.fenrira.core.ui.views.StateSpinner;
import pl.fenrira.core.utils.StartedStateFlow;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class RegisterPhoneFormBinding extends RegisterBaseBinding implements ClickHandler.Listener {
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		// Maps ids to slots in the mapBindings array. Slots 1 and 2, the edit text and the action
		// button, are absent because they are located by their binding tags, which the constructor
		// then clears.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ResourceIds.flow_input_area, 3);
		sViewsWithIds.put(ResourceIds.area_label, 4);
		sViewsWithIds.put(ResourceIds.area_value, 5);
		sViewsWithIds.put(ResourceIds.flow_input_phone_number, 6);
		sViewsWithIds.put(ResourceIds.phone_number_label, 7);
		sViewsWithIds.put(ResourceIds.phone_number_error, 8);
		sViewsWithIds.put(ResourceIds.flow_inputs, 9);
		sViewsWithIds.put(ResourceIds.header_package, 10);
		sViewsWithIds.put(ResourceIds.list, 11);
		sViewsWithIds.put(ResourceIds.footer, 12);
	}

	private final ScrollView scrollView;
	private final View.OnClickListener clickListener;
	/**
	 * After each edit, copies the edit text's current string into the phone number flow. If there
	 * is no model or no flow, the edit is not stored anywhere.
	 */
	private InverseBindingListener viewModelCallback =
		new InverseBindingListener() {
			@Override
			public void onChange() {
				String propValue = TextViewBindingAdapter.getTextString(inputEditText);
				RegisterViewModel2 viewModelObject = viewModel;
				if (viewModelObject != null) {
					StartedStateFlow phoneNumber = viewModelObject.getPhoneNumberState();
					if (phoneNumber != null) {
						phoneNumber.setValue(propValue);
					}
				}
			}
		};
	private long dirtyFlags = -1;

	public RegisterPhoneFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
	}

	private RegisterPhoneFormBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// Declares one local field: id 0 is the phone number flow, which executeBindings registers
		// and onFieldChange reports.
		super(bindingComponent, root, 1
			, (AppCompatTextView) bindings[4]
			, (StateSpinner) bindings[5]
			, (Flow) bindings[3]
			, (Flow) bindings[6]
			, (Flow) bindings[9]
			, (AppCompatTextView) bindings[12]
			, (AppCompatTextView) bindings[10]
			, (RecyclerView) bindings[11]
			, (AppCompatButton) bindings[2]
			, (AppCompatTextView) bindings[8]
			, (AppCompatTextView) bindings[7]
			, (AppCompatEditText) bindings[1]
			);
		this.scrollView = (ScrollView) bindings[0];
		this.scrollView.setTag(null);
		this.actionButton.setTag(null);
		this.inputEditText.setTag(null);
		setRootTag(root);
		// listeners
		this.clickListener = new ClickHandler(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x4L;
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
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0 :
			return onViewModelChanged((StartedStateFlow) object, fieldId);
		}
		return false;
	}
	private boolean onViewModelChanged(StartedStateFlow viewModel, int fieldId) {
		// Only a whole-object change (_all) marks bit 0x1. Any other field id leaves the flags
		// alone and returns false.
		if (fieldId == BindingVariables._all) {
			synchronized(this) {
					dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void setViewModel(@Nullable RegisterViewModel2 viewModel) {
		this.viewModel = viewModel;
		synchronized(this) {
			// Bit 0x2 makes the next pass fetch the new model's flow, move the field-0
			// registration to it and refresh the text, without reattaching the listeners.
			dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(app.resources.BindingVariables.viewModel);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		// Any id other than viewModel returns false and stores nothing.
		if (app.resources.BindingVariables.viewModel == variableId) {
			setViewModel((RegisterViewModel2) variable);
		}
		else {
			variableSet = false;
			}
		return variableSet;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Takes a snapshot of the flags and clears them under the lock, so a change that
			// arrives mid-update sets fresh bits for the next pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		String phoneNumberStateGet = null;
		StartedStateFlow phoneNumberState = null;
		RegisterViewModel2 viewModel = this.viewModel;
		// Any of the three bits refreshes the flow. For example, after setViewModel the flags are
		// 0x2, and 0x2 & 0x7 = 0x2, so the text is updated while the 0x4 listener block is
		// skipped.
		long dirtyFlags0 = dirtyFlags & 0x7L;
		if (dirtyFlags0 != 0) {
			if (viewModel != null) {
				phoneNumberState = viewModel.getPhoneNumberState();
			}
			// This is called even with a null flow, so switching to a model without one stops
			// observing the previous flow.
			ViewDataBindingKtx.updateStateFlowRegistration(this, 0, phoneNumberState);
			if (phoneNumberState != null) {
				phoneNumberStateGet = (String) phoneNumberState.getValue();
			}
		}
		if ((dirtyFlags & 0x4L) != 0) {
			this.actionButton.setOnClickListener(this.clickListener);
			// No before, on or after callbacks are passed, only the inverse listener, so each edit
			// triggers viewModelCallback.
			TextViewBindingAdapter.setTextWatcher(inputEditText, null, null, null, viewModelCallback);
		}
		if (dirtyFlags0 != 0) {
			TextViewBindingAdapter.setText(this.inputEditText, phoneNumberStateGet);
		}
	}
	// Listener Stub Implementations
	public final void onClick(int sourceId, View callbackArg_0){
				// Runs on clicks routed by ClickHandler with source id 1. Both arguments go
				// unused, and when a model is set it calls getPhoneNumber on it.
				RegisterViewModel2 viewModel = this.viewModel;
				if (viewModel != null) {
							viewModel.getPhoneNumber();
				}
	}
}
