/*
 * Abstract base that holds the views of a profile details layout as public final fields. It also
 * declares four variables, a TipPaymentViewModel, an avatar URL, a placeholder drawable and a
 * UserHandler, as protected fields with abstract setters. The constructor only stores the views it
 * is handed, after passing the component, root and local field count to ViewDataBinding. Locating
 * those views and implementing the setters are left to a concrete subclass.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.feature.TipPaymentViewModel;
import handlers.UserHandler;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.ui.views.PaymentTipsListView;

public abstract class ProfileDetailsBinding extends ViewDataBinding {
  public final Barrier topBarrier;

  public final Barrier bottomBarrier;

  public final ConstraintLayout contentLayout;

  public final AppCompatButton primaryButton;

  public final AppCompatButton secondaryButton;

  /**
   * The variable fields are protected and non-final; they are left for subclass implementations of
   * the abstract setters below to assign.
   */
  protected TipPaymentViewModel viewModel;

  /**
   * A binding object for an included layout rather than a view, exposed so that layout's own views
   * can be reached through it.
   */
  public final PaymentMethodsBinding tipsBinding;

  public final AvatarImageView avatarView;

  public final PaymentTipsListView tipsListView;

  public final SwitchCompat switchView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView nameText;

  public final AppCompatTextView detailText;

  public final AppCompatTextView statusText;

  public final AppCompatTextView priceText;

  protected String avatarUrl;

  protected Drawable placeholder;

  protected UserHandler user;

  protected ProfileDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier topBarrier, Barrier bottomBarrier, ConstraintLayout contentLayout,
      AppCompatButton primaryButton, AppCompatButton secondaryButton,
      PaymentMethodsBinding tipsBinding, AvatarImageView avatarView,
      PaymentTipsListView tipsListView, SwitchCompat switchView, AppCompatTextView titleText,
      AppCompatTextView subtitleText, AppCompatTextView nameText, AppCompatTextView detailText,
      AppCompatTextView statusText, AppCompatTextView priceText) {
    // The local field count is forwarded unchanged; it sizes the set of observables a subclass can
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.contentLayout = contentLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tipsBinding = tipsBinding;
    this.avatarView = avatarView;
    this.tipsListView = tipsListView;
    this.switchView = switchView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.detailText = detailText;
    this.statusText = statusText;
    this.priceText = priceText;
  }

  public abstract void setViewModel(TipPaymentViewModel viewModel);

  public abstract void setAvatarUrl(String avatarUrl);

  public abstract void setPlaceholder(Drawable placeholder);

  public abstract void setUser(UserHandler user);
}
