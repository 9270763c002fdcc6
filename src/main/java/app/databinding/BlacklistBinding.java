/*
 * Abstract binding base for a layout with one avatar view and a UserBlacklist.BlacklistTheir
 * entry. The constructor keeps the avatar view that a subclass passes in.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UserBlacklist;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class BlacklistBinding extends ViewDataBinding {
  public final AvatarImageView avatarView;

  protected UserBlacklist.BlacklistTheir blacklistEntry;

  protected BlacklistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarImageView avatarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
  }
}
