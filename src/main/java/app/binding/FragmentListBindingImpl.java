/*
 * Concrete binding for the list layout: it pulls nine views out of the inflated tree, keeps the
 * bindable variables in the inherited fields and pushes them to views in executeBindings. Each
 * setter stores its value, ORs one bit into mDirtyFlags and requests a rebind. executeBindings
 * takes and clears those bits under the lock and updates only the views whose bits are set. The
 * three toolbar images share this object as their ClickHandler listener, and onClick forwards each
 * click, by source id, to whichever ItemActions is set at that moment.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import presenters.ItemActions;
import pl.renlabex.app.R;
import pl.renlabex.app.ui.fragments.PhotosFragment;

public class FragmentListBindingImpl extends FragmentListBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag go to slots 6, 7 and 8 of the array that
     * mapBindings fills; slots 0 to 5 are the tagged views that the private constructor reads.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.swipe_container, 7);
        sViewsWithIds.put(R.id.list, 8);
    }

    private final LinearLayoutCompat root;
    private final ViewSwitcher switcher;
    private final AppCompatImageView imageFirst;
    private final AppCompatImageView imageSecond;
    private final TextView title;
    private final AppCompatImageView imageThird;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;
    private final View.OnClickListener firstClickListener;

    /**
     * Bits: 1 adapterState, 2 callbacks, 4 count, 8 full refresh including click listeners. The
     * all-ones start value is replaced by 8 in the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[8]
            , (SwipeRefreshLayout) bindings[7]
            , (Toolbar) bindings[6]
        );
        this.root = (LinearLayoutCompat) bindings[0];
        this.root.setTag(null);
        this.switcher = (ViewSwitcher) bindings[1];
        this.switcher.setTag(null);
        this.imageFirst = (AppCompatImageView) bindings[2];
        this.imageFirst.setTag(null);
        this.imageSecond = (AppCompatImageView) bindings[3];
        this.imageSecond.setTag(null);
        this.title = (TextView) bindings[4];
        this.title.setTag(null);
        this.imageThird = (AppCompatImageView) bindings[5];
        this.imageThird.setTag(null);

        setRootTag(root);
        // Each ClickHandler carries a source id that onClick switches on: 1 is the first image, 2
        // the second and 3 the third, so the order of creation doesn't matter.
        this.secondClickListener = new ClickHandler(this, 2);
        this.thirdClickListener = new ClickHandler(this, 3);
        this.firstClickListener = new ClickHandler(this, 1);
        invalidateAll();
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
            // Assigns rather than ORs, so any pending bits collapse to 8; because both
            // executeBindings masks include 8, this still rebinds every view.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean compatibilityForBindingVariable = true;
        // Returns true only for the three ids handled here; any other id leaves every field
        // untouched and yields false.
        if (BindingVariables.adapterState == variableId) {
            setAdapterState((PhotosFragment.NavAction) variable);
        }
        else if (BindingVariables.callbacks == variableId) {
            setCallbacks((ItemActions) variable);
        }
        else if (BindingVariables.count == variableId) {
            setCount((Integer) variable);
        }
        else {
            compatibilityForBindingVariable = false;
        }
        return compatibilityForBindingVariable;
    }

    @Override
    public void setAdapterState(PhotosFragment.NavAction adapterState) {
        this.adapterState = adapterState;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.adapterState);
        super.requestRebind();
    }

    @Override
    public void setCallbacks(ItemActions callbacks) {
        this.callbacks = callbacks;
        synchronized (this) {
            // No mask in executeBindings tests bit 2: onClick reads callbacks when a click
            // happens, so a new value takes effect without any view update.
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.callbacks);
        super.requestRebind();
    }

    @Override
    public void setCount(Integer count) {
        this.count = count;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingVariables.count);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so a setter that runs after this
            // point sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PhotosFragment.NavAction adapterState = this.adapterState;
        Integer count = this.count;
        // Mask 9 is adapterState (1) or full refresh (8); mask 12 is count (4) or full refresh.
        // Example: after setCount alone the flags are 4, so 4 & 9 = 0 leaves the switcher alone
        // and 4 & 12 = 4 updates the title.
        long dirtyFlagsAndAdapterState = (dirtyFlags & 9);
        long dirtyFlagsAndCount = (dirtyFlags & 12);

        int adapterStateInt0 = 0;
        if ((dirtyFlagsAndAdapterState != 0)) {
            // A null adapterState leaves the index at 0, so the switcher shows its first child.
            if ((adapterState) != (null)) {
                adapterStateInt0 = adapterState.getValue();
            }
        }
        int countInt0 = 0;
        if ((dirtyFlagsAndCount != 0)) {
            // safeUnbox turns a null count into 0.
            countInt0 = ViewDataBinding.safeUnbox(count);
        }
        if ((dirtyFlagsAndAdapterState) != 0) {
            ViewBindings.setDisplayedChildNoAnimation(this.switcher, adapterStateInt0, null);
        }
        if ((dirtyFlags & 8L) != 0) {
            this.imageFirst.setOnClickListener(this.firstClickListener);
            this.imageSecond.setOnClickListener(this.secondClickListener);
            this.imageThird.setOnClickListener(this.thirdClickListener);
        }
        if ((dirtyFlagsAndCount) != 0) {
            // The int overload of setText treats the value as a string resource id, not as a
            // number to print.
            this.title.setText(countInt0);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        ItemActions callbacksJavaLangObjectNull;
        switch (sourceId) {
            case 1: {
                callbacksJavaLangObjectNull = callbacks;
                boolean callbacksJavaLangObjectNull1 = (callbacksJavaLangObjectNull) != (null);
                // Clicks that arrive before setCallbacks, or after it was given null, are dropped.
                if (callbacksJavaLangObjectNull1) {
                    callbacksJavaLangObjectNull.onBackClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                callbacksJavaLangObjectNull = callbacks;
                boolean callbacksJavaLangObjectNull1 = (callbacksJavaLangObjectNull) != (null);
                if (callbacksJavaLangObjectNull1) {
                    callbacksJavaLangObjectNull.onAddPhotoClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                callbacksJavaLangObjectNull = callbacks;
                boolean callbacksJavaLangObjectNull1 = (callbacksJavaLangObjectNull) != (null);
                if (callbacksJavaLangObjectNull1) {
                    callbacksJavaLangObjectNull.onMoreClicked(callbackArg_0);
                }
                break;
            }
        }
    }
}
