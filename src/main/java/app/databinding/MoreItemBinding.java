/*
 * Binds a MoreData item to an icon, a count label and a clickable container, and routes taps
 * either to a ViewBinder or to a UserActions handler. Each setter stores its value, sets a dirty
 * bit under the instance lock and requests a rebind; executeBindings later snapshots and clears
 * those bits and updates only the views whose inputs changed. Bit 1 marks the click handler, 2 the
 * action handler, 4 the item, and 8 a full pass that also attaches the container's click listener.
 * Both handlers are read only when a tap arrives, so changing them alone updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.MoreData;
import pl.fenrira.core.utils.ViewBinder;

public class MoreItemBinding extends MoreBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final View.OnClickListener clickListener;
    private long dirtyFlags;

    /**
     * Locates the three tagged views under root (container at index 0, icon at 1, label at 2) and
     * hands them to the private constructor.
     */
    public MoreItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set counts as pending, including the all-ones value the constructor
            // stores before its first invalidateAll.
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since bit 8 alone makes executeBindings refresh the item
            // views and attach the click listener.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the superclass gets a count of 0), so there is
        // never a field change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the three recognised ids; a value of the wrong type fails the cast
        // with ClassCastException, while null is stored as is.
        if (BindingVariables.clickHandler == variableId) {
            setClickHandler((ViewBinder) variable);
        } else if (BindingVariables.actions == variableId) {
            setActionHandler((UserActions) variable);
        } else if (BindingVariables.item == variableId) {
            setMoreData((MoreData) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, @Nullable View callbackArg_0) {
        // localize variables for thread safety
        // clickHandler
        ViewBinder clickHandler = this.helper;
        // actionHandler
        UserActions actionHandler = this.presenter;
        // moreData
        MoreData moreData = this.more;
        // The ViewBinder takes priority: when one is set, the action handler is never consulted
        // for this tap. The sourceId is ignored.
        if (clickHandler != null) {
            // clickHandler.bind(callbackArg_0)
            clickHandler.bind(callbackArg_0);
            return;
        }
        // Without a ViewBinder, both the handler and the item must be present; otherwise the tap
        // does nothing.
        if (actionHandler != null && moreData != null) {
            // actionHandler.postAction(moreData.getActionName())
            actionHandler.postAction(moreData.getActionName());
            return;
        }

        return;
    }

    public void setActionHandler(@Nullable UserActions ActionHandler) {
        this.presenter = ActionHandler;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.actions);
        super.requestRebind();
    }

    public void setMoreData(@Nullable MoreData MoreData) {
        this.more = MoreData;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    public void setClickHandler(@Nullable ViewBinder ClickHandler) {
        this.helper = ClickHandler;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.clickHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the lock, so a setter running after this point leaves
        // its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // moreData
        MoreData moreData = this.more;
        String moreDataGetPlaceholder = null;
        String moreDataCountText;
        // Mask 0xc is item (4) or full pass (8). A null item still yields count text: the count
        // defaults to 0, giving "+0", and the placeholder stays null. A count of 12 yields "+12".
        if ((dirtyFlags & 0xcL) != 0) {
            int moreDataCount;
            if (moreData != null) {
                // moreData.getPlaceholder()
                moreDataGetPlaceholder = moreData.getPlaceholder();
                // moreData.getCount()
                moreDataCount = moreData.getCount();
            } else {
                moreDataCount = 0;
            }
            // "+" + moreData.getCount()
            moreDataCountText = "+" + String.valueOf(moreDataCount);
        } else {
            moreDataCountText = null;
        }

        if ((12L & dirtyFlags) != 0) {
            ViewBindings.loadImageUrl(
                    this.icon,
                    moreDataGetPlaceholder
            );
            this.label.setText(moreDataCountText);
        }
        if ((8L & dirtyFlags) != 0) {
            // Runs only on the full pass; the listener object is built once in the constructor and
            // reused.
            this.container.setOnClickListener(this.clickListener);
        }
    }

    private MoreItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (TextView) bindings[2]);

        this.dirtyFlags = -1;
        this.icon.setTag(null);
        this.label.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // Built with this binding and id 1, so taps land back in onClick.
        clickListener = new ClickHandler(MoreItemBinding.this, 1);
        invalidateAll();
    }

}
