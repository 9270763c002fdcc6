/*
 * Binds one cam chat message row to its views. setMessage and setHandler store a variable, set a
 * dirty bit and request a rebind. executeBindings then reads the message's inner ChatMessage2 and
 * fills the avatar, gift icon, sender login and gift frame visibility from it. onClick passes a
 * gift box click to the handler together with the sender's login. All dirty-flag reads and writes
 * sit in synchronized blocks, so a setter called during a rebind cannot lose its bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import handlers.CamMessageHandler;
import pl.fenrira.core.models.ChatMessage2;
import pl.fenrira.core.models.Gift;
import pl.fenrira.core.models.UICamMessage;
import pl.fenrira.core.ui.views.AvatarImageView;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class ChatMessageBinding2 extends CamMessageBinding implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // These views have ids but no bound values, so they get array slots 5 to 8. Together with the
    // views bound at 0 to 4, this gives the 9 slots passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.tv_message, 5);
    sViewsWithIds.put(ResourceIds.barrier7, 6);
    sViewsWithIds.put(ResourceIds.barrier8, 7);
    sViewsWithIds.put(ResourceIds.progress_circular, 8);
  }

  private final FrameLayout giftFrame;
  private final ConstraintLayout giftBox;
  private final View.OnClickListener replyClickListener;
  /**
   * The flags start with every bit set, and the constructor's invalidateAll then narrows them to
   * the full-refresh bit. Bit 0x1 means message changed, 0x2 means handler changed, and 0x4 means
   * refresh everything.
   */
  private long mDirtyFlags = -1;

  public ChatMessageBinding2(final DataBindingComponent bindingComponent, final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ChatMessageBinding2(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (Barrier) bindings[6]
            , (Barrier) bindings[7]
            , (AvatarImageView) bindings[1]
            , (AppCompatImageView) bindings[3]
            , (ProgressBar) bindings[8]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[2]
    );
    this.avatar.setTag(null);
    this.icon.setTag(null);
    this.giftBox = (ConstraintLayout) bindings[0];
    this.giftBox.setTag(null);
    this.giftFrame = (FrameLayout) bindings[4];
    this.giftFrame.setTag(null);
    this.subtitle.setTag(null);
    setRootTag(root);
    // Source id 1 routes clicks on the gift box, registered in executeBindings, into this class's
    // onClick.
    this.replyClickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only the full-refresh bit is set here. It falls inside the 0x5 mask in executeBindings, so
      // every message-derived view is redrawn.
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
      setMessage((UICamMessage) variable);
    }
    else if (BindingVariables.handler == variableId) {
      setHandler((CamMessageHandler) variable);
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

  public void setMessage(UICamMessage Message) {
    this.message = Message;
    synchronized (this) {
      // Bit 0x1 is the message's share of the 0x5 mask.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }
  public void setHandler(CamMessageHandler Handler) {
    this.viewModel = Handler;
    synchronized (this) {
      // Bit 0x2 is outside the 0x5 mask, so changing only the handler updates no view. The handler
      // is read fresh in onClick instead.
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

    String messageGiftAvatarUserModel96Gift96MessageUserAvatar = null;
    Integer messageGiftId = null;
    String messageGiftUrl = null;
    String messageUserLogin = null;
    boolean messageDraft = false;
    boolean messageDraftAppCompatCompatGetGiftUrlMessageGiftId96Int = false;
    ChatMessage2 messageGift = null;
    UICamMessage message1 = message;

    // Mask 0x5 covers a message change (0x1) or a full refresh (0x4). For example, flags 0x2 alone
    // give 0x2 & 0x5 = 0, so this whole block is skipped.
    if ((dirtyFlags & 0x5L) != 0) {
      if (message1 != null) {
        messageGift = message1.getData();
      }
      if ((dirtyFlags & 0x5L) != 0) {
        if (messageGift != null) {
          messageUserLogin = messageGift.getUserLogin();
          messageDraft = messageGift.getDraft();
          messageGiftId = messageGift.getGiftId();
          messageGiftAvatarUserModel96Gift96MessageUserAvatar = messageGift.getUserAvatar();
        }
      }
      // With a null message or null data, messageDraft stays false. The box then stays clickable
      // and the gift frame is hidden.
      messageDraftAppCompatCompatGetGiftUrlMessageGiftId96Int = !messageDraft;
      // safeUnbox turns a null gift id into 0, so Gift.getUrl always receives a number.
      messageGiftId = ViewDataBinding.safeUnbox(messageGiftId);
      messageGiftUrl = Gift.getUrl(messageGiftId, Gift.SIZE_96);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      ViewBindings.loadAvatarSource(this.avatar, messageGiftAvatarUserModel96Gift96MessageUserAvatar);
      ViewBindings.loadImage(this.icon, messageGiftUrl, null, null, 0, null, null);
      // the gift box reacts to clicks only when the message is not a draft
      ViewBindingAdapter.setClickListener(this.giftBox, replyClickListener, messageDraftAppCompatCompatGetGiftUrlMessageGiftId96Int);
      ViewBindings.setVisibleOrGone(this.giftFrame, messageDraft);
      TextViewBindingAdapter.setText(this.subtitle, messageUserLogin);
    }
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    final CamMessageHandler handler = this.viewModel;
    final UICamMessage message = this.message;
    // A click does nothing unless the handler, the message and the message's data are all present.
    if ((handler != null) && (message != null)) {
      ChatMessage2 data = message.getData();
      if (data != null) {
        handler.onUserClick(callbackArg_0, data.getUserLogin());
      }
    }
  }
}
