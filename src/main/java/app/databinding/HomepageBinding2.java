/*
 * Abstract binding base for a screen with an avatar image, an action button, a Flow helper and two
 * texts. It holds those views for a concrete subclass, which implements setHomeState for the
 * HomepageViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.homepage.presentation.HomepageViewModel;

public abstract class HomepageBinding2 extends ViewDataBinding {

  public final AppCompatImageView avatarImage;

  public final AppCompatButton actionButton;

  public final Flow itemFlow;

  public final AppCompatTextView firstText;

  public final AppCompatTextView secondText;

  /**
   * Protected so the subclass's setter and bindings can use it; getHomeState returns it unchanged.
   */
  protected HomepageViewModel homeState;

  protected HomepageBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView avatarImage, AppCompatButton actionButton, Flow itemFlow,
      AppCompatTextView firstText, AppCompatTextView secondText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.actionButton = actionButton;
    this.itemFlow = itemFlow;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public abstract void setHomeState(HomepageViewModel homeState);

  public HomepageViewModel getHomeState() { return homeState; }
}
