/*
 * Abstract binding base for a profile row: two buttons, two ConstraintLayout Flow helpers, an
 * avatar, and name and detail text views, bound against a LanbeRexItemUiState. The constructor
 * only forwards the binding component, root and observed-field count to ViewDataBinding. It keeps
 * each view in a public final field, so callers reach views directly without lookups.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import lanberex.LanbeRexItemUiState;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class FlowBinding3 extends ViewDataBinding {
  public final AppCompatButton primaryButton;

  public final AppCompatButton secondaryButton;

  public final Flow firstFlow;

  public final Flow secondFlow;

  public final AvatarImageView avatarView;

  public final AppCompatTextView nameView;

  public final AppCompatTextView detailView;

  /**
   * Protected, so only subclass code assigns the row state.
   */
  protected LanbeRexItemUiState profileModel;

  protected FlowBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton primaryButton, AppCompatButton secondaryButton, Flow firstFlow,
      Flow secondFlow, AvatarImageView avatarView, AppCompatTextView nameView,
      AppCompatTextView detailView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.firstFlow = firstFlow;
    this.secondFlow = secondFlow;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.detailView = detailView;
  }
}
