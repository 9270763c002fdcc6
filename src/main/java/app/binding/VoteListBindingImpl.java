/*
 * Concrete binding that maps five views, wires two image buttons to this object through
 * ClickHandler, and turns their clicks into navigate calls on the presenter. setPresenter sets
 * dirty bit 1 and invalidateAll sets bit 2. executeBindings does view work only for bit 2,
 * attaching both listeners. The presenter is read when a click arrives, so replacing it takes
 * effect without a rebind.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.ClickHandler;
import pl.renlabex.app.R;
import app.feature.WebcamRoomsViewModel;

public class VoteListBindingImpl extends VoteListBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Swipe container and list are found by id into slots 3 and 4; slots 0 to 2 are the root
        // and the two buttons.
        sViewsWithIds.put(R.id.swipe_container, 3);
        sViewsWithIds.put(R.id.list, 4);
    }

    private final CoordinatorLayout root;
    private final AppCompatImageButton upvoteButton;
    private final AppCompatImageButton downvoteButton;
    private final View.OnClickListener upvoteClickListener;
    private final View.OnClickListener downvoteClickListener;

    private long mDirtyFlags = -1L;

    public VoteListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private VoteListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[4]
            , (SwipeRefreshLayout) bindings[3]
        );
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        this.upvoteButton = (AppCompatImageButton) bindings[1];
        this.upvoteButton.setTag(null);
        this.downvoteButton = (AppCompatImageButton) bindings[2];
        this.downvoteButton.setTag(null);

        setRootTag(root);
        // Source id 1 is the upvote button and 2 the downvote button, matching the cases in
        // onClick.
        this.upvoteClickListener = new ClickHandler(this, 1);
        this.downvoteClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, because the constructor's invalidateAll
            // leaves bit 2 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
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
        if (BindingVariables.presenter == variableId) {
            // A value that isn't a WebcamRoomsViewModel fails in this cast; any other variable id
            // returns false.
            setPresenter((WebcamRoomsViewModel) variable);
        }
        else {
            compatibilityForBindingVariable = false;
        }
        return compatibilityForBindingVariable;
    }

    @Override
    public void setPresenter(WebcamRoomsViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // No mask in executeBindings tests bit 1; the new value is only read in onClick.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared together under the lock, so a setter running during the pass
            // leaves its bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        if ((dirtyFlags & 2L) != 0) {
            this.upvoteButton.setOnClickListener(this.upvoteClickListener);
            this.downvoteButton.setOnClickListener(this.downvoteClickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                WebcamRoomsViewModel presenter1 = presenter;
                // Clicks are dropped while no presenter is set.
                boolean presenterJavaLangObjectNull = (presenter1) != (null);
                if (presenterJavaLangObjectNull) {
                    WebcamRoomsViewModel.RoomDestination.verifyDestination();
                    // Upvote navigates to the destination that the static
                    // RoomDestination.verifyDestination factory returns.
                    presenter1.navigate(WebcamRoomsViewModel.RoomDestination.verifyDestination());
                }
                break;
            }
            case 2: {
                WebcamRoomsViewModel presenter1 = presenter;
                boolean presenterJavaLangObjectNull = (presenter1) != (null);
                if (presenterJavaLangObjectNull) {
                    WebcamRoomsViewModel.RoomDestination.reloadDestination();
                    // Downvote navigates to the destination that RoomDestination.reloadDestination
                    // returns.
                    presenter1.navigate(WebcamRoomsViewModel.RoomDestination.reloadDestination());
                }
                break;
            }
        }
    }
}
