package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import app.ui.bindings.ViewBindings;
import app.feature.CamsViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class LiveChatBinding extends SearchFieldBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;

	@Nullable
	private static final SparseIntArray sViewsWithIds =
			new SparseIntArray();

	static {
		sViewsWithIds.put(
				ResourceIds.list, 4);
	}

	@NonNull
	private final LinearLayoutCompat layoutRoot;
	@NonNull
	private final ViewSwitcher switcher;
	// writes the typed text back into the view model's search query
	@NonNull
	private InverseBindingListener inverseTextListener =
			new InverseBindingListener() {
				@Override
				public void onChange() {

					// Reads the field's current text; if the view model or its query LiveData is
					// null, the edit is not stored anywhere.
					String textValue = TextViewBindingAdapter.getTextString(inputField);

					CamsViewModel viewmodelSearchQuery = item;

					if (viewmodelSearchQuery != null) {

						androidx.lifecycle.MutableLiveData<String> viewmodelSearchQuery0 =
								viewmodelSearchQuery.getSearchQuery();

						if (viewmodelSearchQuery0 != null) {
							viewmodelSearchQuery0.setValue(textValue);
						}
					}
				}
			};
	private long mDirtyFlags = -1L;

	public LiveChatBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view) {
		this(
				bindingComponent,
				view,
				ViewDataBinding.mapBindings(
						bindingComponent,
						view,
						5,
						sIncludes,
						sViewsWithIds));
	}

	private boolean onChangeTitleData(
			androidx.lifecycle.MutableLiveData<String> liveData, int fieldId) {
		if (fieldId == BindingVariables._all) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Handles slot 0, which executeBindings fills with the cams list LiveData, so a new list marks
	 * bit 0x1.
	 */
	private boolean onChangeViewerCountData(
			LiveData<Integer> liveData, int fieldId) {
		if (fieldId == BindingVariables._all) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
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
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeViewerCountData(
					(LiveData<Integer>) object, fieldId);
		case 1:
			return onChangeTitleData(
					(androidx.lifecycle.MutableLiveData<String>) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object value) {
		boolean variableSet = true;
		if (BindingVariables.viewModel == variableId) {
			setItem(
					(CamsViewModel) value);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setItem(@Nullable CamsViewModel item) {
		this.item = item;
		synchronized (this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(BindingVariables.viewModel);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long bits;
		synchronized (this) {
			bits = mDirtyFlags;
			mDirtyFlags = 0;
		}

		final CamsViewModel liveViewModel = this.item;

		LiveData<java.util.List<pl.fenrira.core.models.UICamsView>> camsLiveData = null;
		LiveData<String> searchQueryLiveData = null;

		String title = null;
		String queryText = null;
		boolean camsNotEmpty = false;
		if ((bits & 0xfL) != 0) {

			if ((bits & 0xdL) != 0) {
				if (liveViewModel != null) {
					camsLiveData = liveViewModel.getCams();
				}
				updateLiveDataRegistration(0, camsLiveData);

				Integer cams = null;

				boolean camsEmpty = false;
				if (camsLiveData != null) {
					// The count is the list size, or null when the LiveData holds no list;
					// safeUnbox turns null into 0, so a missing list counts as empty. With 3
					// items, cams is 3, camsEmpty is false and the switcher later shows child 1.
					cams = camsLiveData.getValue() != null ? camsLiveData.getValue().size() : null;
				}
				camsEmpty = ViewDataBinding.safeUnbox(cams) == 0;
				// The count is formatted into the empty-state string using the text view's
				// resources.
				title = emptyText.getResources().getString(StringRes.live_viewer_count, cams);

				if ((bits & 0xdL) != 0) {
					if (camsEmpty) {
						bits |= 0x20L;
					} else {
						bits |= 0x10L;
					}
				}
				camsNotEmpty = !camsEmpty;
			}
			if ((bits & 0xeL) != 0) {
				if (liveViewModel != null) {
					searchQueryLiveData = liveViewModel.getSearchQuery();
				}
				// Re-registering slot 1 means a query set elsewhere arrives through
				// onChangeTitleData as bit 0x2.
				updateLiveDataRegistration(1, searchQueryLiveData);
				if (searchQueryLiveData != null) {

					queryText = searchQueryLiveData.getValue();
				}
			}
		}
		if ((bits & 0xeL) != 0) {
			// TextViewBindingAdapter.setText leaves the field alone when the text is unchanged, so
			// a value written back by inverseTextListener does not reset the field.
			TextViewBindingAdapter.setText(this.inputField, queryText);
		}
		if ((bits & 0x8L) != 0) {

			// The watcher is attached only on a full rebind, so it is not added again on each
			// query or list change.
			TextViewBindingAdapter.setTextWatcher(this.inputField, null, null, null,
					inverseTextListener);
		}
		if ((bits & 0xdL) != 0) {
			// Child 1 is shown when the list has items, and child 0 when it is empty or missing.
			ViewBindings.setDisplayedChildNoAnimation(this.switcher, (camsNotEmpty) ? 1 : 0, null);
			TextViewBindingAdapter.setText(this.emptyText, title);
		}
	}

	private LiveChatBinding(
			@NonNull androidx.databinding.DataBindingComponent bindingComponent,
			@NonNull View view,
			@NonNull Object[] bindings) {
		// Two observer slots; the list in slot 4 is the view found by id through sViewsWithIds.
		super(
				bindingComponent,
				view,
				2,

				(TextInputEditText) bindings[3],

				(RecyclerView) bindings[4],

				(AppCompatTextView) bindings[1]);
		this.inputField.setTag(null);
		this.layoutRoot =
				(LinearLayoutCompat) bindings[0];
		this.layoutRoot.setTag(null);
		this.switcher =
				(ViewSwitcher) bindings[2];
		this.switcher.setTag(null);
		this.emptyText.setTag(null);
		setRootTag(view);
		invalidateAll();
	}
}
