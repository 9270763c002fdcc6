/*
 * Concrete notifications-list binding that maps six views, wires two image buttons to this object
 * through ClickHandler and forwards their clicks to the presenter. Dirty bit 1 marks a new
 * presenter and bit 2 a full refresh. executeBindings clears both, but only bit 2 leads to view
 * work, which attaches the two click listeners. Because onClick reads the presenter field at click
 * time, changing the presenter needs no view update.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callback.ClickHandler;
import pl.renlabex.app.R;
import app.feature.NotificationsViewModel;

public class NotificationListBindingImpl extends NotificationListBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Toolbar, swipe container and list are found by id into slots 3 to 5; slots 0 to 2 are
        // the root and the two buttons read in the constructor.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.swipe_container, 4);
        sViewsWithIds.put(R.id.list, 5);
    }

    private final LinearLayoutCompat root;
    private final AppCompatImageView prevButton;
    private final AppCompatImageView nextButton;
    private final View.OnClickListener prevClickListener;
    private final View.OnClickListener nextClickListener;

    private long mDirtyFlags = -1L;

    public NotificationListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private NotificationListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[5]
            , (SwipeRefreshLayout) bindings[4]
            , (Toolbar) bindings[3]
        );
        this.root = (LinearLayoutCompat) bindings[0];
        this.root.setTag(null);
        this.prevButton = (AppCompatImageView) bindings[1];
        this.prevButton.setTag(null);
        this.nextButton = (AppCompatImageView) bindings[2];
        this.nextButton.setTag(null);

        setRootTag(root);
        // Source id 1 belongs to the previous button and 2 to the next button; onClick switches on
        // these numbers.
        this.prevClickListener = new ClickHandler(this, 1);
        this.nextClickListener = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, because the constructor's
            // invalidateAll leaves bit 2 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets exactly bit 2, so the next executeBindings attaches both listeners again.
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
        // Only the presenter id is accepted; a value of another type under that id fails in the
        // cast.
        if (BindingVariables.presenter == variableId) {
            setPresenter((NotificationsViewModel) variable);
        }
        else {
            compatibilityForBindingVariable = false;
        }
        return compatibilityForBindingVariable;
    }

    @Override
    public void setPresenter(NotificationsViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Marks bit 1, which no mask in executeBindings tests.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared together under the lock, so a setter racing with this pass leaves
            // its bit for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        if ((dirtyFlags & 2L) != 0) {
            this.prevButton.setOnClickListener(this.prevClickListener);
            this.nextButton.setOnClickListener(this.nextClickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                NotificationsViewModel presenter1 = presenter;
                // With no presenter set, both buttons ignore clicks.
                boolean presenterJavaLangObjectNull = (presenter1) != (null);
                if (presenterJavaLangObjectNull) {
                    // The previous button opens settings and the next button opens groups.
                    presenter1.openSettings();
                }
                break;
            }
            case 2: {
                NotificationsViewModel presenter1 = presenter;
                boolean presenterJavaLangObjectNull = (presenter1) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter1.openGroups();
                }
                break;
            }
        }
    }
}
