/*
 * Binds one row of a blacklist. setBlacklistEntry stores a BlacklistTheir entry and sets bit 0x1.
 * executeBindings fills the name with status, a date text, the online badge, the avatar image and
 * the avatar stars from that entry. The root layout's click goes through ClickHandler to onClick.
 * Bit 0x2 is set by setHandler, and bit 0x4 means full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.UserBlacklist.BlacklistTheir;
import pl.fenrira.core.ui.views.AvatarImageView;
import app.resources.BindingVariables;

public class UserBlacklistBinding extends BlacklistItemBinding implements ClickHandler.Listener {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private final TextView ageText;
  private final LinearLayout rootLayout;
  private final TextView nameText;
  private final View.OnClickListener clickListener;
  private final AppCompatImageView avatarBadge;
  private long mDirtyFlags = -1;

  public UserBlacklistBinding(final DataBindingComponent  bindingComponent, final View root) {
    // There are 5 slots, all bound views: root layout 0, avatar 1, name 2, online badge 3, date
    // text 4.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private UserBlacklistBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (AvatarImageView) bindings[1]
    );
    this.avatar.setTag(null);
    this.ageText = (TextView) bindings[4];
    this.ageText.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.nameText = (TextView) bindings[2];
    this.nameText.setTag(null);
    this.avatarBadge = (AppCompatImageView) bindings[3];
    this.avatarBadge.setTag(null);
    setRootTag(root);
    // Source id 1 routes root layout clicks to onClick.
    this.clickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Only this bit attaches the click listener. Because it is inside the 0x5 mask, it also
    // redraws the row.
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.data == variableId) {
      setBlacklistEntry((BlacklistTheir) variable);
    }
    else if (BindingVariables.handler == variableId) {
      setHandler(variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  public void setBlacklistEntry(BlacklistTheir BlacklistEntry) {
    this.user = BlacklistEntry;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }
  /**
   * The argument is not kept. The call only sets bit 0x2 and notifies. That bit lies outside both
   * masks in executeBindings, so no view changes.
   */
  public void setHandler(Object Handler) {
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.handler);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    BlacklistTheir user1 = user;
    boolean user1Online = false;
    long userTimestamp = 0;
    String AvatarAvatar96 = null;
    int userAge = 0;
    boolean user1Hidden = false;
    String userDisplayName = null;
    int userStar = 0;

    // Mask 0x5 covers an entry change or a full refresh. For a null entry, the defaults flow
    // through: age 0, timestamp 0, star 0, offline, not hidden, null name and avatar.
    if ((dirtyFlags & 0x5L) != 0) {
      if (user1 != null) {
        user1Hidden = user1.isHidden();
        userAge = user1.getAge();
        userStar = user1.getStar();
        userDisplayName = user1.getDisplayName();
        user1Online = user1.isOnline();
        userTimestamp = user1.getTimestamp();
        AvatarAvatar96 = user1.getAvatar96();
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // The name line combines the display name, the age and the hidden flag. The date text gets
      // only the timestamp, with null as its text argument.
      ViewBindings.setNameWithStatus( nameText, userDisplayName, userAge, null, user1Hidden);
      ViewBindings.setTextWithDate( ageText, null, userTimestamp);
      // The badge is shown only while the user is online.
      ViewBindings.setVisibleOrGone( avatarBadge, user1Online);
      ViewBindings.loadAvatarSource(this.avatar, AvatarAvatar96);
      ViewBindings.setAvatarStars(this.avatar, userStar, null);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // The listener is fixed, so it is attached only on a full refresh.
      this.rootLayout.setOnClickListener(this.clickListener);
    }
  }

  // the row click has no action bound
  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
  }
}
