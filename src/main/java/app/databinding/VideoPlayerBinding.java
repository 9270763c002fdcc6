/*
 * Binds a layout under a frame root. It resolves seven views by id into an eight-slot array,
 * passes them to PhotoActivityBinding and marks itself dirty. There are no variables and no
 * observed fields, so executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class VideoPlayerBinding extends PhotoActivityBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ResourceIds.content, 1);
		sViewsWithIds.put(ResourceIds.switcher, 2);
		sViewsWithIds.put(ResourceIds.iv_thumbnail, 3);
		sViewsWithIds.put(ResourceIds.iv_main, 4);
		sViewsWithIds.put(ResourceIds.guideline, 5);
		sViewsWithIds.put(ResourceIds.tv_playtime, 6);
		sViewsWithIds.put(ResourceIds.btn_close, 7);
	}

	private final FrameLayout rootLayout2;
	private long dirtyFlags = -1;

	public VideoPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		// Uses eight slots: index 0 is the root frame, and indices 1 to 7 come from the id table.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}

	private VideoPlayerBinding(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// Slots are passed in the superclass's parameter order, not index order: close button (7)
		// first, then content (1), guideline (5), main image (4), thumbnail (3), switcher (2) and
		// playtime (6).
		super(bindingComponent, root, 0
			, (AppCompatImageView) bindings[7]
			, (ConstraintLayout) bindings[1]
			, (Guideline) bindings[5]
			, (AppCompatImageView) bindings[4]
			, (AppCompatImageView) bindings[3]
			, (FrameLayout) bindings[2]
			, (AppCompatTextView) bindings[6]
			);
		this.rootLayout2 = (FrameLayout) bindings[0];
		// Clears the root's own tag first, then setRootTag attaches this binding to the root view
		// so the binding can later be found from it.
		this.rootLayout2.setTag(null);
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
