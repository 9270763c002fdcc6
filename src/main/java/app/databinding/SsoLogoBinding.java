/*
 * Shows the title string of an SSO in a text label. The logo image is only exposed to the base
 * class. setSso sets bit 1 and invalidateAll sets bit 2. Either bit makes executeBindings set the
 * label from the current SSO's title resource.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.auth.SSO;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class SsoLogoBinding extends SsoLoginBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The logo, found by id, sits at index 2; no binding here writes to it.
        sViewsWithIds.put(ResourceIds.iv_logo, 2);
    }
    
    private final ConstraintLayout rootLayout;

    /**
     * Its -1 start value is replaced by invalidateAll's bit 2 in the constructor.
     */
    private long dirtyFlags = -1;

    
    public SsoLogoBinding(DataBindingComponent bindingComponent, View root) {
        // Array of 3: index 0 is the root, 1 the label and 2 the logo.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SsoLogoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, 
            root, 
            0, 
            (AppCompatImageView)bindings[2], 
            (AppCompatTextView)bindings[1]);
        
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        
        this.labelText.setTag(null);
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean returnVal = true;
        // Only the sso variable belongs to this layout; any other id returns false.
        if (BindingVariables.sso == variableId) {
            this.setSso((SSO) variable); 
            returnVal = true;
        } else {
            returnVal = false;
        }
        return returnVal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 lies inside mask 0x3, so a full rebind re-reads the current SSO.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final SSO sso = this.sso;
        
        // With no SSO the resource id is 0, and the label is cleared instead.
        final int ssoJavaLangObjectNullssoTitleRes = (((dirtyFlags & 0x3L) != 0) && ((sso) != (null))) ? sso.getTitleRes() : 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // setText(int) looks up a string resource, and 0 is not a valid id, so an SSO whose
            // title resource is 0 is also shown as an empty label.
            if (ssoJavaLangObjectNullssoTitleRes != 0) {
                labelText.setText(ssoJavaLangObjectNullssoTitleRes);
            } else {
                labelText.setText((CharSequence) null);
            }
        }
    }

    public void setSso(SSO sso) {
        this.sso = sso;
        synchronized(this) {
            // The sso bit makes executeBindings() update the label.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.sso);
        super.requestRebind();
    }

}
