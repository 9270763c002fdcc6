/*
 * Declares a data-binding base for a layout with a button, an icon image and a label text view.
 * Concrete subclasses pass the three views into the constructor, and a ProfileViewModel is kept in
 * mModel for them to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.feature.ProfileViewModel;

public abstract class ActionButtonBinding extends ViewDataBinding {
  public final Button actionButton;

  public final AppCompatImageView iconImage;

  public final AppCompatTextView labelText;

  protected ProfileViewModel mModel;

  /**
   * The three views are stored unchanged in public final fields. The binding component, root view
   * and local field count go to ViewDataBinding.
   */
  protected ActionButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, AppCompatImageView iconImage, AppCompatTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.labelText = labelText;
  }
}
