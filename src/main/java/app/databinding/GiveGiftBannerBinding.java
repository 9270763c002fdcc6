/*
 * Binds a birthday gift banner. setGift and setListener store their variables and set dirty bits.
 * executeBindings loads the user's avatar, builds the title from the user name, and picks a
 * gendered button label. The button's click goes through ClickHandler to onClick, which wraps the
 * current gift in a ProfileSection and hands it to the listener. Bit 0x1 means gift changed, 0x2
 * means listener changed, and 0x4 means full refresh.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.decision.Decision;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import com.google.android.material.imageview.ShapeableImageView;
import pl.fenrira.core.models.Banner.GiveGift;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.resources.StringRes;

public class GiveGiftBannerBinding extends GiftBannerBinding implements ClickHandler.Listener {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // The background image and the flow helper are only referenced by id and take slots 4 and 5.
    // Bound views fill 0 to 3, giving 6 slots in all.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.background, 4);
    sViewsWithIds.put(ResourceIds.flow_main, 5);
  }

  private final ConstraintLayout bannerRoot;
  private final View.OnClickListener giftClickListener;
  private long mDirtyFlags = -1;

  public GiveGiftBannerBinding(final DataBindingComponent  bindingComponent, final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private GiveGiftBannerBinding(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (ShapeableImageView) bindings[1]
            , (AppCompatImageView) bindings[4]
            , (AppCompatButton) bindings[3]
            , (Flow) bindings[5]
            , (AppCompatTextView) bindings[2]
    );
    this.image.setTag(null);
    this.button.setTag(null);
    this.bannerRoot = (ConstraintLayout) bindings[0];
    this.bannerRoot.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Source id 1 ties button clicks to onClick, where the listener and gift are read at click
    // time.
    this.giftClickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The full-refresh bit is the only bit that attaches the click listener, and it also falls
      // inside the 0x5 mask for the gift-derived views.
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
      setGift((GiveGift) variable);
    }
    else if (BindingVariables.listener == variableId) {
      setListener((ObjectCallback) variable);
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

  @Override
  public void setListener(ObjectCallback Listener) {
    this.listener = Listener;
    synchronized (this) {
      // Bit 0x2 is outside both the 0x5 and 0x4 masks, so a new listener changes no view. onClick
      // reads the field directly.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.listener);
    super.requestRebind();
  }
  public void setGift(GiveGift Gift) {
    this.giveGift = Gift;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    GiveGift data1 = giveGift;
    String dataUserName = null;
    String titleGetContextCompatCompatGetStringTitleResource1ModelTitleBirthdayUserTitlePlurals = null;
    String dataUserAvatar = null;
    boolean dataUserGenderEquals0 = false;
    String ButtonGetContextCompatCompatGetStringDataUserGender0ModelButtonBirthdayGiveGiftMPlurals = null;
    String ButtonGetContextCompatCompatGetStringDataUserGenderEqualsDataUserAvatarEqualsButtonBirthdayGiveGiftMPluralsButtonBirthdayGiveGiftPlurals = null;
    Resources buttonGetContext = null;
    String dataUserGender = null;

    String data1UserGender = null;
    // Mask 0x5 covers a gift change or a full refresh. A listener change alone skips all text and
    // image work.
    if ((dirtyFlags & 0x5L) != 0) {
      if (data1 != null) {
        dataUserName = data1.getUserName();
        dataUserGender = data1.getUserGender();
        dataUserAvatar = data1.getUserAvatar();
      }
      if ((dirtyFlags & 0x5L) != 0) {
        data1UserGender = dataUserGender;
        // Calling equals on the literal means a null gender cannot throw. Only exactly "m" selects
        // birthday_give_gift_m. Any other value, including null and "M", selects
        // birthday_give_gift_f.
        dataUserGenderEquals0 = "m".equals(data1UserGender);
        if ((dirtyFlags & 0x5L) != 0) {
          if (dataUserGenderEquals0) {
            dirtyFlags |= 0x10L;
          }
          else {
            dirtyFlags |= 0x8L;
          }
        }
        if (dataUserGenderEquals0) {
          buttonGetContext = button.getResources();
          ButtonGetContextCompatCompatGetStringDataUserGender0ModelButtonBirthdayGiveGiftMPlurals = buttonGetContext.getString(StringRes.birthday_give_gift_m);
        }
        else {
          buttonGetContext = button.getResources();
          ButtonGetContextCompatCompatGetStringDataUserGenderEqualsDataUserAvatarEqualsButtonBirthdayGiveGiftMPluralsButtonBirthdayGiveGiftPlurals = buttonGetContext.getString(StringRes.birthday_give_gift_f);
        }
        // The ternary keeps the string loaded in whichever branch ran above. For gender "m" that
        // is the m label; otherwise the f label is already in place.
        ButtonGetContextCompatCompatGetStringDataUserGenderEqualsDataUserAvatarEqualsButtonBirthdayGiveGiftMPluralsButtonBirthdayGiveGiftPlurals = dataUserGenderEquals0 ? ButtonGetContextCompatCompatGetStringDataUserGender0ModelButtonBirthdayGiveGiftMPlurals : ButtonGetContextCompatCompatGetStringDataUserGenderEqualsDataUserAvatarEqualsButtonBirthdayGiveGiftMPluralsButtonBirthdayGiveGiftPlurals;
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // The title is rebuilt from the birthday_user_title resource, with the user name as its
      // format argument. A null gift passes a null name.
      titleGetContextCompatCompatGetStringTitleResource1ModelTitleBirthdayUserTitlePlurals = title.getResources().getString(StringRes.birthday_user_title, dataUserName);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      ViewBindings.loadImage(this.image, dataUserAvatar, null, null, 0, null, null);
      TextViewBindingAdapter.setText(this.button, ButtonGetContextCompatCompatGetStringDataUserGenderEqualsDataUserAvatarEqualsButtonBirthdayGiveGiftMPluralsButtonBirthdayGiveGiftPlurals);
      TextViewBindingAdapter.setText(this.title, titleGetContextCompatCompatGetStringTitleResource1ModelTitleBirthdayUserTitlePlurals);
    }
    // The listener object never changes, so it is attached only on a full refresh, such as the one
    // from the constructor.
    if ((dirtyFlags & 0x4L) != 0) {
      this.button.setOnClickListener(this.giftClickListener);
    }
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    final GiveGift gift = this.giveGift;
    final ObjectCallback cb = this.listener;
    // Without a listener the click is dropped. A null gift is still passed to ProfileSection.of.
    if ((cb != null)) {
      cb.accept(Decision.ProfileSection.of(gift));
    }
  }
}
