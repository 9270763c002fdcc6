/*
 * Abstract holder for a layout with an avatar view and a name text view. It also keeps four slots
 * a subclass binds: the decision data, a UserActions model, a PhotoViewModel callback and a
 * DecisionMerger listener. The constructor only stores the two views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import pl.fenrira.core.models.UserDecisionData;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.interfaces.DecisionMerger;
import presenters.PhotoViewModel;

public abstract class UserDecisionBinding3 extends ViewDataBinding {
  public final AvatarImageView avatarView;

  public final TextView nameText;

  protected UserDecisionData mUserDecision;

  protected UserActions mDecisionViewModel;

  protected PhotoViewModel mDecisionCallback;

  protected DecisionMerger mDecisionListener;

  protected UserDecisionBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarImageView avatarView, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarView = avatarView;
    this.nameText = nameText;
  }

}
