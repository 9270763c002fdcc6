/*
 * Holds the views of one data-bound layout as public final fields and declares one bindable
 * SettingsViewModel variable for a subclass to apply. A subclass resolves each view and passes it
 * to the constructor along with the binding component, root view and layout id. The constructor
 * hands the first three to ViewDataBinding and stores the rest once. Two fields are bindings of
 * included layouts rather than views, so their views and variables are reached through them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.feature.settings.presentation.SettingsViewModel;
import pl.fenrira.core.feature.settings.presentation.views.AccountDeleteListView;

public abstract class AccountDeleteBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton deleteButton;

  @NonNull
  public final AppCompatEditText passwordField;

  @NonNull
  public final Flow flow;

  @NonNull
  public final LinearLayoutBinding infoSection;

  @NonNull
  public final CloseButtonBinding formSection;

  @NonNull
  public final AccountDeleteListView accountList;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ViewAnimator animator;

  @NonNull
  public final AppCompatTextView titleText;

  @Bindable
  protected SettingsViewModel presenter;

  protected AccountDeleteBinding(@NonNull Object component, @NonNull View view, int layoutId,
      AppCompatButton cancelButton, AppCompatButton deleteButton,
      AppCompatEditText passwordField, Flow flow, LinearLayoutBinding infoSection,
      CloseButtonBinding formSection, AccountDeleteListView accountList,
      FrameLayout container, ViewAnimator animator, AppCompatTextView titleText) {
    super(component, view, layoutId
    );
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.passwordField = passwordField;
    this.flow = flow;
    this.infoSection = infoSection;
    this.formSection = formSection;
    this.accountList = accountList;
    this.container = container;
    this.animator = animator;
    this.titleText = titleText;
  }

  public abstract void setPresenter(@Nullable SettingsViewModel presenter);
}
