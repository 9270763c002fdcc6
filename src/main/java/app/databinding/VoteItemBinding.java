/*
 * Binds one vote row: the UIVote's data supplies avatar source, star count, login, age and whether
 * the user exists, which fill an AvatarImageView and a text view. Setting the vote or the handler
 * ORs a bit into dirtyFlags and requests a rebind. executeBindings updates the views only when the
 * vote bit or the full-invalidation bit is set. Avatar clicks reach onClick through ClickHandler,
 * which reads the current vote and handler at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import callback.ClickHandler;
import handlers.VoteHandler;
import pl.fenrira.core.models.UIVote;
import pl.fenrira.core.models.VoteData;
import pl.fenrira.core.ui.views.AvatarImageView;
import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;

public class VoteItemBinding extends UserVoteBinding implements ClickHandler.Listener {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;
  // views
  private final ConstraintLayout rootLayout;
  // listeners
  private final View.OnClickListener clickListener;
  // runtime
  private long dirtyFlags = -1;

  public VoteItemBinding(DataBindingComponent bindingComponent, View root) {
    // No ids are mapped, so the three slots hold the tagged root, avatar and vote count text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private VoteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No local field slots: the vote is not observed, so changes inside it appear only after
    // setVote is called again.
    super(bindingComponent, root, 0
        , (AvatarImageView) bindings[1]
        , (AppCompatTextView) bindings[2]
    );
    this.avatarImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.voteCountText.setTag(null);
    setRootTag(root);
    // listeners
    this.clickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bits: 0x1 vote set, 0x2 handler set, 0x4 full invalidation.
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.VOTE == variableId) {
      setVote((UIVote) variable);
    }
    else if (BindingVariables.HANDLER == variableId) {
      setHandler((VoteHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVote(UIVote vote) {
    this.mVote = vote;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.VOTE);
    super.requestRebind();
  }
  @Override
  public void setHandler(VoteHandler voteHandler) {
    // Bit 0x2 is outside the 0x5 mask, so this updates no view; onClick reads the new handler when
    // it fires.
    this.mHandler = voteHandler;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.HANDLER);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int star = 0;
    int age = 0;
    String av96 = null;
    UIVote vote = this.mVote;
    boolean userExists = false;
    String userLogin = null;
    // Example: after setVote the flags are 0x1, and 0x1 & 0x5 is nonzero, so the data is re-read.
    // A missing vote or missing data resets the values to false, 0 or null.
    if ((dirtyFlags & 0x5L) != 0) {
      VoteData voteData = null;
      if (vote != null) {
        voteData = vote.getData();
      }
      if (voteData != null) {
        userExists = voteData.getUserExists();
        star = voteData.getStar();
        userLogin = voteData.getUserLogin();
        age = voteData.getAge();
        av96 = voteData.getAv96();
      } else {
        userExists = false;
        star = 0;
        userLogin = null;
        age = 0;
        av96 = null;
      }
    }

    if ((dirtyFlags & 0x5L) != 0) {
      ViewBindings.loadAvatarSource(this.avatarImage, av96);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // The avatar is clickable only when the user exists.
      ViewBindingAdapter.setOnClick(this.avatarImage, clickListener, userExists);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      ViewBindings.setAvatarStars(this.avatarImage, star, null);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      ViewBindings.setNameWithStatus(this.voteCountText, userLogin, age, null, null);
    }
  }

  @Override
  public final void onClick(int sourceId, View callbackView) {
    // Both a handler and a vote with data are needed; the handler then gets the clicked view plus
    // the user id and login from the vote data.
    UIVote currentVote = mVote;
    VoteHandler voteHandler = mHandler;
    if (voteHandler != null && currentVote != null) {
      VoteData voteData = currentVote.getData();
      if (voteData != null) {
        voteHandler.onVoteClick(callbackView, voteData.getUserId(), voteData.getUserLogin());
      }
    }
  }
}
