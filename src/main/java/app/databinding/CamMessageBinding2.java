/*
 * Abstract binding base for a message row. It holds the avatar, name and time views and the two
 * barriers handed in by a concrete subclass, plus protected message and handler fields for that
 * subclass to bind.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import handlers.CamMessageHandler;
import pl.fenrira.core.models.UICamMessage;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class CamMessageBinding2 extends ViewDataBinding {

  public final Barrier topBarrier;

  public final Barrier bottomBarrier;

  public final AvatarImageView avatar;

  public final AppCompatTextView nameText;

  public final AppCompatTextView timeText;

  protected UICamMessage message;

  protected CamMessageHandler camState;

  protected CamMessageBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier topBarrier, Barrier bottomBarrier, AvatarImageView avatar, AppCompatTextView nameText,
      AppCompatTextView timeText) {
    // The local field count sizes the observable slots a subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.avatar = avatar;
    this.nameText = nameText;
    this.timeText = timeText;
  }

}
