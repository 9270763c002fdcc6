/*
 * Binds a friend row: the Friend2's avatar, stars, relationship flag and display name go to their
 * views, and a tap anywhere on the row passes the friend to the callback as a
 * Decision.Notice.UserItem. Bit 1 is the friend, bit 2 the callback and bit 4 a full refresh from
 * invalidateAll. View updates sit under mask 5, so a callback change alone updates nothing; the
 * callback is read only at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.decision.Decision;
import pl.fenrira.core.models.Friend2;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import pl.fenrira.core.extensions.UserNameKt;
import app.resources.BindingVariables;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FriendItemBinding extends FriendBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout rootLayout;

  private final AppCompatImageView relationshipIcon;

  private final View.OnClickListener onItemClick;

  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public FriendItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if(this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 4 is inside mask 5 and also gates the root listener, so it alone refreshes the whole
      // row.
      this.dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int sourceId, Object observable, int fieldId) {
    switch (sourceId) {
      default:
        return false;
    }
  }

  @Override
  public final void onClick(final int sourceId, final View callbackArg_0) {
    final Friend2 friendValue = this.friend;
    final ObjectCallback itemClickListenerGet = this.itemClickListener;
    if (itemClickListenerGet != null) {
      itemClickListenerGet.accept(Decision.Notice.UserItem.create(friendValue, 0));
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.item == variableId) {
      setFriend((Friend2) variable);
    } else if (BindingVariables.friendCallback == variableId) {
      setFriendCallback((ObjectCallback) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFriend(Friend2 friend) {
    this.friend = friend;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  public void setFriendCallback(ObjectCallback friendCallback) {
    this.itemClickListener = friendCallback;
    synchronized (this) {
      dirtyFlags |= 2L;
    }
    notifyPropertyChanged(BindingVariables.friendCallback);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Flags are taken and zeroed under the lock, so setters called during the pass mark work for
    // the next one.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int friendStar = 0;
    String stringDisplayNameNullableFriendValue = null;
    String friendAvatar = null;
    Friend2 friendValue = this.friend;
    long dirtyValue = dirtyFlags & 5;
    boolean friendInRelationship = false;
    // Example: setFriend alone leaves flags 1, and 1 & 5 = 1, so all four views refresh; with a
    // null friend they receive null, 0 and false.
    if (dirtyValue != 0) {
      if (friendValue != null) {
        friendAvatar = friendValue.getAvatar();
        friendInRelationship = friendValue.getInRelationship();
        friendStar = friendValue.getStar();
      }
      // displayName receives the friend even when it is null, so the name shows whatever it
      // returns for that case.
      stringDisplayNameNullableFriendValue = UserNameKt.displayName(friendValue);
    }
    if (dirtyValue != 0) {
      ViewBindings.loadAvatarSource(this.avatar, friendAvatar);
      ViewBindings.setAvatarStars(this.avatar, friendStar, null);
      ViewBindings.setVisibleOrGone(this.relationshipIcon, friendInRelationship);
      TextViewBindingAdapter.setText(this.nameText, stringDisplayNameNullableFriendValue);
    }
    if ((dirtyFlags & 4) != 0) {
      // The listener goes on the root layout, so a tap anywhere in the row triggers onClick.
      this.rootLayout.setOnClickListener(onItemClick);
    }
  }

  private FriendItemBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The base binding gets the avatar and name text, and the relationship icon stays in this
    // class.
    super(bindingComponent, root, 0
        , (AvatarImageView) bindings[1]
        , (TextView) bindings[3]
        );
    this.avatar.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.relationshipIcon = (AppCompatImageView) bindings[2];
    this.relationshipIcon.setTag(null);
    this.nameText.setTag(null);
    setRootTag(root);
    this.onItemClick = new ClickHandler(this, 1);
    invalidateAll();
  }
}
