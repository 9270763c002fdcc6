/*
 * Binds a layout with a header, a description and a join button inside a linear root. The
 * constructor resolves the views through the id table, hands them to ButtonsBinding2 and marks
 * everything dirty. The binding has no variables and observes no fields, so executeBindings only
 * clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class GroupJoinBinding extends ButtonsBinding2 {
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		// Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
		// so these slots start at 1; the four slots match the count passed to mapBindings.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ResourceIds.kg_header, 1);
		sViewsWithIds.put(ResourceIds.kg_description, 2);
		sViewsWithIds.put(ResourceIds.btn_join, 3);
	}

	private final LinearLayout rootLayout;
	/**
	 * Starts with every bit set, so hasPendingBindings reports true until the constructor's
	 * invalidateAll narrows the flags to 0x1 and a later executeBindings clears them.
	 */
	private long dirtyFlags = -1;

	public GroupJoinBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private GroupJoinBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0
			, (AppCompatButton) bindings[3]
			, (AppCompatTextView) bindings[2]
			, (AppCompatTextView) bindings[1]
			);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x1L;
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
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			this.dirtyFlags = 0;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
