/*
 * Declares a data-binding base for a vote row with an avatar and a vote count text. It keeps a
 * UIVote in mVote and a VoteHandler in mHandler, and subclasses must implement setHandler.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import handlers.VoteHandler;
import pl.fenrira.core.models.UIVote;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class UserVoteBinding extends ViewDataBinding {
  public final AvatarImageView avatarImage;

  public final AppCompatTextView voteCountText;

  protected UIVote mVote;

  /**
   * Expected to be set through the abstract setHandler.
   */
  protected VoteHandler mHandler;

  protected UserVoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AvatarImageView avatarImage, AppCompatTextView voteCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.voteCountText = voteCountText;
  }

  public abstract void setHandler(VoteHandler handler);
}
