/*
 * Connects an ActionsViewModel, kept in the inherited state field, to a layout with two text views
 * and three buttons inside a scroll view. Setting the state through setVariable or setState marks
 * bit 0x1 and requests a rebind, while invalidateAll, called at the end of the constructor, sets
 * bit 0x2. executeBindings takes and clears those bits under the lock. It attaches the click
 * listeners only on a full rebind and pushes texts and visibility on either bit. Each button's
 * ClickHandler carries a source id that onClick routes to one of the state's three click methods.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import app.solnotix.ActionsViewModel;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ActionButtonsBinding extends ScrollTextBinding
		implements ClickHandler.Listener {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds =
			new SparseIntArray();

	static {
		sViewsWithIds.put(
				ResourceIds.scrollview, 6);
	}

	@NonNull
	private final LinearLayoutCompat layoutRoot;
	@NonNull
	private final AppCompatButton firstButton;
	@NonNull
	private final AppCompatButton secondButton;

	@NonNull
	private final AppCompatButton thirdButton;
	@NonNull
	private final View.OnClickListener firstClickListener;
	@NonNull
	private final View.OnClickListener secondClickListener;
	@NonNull
	private final View.OnClickListener thirdClickListener;
	/**
	 * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
	 */
	private long mDirtyFlags = -1L;

	public ActionButtonsBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view) {
		// The layout holds 7 bound views: the root in slot 0, the text views in 1 and 2, the
		// buttons in 3 to 5 and the scroll view in 6.
		this(
				bindingComponent,
				view,
				ViewDataBinding.mapBindings(
						bindingComponent,
						view,
						7,
						sIncludes,
						sViewsWithIds));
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
			// Assigns instead of ORing; 0x2 still falls inside the 0x3 mask, so a full rebind also
			// refreshes every text.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are registered (the superclass gets a count of 0), so there is
		// nothing to react to here.
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		boolean variableSet = true;
		// Only the state variable is accepted; any other id returns false, and a value of another
		// type fails the cast.
		if (BindingVariables.state == variableId) {
			setState(
					(ActionsViewModel) value);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public final void onClick(int sourceId, View callbackView) {
		// Source ids match the ones given to each ClickHandler in the constructor; state is read
		// at click time, so a click made while it is null does nothing.
		switch (sourceId) {
		case 1: {
			final ActionsViewModel actionsVM = this.state;

			if (actionsVM != null) {
				actionsVM.onPrimaryClick(callbackView);
			}
			break;
		}
		case 2: {
			final ActionsViewModel actionsVM1 = this.state;

			if (actionsVM1 != null) {
				actionsVM1.onSecondaryClick(callbackView);
			}
			break;
		}
		case 3: {
			final ActionsViewModel actionsVM2 = this.state;

			if (actionsVM2 != null) {
				actionsVM2.onTertiaryClick(callbackView);
			}
			break;
		}
		}
	}

	@Override
	public void setState(@Nullable ActionsViewModel state) {
		this.state = state;
		synchronized (this) {
			// Bit 0x1 records a new state; the lock covers only the flag, and the notification and
			// rebind request run after it is released.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BindingVariables.state);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {

		long bits;
		// Copying and clearing under the lock means a change arriving during binding sets fresh
		// bits and schedules another pass instead of being lost.
		synchronized (this) {
			bits = mDirtyFlags;
			mDirtyFlags = 0;
		}
		final ActionsViewModel actions = this.state;

		CharSequence title = null;

		CharSequence body = null;

		CharSequence actionButton1Text = null;

		CharSequence actionButton2Text = null;

		CharSequence actionButton3Text = null;
		boolean hideButton1 = false;
		boolean hideButton2 = false;
		boolean hideButton3 = false;
		if ((bits & 0x3L) != 0) {
			if (actions != null) {
				title = actions.getTitle();

				actions.getPrimaryAction();
				actions.getTertiaryAction();
				body = actions.getMessage();

				actions.getSecondaryAction();
			}
		}
		// The listeners do not depend on the state, so they are attached only on a full rebind.
		if ((bits & 0x2L) != 0) {

			this.firstButton.setOnClickListener(this.firstClickListener);
			this.secondButton.setOnClickListener(this.secondClickListener);
			this.thirdButton.setOnClickListener(this.thirdClickListener);
		}
		if ((bits & 0x3L) != 0) {
			TextViewBindingAdapter.setText(
					this.firstButton, actionButton2Text);
			ViewBindings.setVisibleOrGone(this.firstButton, hideButton1);
			TextViewBindingAdapter.setText(
					this.secondButton, actionButton3Text);
			ViewBindings.setVisibleOrGone(this.secondButton, hideButton2);

			TextViewBindingAdapter.setText(
					this.thirdButton, actionButton1Text);
			ViewBindings.setVisibleOrGone(this.thirdButton, hideButton3);
			TextViewBindingAdapter.setText(this.titleText, title);
			TextViewBindingAdapter.setText(this.bodyText, body);
		}
	}

	private ActionButtonsBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view,
			@NonNull Object[] bindings) {
		super(
				bindingComponent,
				view,
				0,

				(NestedScrollView) bindings[6],

				(AppCompatTextView) bindings[2],

				(AppCompatTextView) bindings[1]);
		this.layoutRoot =
				(LinearLayoutCompat) bindings[0];
		this.layoutRoot.setTag(null);
		this.firstButton =
				(AppCompatButton) bindings[3];
		this.firstButton.setTag(null);
		this.secondButton =
				(AppCompatButton) bindings[4];
		this.secondButton.setTag(null);
		this.thirdButton =
				(AppCompatButton) bindings[5];
		this.thirdButton.setTag(null);
		this.titleText.setTag(null);
		this.bodyText.setTag(null);
		setRootTag(view);
		// One handler per button, with ids 1, 2 and 3 matching the cases in onClick.
		firstClickListener = new ClickHandler(this, 1);
		secondClickListener = new ClickHandler(this, 2);
		thirdClickListener = new ClickHandler(this, 3);
		invalidateAll();
	}
}
