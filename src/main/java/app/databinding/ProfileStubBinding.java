/*
 * Binds a ConstraintLayout root that holds two ViewStubs, each wrapped in a ViewStubProxy and
 * exposed by the parent as leftStub and rightStub. A profile can be set through setVariable. A
 * bind pass does nothing itself except run the pending bindings of whichever stub has already been
 * inflated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class ProfileStubBinding extends StaticProfileBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the two stubs to slots 1 and 2; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(ResourceIds.stub_profile_404, 1);
    sViewsWithIds.put(ResourceIds.stub_profile_blacklist, 2);
  }

  public ProfileStubBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Flag 0x2 marks a full rebind for this binding.
      mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
    default:
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only the profile variable is accepted; for any other id the method returns false.
    if (BindingVariables.profile == variableId) {
      setProfile((pl.fenrira.core.models.StaticProfilData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setProfile(pl.fenrira.core.models.StaticProfilData profile) {
    // Stores the profile in the parent's field only.
    this.profileData = profile;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // A stub's binding stays null until that stub is inflated, so uninflated stubs are skipped.
    if (this.leftStub.getBinding() != null) {
      // Runs the child's pending bindings right away, inside this pass.
      ViewDataBinding.executeBindingsOn(this.leftStub.getBinding());
    }
    if (this.rightStub.getBinding() != null) {
      ViewDataBinding.executeBindingsOn(this.rightStub.getBinding());
    }
  }
  private ProfileStubBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Lets the binding created when each stub inflates use this binding's component.
    this.leftStub.setContainingBinding(this);
    this.rightStub.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }
}
