/*
 * Abstract binding base for a profile card: two LinearLayouts, name and status text, an avatar, a
 * photo, and two nested bindings, ButtonsBinding2 and ActionButtonsBinding2. Subclasses must
 * implement setItem to bind a BrowsingSettingsViewModel, which is kept in the protected item
 * field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import accountui.BrowsingSettingsViewModel;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class ProfileCardBinding2 extends ViewDataBinding {
  public final LinearLayout container;

  public final LinearLayout footer;

  public final AppCompatTextView nameView;

  public final AppCompatTextView statusView;

  public final AvatarImageView avatarView;

  public final AppCompatImageView photoView;

  /**
   * The nested fields hold binding objects rather than views; their views are reached through
   * these bindings.
   */
  public final ButtonsBinding2 leftBadge;

  public final ActionButtonsBinding2 rightBadge;

  protected BrowsingSettingsViewModel item;

  protected ProfileCardBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, LinearLayout footer, AppCompatTextView nameView,
      AppCompatTextView statusView, AvatarImageView avatarView, AppCompatImageView photoView,
      ButtonsBinding2 leftBadge, ActionButtonsBinding2 rightBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.footer = footer;
    this.nameView = nameView;
    this.statusView = statusView;
    this.avatarView = avatarView;
    this.photoView = photoView;
    this.leftBadge = leftBadge;
    this.rightBadge = rightBadge;
  }

  public abstract void setItem(BrowsingSettingsViewModel item);
}
