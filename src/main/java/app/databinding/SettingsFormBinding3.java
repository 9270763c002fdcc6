/*
 * Abstract binding base for a settings form. It combines a RecyclerNavigationView, a content
 * frame, a notification switch, email and password inputs, title and subtitle text, and save,
 * cancel, delete and back buttons, laid out against two barriers and four guidelines. The
 * constructor only forwards the binding component, root and observed-field count, and keeps every
 * view in a public final field. Two variables, a BroadcastViewModel and an ItemHandler, are set
 * through abstract setters that subclasses implement.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import app.feature.BroadcastViewModel;
import app.ui.handlers.ItemHandler;
import pl.fenrira.core.ui.views.RecyclerNavigationView;

public abstract class SettingsFormBinding3 extends ViewDataBinding {
  /**
   * Barriers and guidelines draw nothing themselves, but they get fields like the visible views.
   */
  public final Barrier startBarrier;

  public final Barrier endBarrier;

  public final AppCompatButton saveButton;

  public final AppCompatButton cancelButton;

  public final AppCompatButton deleteButton;

  public final AppCompatImageButton backButton;

  public final RecyclerNavigationView navigationView;

  public final FrameLayout contentFrame;

  public final Switch notificationSwitch;

  public final TextInputEditText emailInput;

  public final TextInputEditText passwordInput;

  public final AppCompatTextView titleView;

  public final AppCompatTextView subtitleView;

  public final Guideline guideStart;

  public final Guideline guideEnd;

  public final Guideline guideTop;

  public final Guideline guideBottom;

  protected BroadcastViewModel navigationModel;

  protected ItemHandler formModel;

  /**
   * Parameter order must match what the subclass passes in. Swapping two views of the same type,
   * such as the two inputs or two buttons, would still compile but bind the wrong view.
   */
  protected SettingsFormBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier startBarrier, Barrier endBarrier, AppCompatButton saveButton,
      AppCompatButton cancelButton, AppCompatButton deleteButton, AppCompatImageButton backButton,
      RecyclerNavigationView navigationView, FrameLayout contentFrame, Switch notificationSwitch,
      TextInputEditText emailInput, TextInputEditText passwordInput, AppCompatTextView titleView,
      AppCompatTextView subtitleView, Guideline guideStart, Guideline guideEnd, Guideline guideTop,
      Guideline guideBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.backButton = backButton;
    this.navigationView = navigationView;
    this.contentFrame = contentFrame;
    this.notificationSwitch = notificationSwitch;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.guideStart = guideStart;
    this.guideEnd = guideEnd;
    this.guideTop = guideTop;
    this.guideBottom = guideBottom;
  }

  /**
   * Both setters are abstract, so each layout variant decides how the two variables reach its
   * views.
   */
  public abstract void setNavigationModel(BroadcastViewModel navigationModel);

  public abstract void setFormModel(ItemHandler formModel);
}
