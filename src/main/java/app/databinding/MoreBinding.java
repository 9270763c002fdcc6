/*
 * Abstract binding base for an icon-and-label row. It keeps the two views plus protected fields
 * for the MoreData item, the UserActions presenter and the ViewBinder helper; no setters are
 * declared here, so a concrete subclass supplies the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.MoreData;
import pl.fenrira.core.utils.ViewBinder;
import app.ui.bindings.UserActions;

public abstract class MoreBinding extends ViewDataBinding {

  public final AppCompatImageView icon;

  public final TextView label;

  protected MoreData more;

  protected UserActions presenter;

  protected ViewBinder helper;

  protected MoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
  }

}
