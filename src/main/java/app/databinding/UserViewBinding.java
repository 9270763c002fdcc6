/*
 * Shows one user entry in a FrameLayout: an avatar image with stars, a count, a name with age and
 * state, an online icon and a location with a timestamp. A separate avatar view is enabled only
 * for a visible, existing user and sends taps to a UserActions handler. Setters mark 0x1 for the
 * handler and 0x2 for the data, invalidateAll writes 0x4, and executeBindings redraws the data
 * views on 0x6. The AvatarImageView in slot 1 is held by the parent binding as avatarImage.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.resources.BindingVariables;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserViewData;
import pl.fenrira.core.ui.views.AvatarImageView;

public class UserViewBinding extends AvatarBinding2
    implements ClickHandler.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null, so the seven slots come from binding tags: 0 root, 1 avatar image, 2 count, 3 name, 4
   * online icon, 5 location, 6 the clickable avatar view.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  private final AppCompatTextView countText;

  @NonNull
  private final TextView nameText;

  @NonNull
  private final AppCompatImageView onlineIcon;

  @NonNull
  private final TextView locationText;

  @NonNull
  private final AppCompatImageView avatarView;

  @Nullable
  private final View.OnClickListener clickListener;

  public UserViewBinding(
    @NonNull final DataBindingComponent component,
    @NonNull final View view
  ) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 7, sIncludes, sViewsWithIds));
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BindingVariables.actions == variableId) {
      setHandler((UserActions) variable);
    } else  if (BindingVariables.item == variableId) {
      setData((UserViewData) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Passes the tapped view and the current data, which may be null; nothing happens without a
   * handler.
   */
  @Override
  public final void onClick(int sourceId, @Nullable View view) {
    final UserActions handler = viewModel;
    final UserViewData data = userData;

    if (handler != null) {
      handler.onUserClick(view, data);
    }
  }

  public void setHandler(@Nullable final UserActions Handler) {
    this.viewModel = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.handler);
    super.requestRebind();
  }

  public void setData(@Nullable final UserViewData Data) {
    this.userData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean dataIsHidden = false;
    int dataAge = 0;
    java.lang.String dataName = null;
    java.lang.String dataLocation = null;
    long dataDatetime = 0;
    int count = 0;

    final UserViewData data = userData;
    int dataStar = 0;
    java.lang.String countJavaLangString = null;
    Thumbnail dataThumbnail = null;
    java.lang.String dataThumbnailUrl = null;
    boolean dataVieweNabled = false;
    boolean dataOnline = false;
    boolean dataExists = false;

    // After only setHandler the flags are 0x1, so 0x1 & 0x6 is 0 and nothing below is redrawn.
    if ((dirtyFlags & 0x6L) != 0) {



      // With null data every value keeps its default: not hidden, not existing, age, star, count
      // and datetime 0, and null name, location and thumbnail, so the count text reads "0".
      if (data != null) {
        // read data.isHidden()
        dataIsHidden = data.isHidden();
        // read data.getAge()
        dataAge = data.getAge();
        // read data.getDatetime()
        dataDatetime = data.getDatetime();
        // read data.getName()
        dataName = data.getName();
        // read data.getStar()
        dataStar = data.getStar();
        // read data.isOnline()
        dataOnline = data.isOnline();
        // read data.getExists()
        dataExists = data.getExists();
        // read data.getThumbnail()
        dataThumbnail = data.getThumbnail();
        // read data.getCount()
        count = data.getCount();
        // read data.getLocation()
        dataLocation = data.getLocation();
      }
      // read !data.isHidden()
      dataVieweNabled = !dataIsHidden;
      // read String.valueOf(count)
      countJavaLangString = String.valueOf(count);
      if((dirtyFlags & 0x6L) != 0) {
        if(dataVieweNabled) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }


      // The URL is read only from a present thumbnail, so loadAvatarSource receives null when
      // there is none.
      if (dataThumbnail != null) {
        // read data.getThumbnail().getUrl()
        dataThumbnailUrl = dataThumbnail.getUrl();
      }
    }
    // enabled only for a visible user that still exists
    boolean dataVieweNabledExists = ((dirtyFlags & 0x6L) != 0) ? (dataVieweNabled ? dataExists : false) : false;


    if ((dirtyFlags & 0x6L) != 0) {

      ViewBindings.loadAvatarSource(this.avatarImage, dataThumbnailUrl);
      ViewBindings.setAvatarStars(this.avatarImage, dataStar, null);
      TextViewBindingAdapter.setText(this.countText, countJavaLangString);
      // Unlike the suggestion and ranked bindings, the name line here also receives the exists and
      // hidden flags.
      ViewBindings.setNameWithStatus(this.nameText, dataName, dataAge, dataExists, dataIsHidden);
      ViewBindings.setVisibleOrGone(this.onlineIcon, dataOnline);
      ViewBindings.setTextWithDate(this.locationText, dataLocation, dataDatetime);
      // For example, isHidden false with getExists true enables the view, while isHidden true
      // disables it whatever getExists returns.
      ViewBindings.setViewEnabled(this.avatarView, dataVieweNabledExists);
    }
    // The click listener goes on the avatar view, not the root, and only on a full invalidate,
    // since it never changes.
    if ((dirtyFlags & 0x4L) != 0) {

      this.avatarView.setOnClickListener(clickListener);
    }
  }

  private UserViewBinding(
    @NonNull final DataBindingComponent component,
    @NonNull final View view,
    final Object[] bindings
  ) {
    // The parent receives the avatar image from slot 1, the other six views are kept here, and
    // every binding tag is cleared after mapping.
    super(component, view, 0, (AvatarImageView) bindings[1]);
    this.avatarImage.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.countText = (AppCompatTextView) bindings[2];
    this.countText.setTag(null);
    this.nameText = (TextView) bindings[3];
    this.nameText.setTag(null);
    this.onlineIcon = (AppCompatImageView) bindings[4];
    this.onlineIcon.setTag(null);
    this.locationText = (TextView) bindings[5];
    this.locationText.setTag(null);
    this.avatarView = (AppCompatImageView) bindings[6];
    this.avatarView.setTag(null);
    setRootTag(view);
    this.clickListener = new ClickHandler(this, 1);
    // Sets 0x4, so the first executeBindings attaches the listener and, because 0x4 lies inside
    // 0x6, also fills every data view from whatever data is set by then.
    invalidateAll();
  }
}
