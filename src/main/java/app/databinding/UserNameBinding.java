/*
 * Binds AuthCredentials.Password to a layout with two text views: one shows the login, and the
 * other shows a fixed mask of six asterisks. setUserProfile stores the credentials in authState
 * and sets bit 0x1, while invalidateAll sets 0x2. executeBindings refreshes the login when either
 * bit is set but writes the mask only on a 0x2 pass. The password itself is never read here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials;
import androidx.databinding.adapters.TextViewBindingAdapter;
import org.apache.commons.lang3.StringUtils;

public class UserNameBinding extends AuthStateBinding {
  /**
   * Passed to mapBindings as the included-layouts argument. It is null, as is sViewsWithIds, so
   * all three views are found by binding tag.
   */
  private static final ViewDataBinding.IncludedLayouts dirtyFlags2 = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final LinearLayout layout;
  @NonNull
  private final AppCompatTextView nameView;
  @NonNull
  private final AppCompatTextView maskView;
  private long dirtyFlags = -1;

  public UserNameBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
      dirtyFlags2, sViewsWithIds));
  }

  private UserNameBinding(DataBindingComponent bindingComponent, View root,
                          Object[] bindings) {
    super(bindingComponent, root, 0);
    this.layout = (LinearLayout) bindings[0];
    this.layout.setTag(null);
    this.nameView = (AppCompatTextView) bindings[1];
    this.nameView.setTag(null);
    this.maskView = (AppCompatTextView) bindings[2];
    this.maskView.setTag(null);
    setRootTag(root);
    invalidateAll();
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
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.model == variableId) {
      // Registered under BindingVariables.model; a value of another type throws
      // ClassCastException.
      setUserProfile((AuthCredentials.Password) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUserProfile(AuthCredentials.Password model) {
    this.authState = model;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.model);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      // Snapshot and reset happen under one lock, so a setUserProfile call racing with this pass
      // keeps its bit for the next one.
      this.dirtyFlags = 0;
    }
    java.lang.String modelLogin = null;
    AuthCredentials.Password model = this.authState;
    java.lang.String maskViewAndroidStringStringMask = null;

    // A null model leaves modelLogin null, which clears the name text instead of keeping an old
    // login.
    if ((dirtyFlags & 0x3L) != 0) {


      if (model != null) {
        // read model.login
        modelLogin = model.getLogin();
      }
    }
    // The mask does not depend on the model, so it is rebuilt only on the full 0x2 pass.
    // repeat("*", 6) gives "******", and a later setUserProfile, which sets only 0x1, leaves it
    // untouched.
    if ((dirtyFlags & 0x2L) != 0) {
      maskViewAndroidStringStringMask = StringUtils.repeat("*", 6);
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.nameView, modelLogin);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setText(this.maskView, maskViewAndroidStringStringMask);
    }
  }
}
