/*
 * Holds the icon and name views of a directory layout and a UIDirectory slot for a subclass to
 * bind; the constructor stores the two views after passing component, root and observable field
 * count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UIDirectory;

public abstract class DirectoryBinding extends ViewDataBinding {
  public final AppCompatImageView directoryIcon;

  public final AppCompatTextView directoryName;

  protected UIDirectory mDirectory;

  protected DirectoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView directoryIcon, AppCompatTextView directoryName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.directoryIcon = directoryIcon;
    this.directoryName = directoryName;
  }

}
