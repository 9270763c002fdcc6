/*
 * Binds a two-button layout to an ObjectCallback so that tapping a button passes the callback a
 * LoginDestination: the first button sends privacy policy and the second sends terms of service.
 * setListener stores the callback and sets dirty bit 1, while invalidateAll sets bit 2.
 * executeBindings attaches the click handlers only under bit 2. onClick reads the callback at tap
 * time, so replacing the callback needs no rebind. Dirty flags are always read and written under
 * the binding's own lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.login.LoginDestination;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import app.resources.BindingVariables;

public class ButtonPairBinding2 extends CallbackBinding implements ClickHandler.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 means the callback changed and bit 2 means a full rebind. Starting at -1 sets every
     * bit until the constructor's invalidateAll replaces it with 2.
     */
    private long dirtyFlags = -1;

    private final View.OnClickListener secondClickListener;

    private final View.OnClickListener firstClickListener;

    private final LinearLayoutCompat buttonContainer;

    private final AppCompatButton firstButton;

    private final AppCompatButton secondButton;

    public ButtonPairBinding2(
        androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops bit 1, which executeBindings never tests anyway.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.listener == variableId) {
            setListener((ObjectCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The constructor pairs id 2 with secondButton and id 1 with firstButton. Any other id
        // does nothing, and a null callback turns a tap into a no-op.
        switch (sourceId) {
            case 2: {

                ObjectCallback listener = callback;

                if (listener != null) {
                    LoginDestination.termsOfService();
                    LoginDestination loginDestination = LoginDestination.termsOfService();
                    listener.accept(loginDestination);
                }
                break;
            }
            case 1: {

                ObjectCallback listener1 = callback;

                if (listener1 != null) {
                    LoginDestination.privacyPolicy();
                    LoginDestination loginDestination1 = LoginDestination.privacyPolicy();
                    listener1.accept(loginDestination1);
                }
                break;
            }
        }
    }

    public void setListener(ObjectCallback Listener) {
        this.callback = Listener;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setListener arriving mid-pass keeps its bit
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // A callback change alone (bit 1) skips this, because the handlers look up the callback
        // only when tapped.
        if ((dirtyFlags & 0x2L) != 0) {


            firstButton.setOnClickListener(firstClickListener);
            secondButton.setOnClickListener(secondClickListener);
        }
    }

    private ButtonPairBinding2(
        androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);

        // mapBindings filled three slots: 0 is the container, 1 the first button and 2 the second.
        // Each tag is cleared after its view is taken.
        this.buttonContainer = (LinearLayoutCompat) bindings[0];
        this.buttonContainer.setTag(null);
        this.firstButton = (AppCompatButton) bindings[1];
        this.firstButton.setTag(null);
        this.secondButton = (AppCompatButton) bindings[2];
        this.secondButton.setTag(null);
        setRootTag(root);
        this.secondClickListener = new ClickHandler(this, 2);

        this.firstClickListener = new ClickHandler(this, 1);

        // Sets the full-rebind bit and schedules the pass that wires both click handlers.
        invalidateAll();
    }
}
