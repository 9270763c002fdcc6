/*
 * Abstract binding base for a suggestion row with an avatar, a badge image, a name text and a
 * LinearLayoutCompat row. It keeps the UserSuggestionData and the UserActions presenter in
 * protected fields; no setters are declared here, so a concrete subclass supplies the binding
 * logic.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UserSuggestionData;
import pl.fenrira.core.ui.views.AvatarImageView;
import app.ui.bindings.UserActions;

public abstract class SuggestionItemBinding extends ViewDataBinding {

  public final AvatarImageView avatar;

  public final AppCompatImageView badgeImage;

  public final LinearLayoutCompat row;

  public final AppCompatTextView nameText;

  protected UserSuggestionData suggestion;

  protected UserActions presenter;

  protected SuggestionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarImageView avatar, AppCompatImageView badgeImage, LinearLayoutCompat row,
      AppCompatTextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.badgeImage = badgeImage;
    this.row = row;
    this.nameText = nameText;
  }

}
