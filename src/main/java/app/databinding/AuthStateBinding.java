/*
 * Abstract binding base with no views of its own; it holds only a protected
 * AuthCredentials.Password variable named authState for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials;

public abstract class AuthStateBinding extends ViewDataBinding {
  protected AuthCredentials.Password authState;

  protected AuthStateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
