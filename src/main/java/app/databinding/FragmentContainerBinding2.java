/*
 * Declares a data-binding base for a layout holding one FragmentContainerView. A Navigator is kept
 * in mNavigator for subclasses to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import app.navigation.Navigator;

public abstract class FragmentContainerBinding2 extends ViewDataBinding {
  public final FragmentContainerView fragmentContainer;

  protected Navigator mNavigator;

  protected FragmentContainerBinding2(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }
}
