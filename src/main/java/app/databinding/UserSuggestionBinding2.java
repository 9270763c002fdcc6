/*
 * Shows one user suggestion in a LinearLayout: a photo in an aspect-ratio box, a colour list set
 * from the star value, a name with age, an online icon and a location. Taps on the root go to a
 * UserActions handler. Setters mark 0x1 for the handler and 0x2 for the data, invalidateAll writes
 * 0x4, and executeBindings redraws on 0x6, meaning new data or a full invalidate. The handler is
 * read only when a tap arrives.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.resources.BindingVariables;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.extensions.AspectRatioKt;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserSuggestionData;
import pl.fenrira.core.ui.views.AspectRatioBox;
import pl.fenrira.core.ui.views.PhotoView;

public class UserSuggestionBinding2 extends UserSuggestionBinding
    implements ClickHandler.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null, so the six slots come from binding tags: 0 root, 1 ratio box, 2 photo, 3 name, 4 online
   * icon, 5 location.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  private final AspectRatioBox aspectRatioBox;

  @NonNull
  private final PhotoView photoView;

  @NonNull
  private final TextView nameText;

  @NonNull
  private final AppCompatImageView onlineIcon;

  @NonNull
  private final TextView locationText;

  @Nullable
  private final View.OnClickListener clickListener;

  public UserSuggestionBinding2(
    @NonNull final DataBindingComponent component,
    @NonNull final View view
  ) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 6, sIncludes, sViewsWithIds));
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
      setData((UserSuggestionData) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only the handler is checked; the current suggestion is passed even when it is null.
   */
  @Override
  public final void onClick(int sourceId, @Nullable View view) {
    final UserActions handler = viewModel;
    final UserSuggestionData data = suggestion;

    if (handler != null) {
      handler.openProfileIfExists(data);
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

  public void setData(@Nullable final UserSuggestionData Data) {
    this.suggestion = Data;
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
    final UserSuggestionData data = suggestion;
    java.lang.String dataName = null;
    int dataAge = 0;

    java.lang.String dataLocation = null;

    int dataStar = 0;
    boolean dataOnline = false;
    Thumbnail dataThumbnail = null;
    float thumbnailAspectRatio = 0;
    boolean dataThumbnailTrueFalse = false;
    float aspectRatioFloat = 0;

    // After only setHandler the flags are 0x1, so 0x1 & 0x6 is 0 and every view step below is
    // skipped.
    if ((dirtyFlags & 0x6L) != 0) {


      // With null data the defaults stay: age and star 0, offline, and null name, thumbnail and
      // location.
      if (data != null) {
        // read data.getAge()
        dataAge = data.getAge();
        // read data.getName()
        dataName = data.getName();
        // read data.getStar()
        dataStar = data.getStar();
        // read data.isOnline()
        dataOnline = data.isOnline();
        // read data.getThumbnail()
        dataThumbnail = data.getThumbnail();
        // read data.getLocation()
        dataLocation = data.getLocation();
      }
      // read data.getThumbnail() != null
      dataThumbnailTrueFalse = dataThumbnail != null;
      // Bits 0x8 and 0x10 are set only in this local copy, never in mDirtyFlags, and record which
      // thumbnail branch applies: 0x10 when a thumbnail exists, 0x8 otherwise.
      if((dirtyFlags & 0x6L) != 0) {
          if(dataThumbnailTrueFalse) {
              dirtyFlags |= 0x10L;
          }
          else {
              dirtyFlags |= 0x8L;
          }
      }
    }

    // aspectRatioOf runs only with a non-null thumbnail; for example, a full invalidate with a
    // thumbnail gives local flags 0x14 and the ratio is computed, while without one the flags are
    // 0x0C and it is skipped.
    if ((dirtyFlags & 0x10L) != 0) {
      // read aspect ratio of data.getThumbnail()
      aspectRatioFloat = AspectRatioKt.aspectRatioOf(dataThumbnail);
    }

    if ((dirtyFlags & 0x6L) != 0) {
      // read dataThumbnail != null ? aspect ratio : 0f
      thumbnailAspectRatio = dataThumbnailTrueFalse ? aspectRatioFloat : 0f;
    }
    // The fixed click listener is attached only on a full invalidate, which the constructor
    // triggers.
    if ((dirtyFlags & 0x4L) != 0) {

      this.rootLayout.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x6L) != 0) {

      this.aspectRatioBox.setAspectRatio(thumbnailAspectRatio);
      ViewBindings.loadPhotoThumbnail(this.photoView, dataThumbnail);
      ViewBindings.setPhotoColorList(this.photoView, dataStar, null);
      ViewBindings.setNameWithStatus(this.nameText, dataName, dataAge, null, null);
      ViewBindings.setVisibleOrGone(this.onlineIcon, dataOnline);
      // The date argument is null here, whereas UserViewBinding passes the user's datetime.
      ViewBindings.setTextWithDate(this.locationText, dataLocation, null);
    }
  }

  private UserSuggestionBinding2(
    @NonNull final DataBindingComponent component,
    @NonNull final View view,
    final Object[] bindings
  ) {
    // The parent gets no views; all six are kept as private fields here and have their binding
    // tags cleared.
    super(component, view, 0);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.aspectRatioBox = (AspectRatioBox) bindings[1];
    this.aspectRatioBox.setTag(null);
    this.photoView = (PhotoView) bindings[2];
    this.photoView.setTag(null);
    this.nameText = (TextView) bindings[3];
    this.nameText.setTag(null);
    this.onlineIcon = (AppCompatImageView) bindings[4];
    this.onlineIcon.setTag(null);
    this.locationText = (TextView) bindings[5];
    this.locationText.setTag(null);
    setRootTag(view);
    // Created after the views are assigned and before invalidateAll, so the first pass attaches a
    // non-null listener.
    this.clickListener = new ClickHandler(this, 1);
    invalidateAll();
  }
}
