package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import pl.fenrira.core.models.UserDecisionData;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.interfaces.DecisionMerger;

/**
 * Abstract binding for a user decision row with an avatar and a name; data, click handler and
 * listener are held for subclasses.
 */
public abstract class UserDecisionBinding extends ViewDataBinding {
  protected UserDecisionData decision;

  protected UserActions clickHandler;

  protected DecisionMerger listener;

  public final AvatarImageView avatar;

  public final TextView nameText;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected UserDecisionBinding(Object bindingComponent, View root, int localFieldCount,
      AvatarImageView avatar, TextView nameText) {
    // Views are final and set only here.
    super(bindingComponent, root, localFieldCount);
    this.avatar = avatar;
    this.nameText = nameText;
  }
}
