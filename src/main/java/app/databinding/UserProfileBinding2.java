/*
 * Abstract data-binding base for a profile layout exposing avatar, cover, name and detail views.
 * It holds a UserProfile plus two handler variables. The handlers have abstract setters and public
 * getters that return the last stored value, or null before a subclass sets one.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UserProfile;
import pl.fenrira.core.utils.interfaces.DecisionMerger;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public abstract class UserProfileBinding2 extends ViewDataBinding {
  public final AppCompatImageView avatarImage;

  public final AppCompatImageView coverImage;

  public final AppCompatTextView nameText;

  public final AppCompatTextView detailText;

  protected UserProfile userProfile;

  protected DecisionMerger clickHandler;

  protected ObjectCallback statusHandler;

  /**
   * Views arrive resolved from the layout; the local-field count passes straight to
   * ViewDataBinding.
   */
  protected UserProfileBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView avatarImage, AppCompatImageView coverImage, AppCompatTextView nameText,
      AppCompatTextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.coverImage = coverImage;
    this.nameText = nameText;
    this.detailText = detailText;
  }

  public abstract void setClickHandler(DecisionMerger clickHandler);

  public abstract void setStatusHandler(ObjectCallback statusHandler);

  public DecisionMerger getClickHandler() { return clickHandler; }

  public ObjectCallback getStatusHandler() { return statusHandler; }
}
