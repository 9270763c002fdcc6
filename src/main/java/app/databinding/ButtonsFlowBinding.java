/*
 * Base for a layout binding that holds a button, a Flow helper, an icon and two text views, plus a
 * state model and a callback model for subclasses to bind. The constructor only passes the binding
 * component, root and observable field count to ViewDataBinding and then stores each given view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import accountui.BrowsingSettingsViewModel;
import app.payment.model.PaymentCard2;

public abstract class ButtonsFlowBinding extends ViewDataBinding {
  public final AppCompatButton btnAction;

  public final Flow buttonFlow;

  public final AppCompatImageView ivIcon;

  public final AppCompatTextView tvSubtitle;

  public final AppCompatTextView tvTitle;

  protected BrowsingSettingsViewModel mStateModel;

  protected PaymentCard2 mCallbackModel;

  protected ButtonsFlowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnAction, Flow buttonFlow, AppCompatImageView ivIcon,
      AppCompatTextView tvSubtitle, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAction = btnAction;
    this.buttonFlow = buttonFlow;
    this.ivIcon = ivIcon;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setStateModel(@Nullable BrowsingSettingsViewModel stateModel);

}
