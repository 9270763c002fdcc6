/*
 * Binds one ranked user photo into a ConstraintLayout root: an aspect-ratio box, a thumbnail with
 * rounded corners, a rank label and a name line. Taps on the root go to an ItemActions handler.
 * Setters mark dirty bits (0x1 photo, 0x2 handler, 0x4 full invalidate) and request a rebind, and
 * executeBindings swaps the bits out and redraws only what they cover. The handler needs no view
 * update because onClick reads it at tap time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import presenters.ItemActions;
import app.resources.BindingVariables;
import app.resources.Dimens;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.extensions.AspectRatioKt;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UIUserPhoto;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.ui.views.AspectRatioBox;

@SuppressWarnings("unchecked")
public class RankedPhotoBinding extends RankedUserBinding
    implements ClickHandler.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null, so mapBindings fills the five slots from the views' binding tags: 0 root, 1 ratio box, 2
   * avatar, 3 rank text, 4 name text.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final AppCompatImageView avatarView;

  /**
   * Built once in the constructor with this binding as listener and source id 1; onClick ignores
   * the id.
   */
  @Nullable
  private final View.OnClickListener clickListener;

  public RankedPhotoBinding(
    @NonNull final DataBindingComponent component,
    @NonNull final View view
  ) {
    this(component, view, ViewDataBinding.mapBindings(component, view, 5, sIncludes, sViewsWithIds));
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
    if (BindingVariables.data == variableId) {
      setPhoto((UIUserPhoto.UIRanked) variable);
    } else  if (BindingVariables.viewModel == variableId) {
      setViewModel((ItemActions) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Reads the current handler and photo when the tap happens and does nothing if either is null;
   * the cast to UserPhoto.Ranked throws if the wrapped photo is of another kind.
   */
  @Override
  public final void onClick(int sourceId, @Nullable View view) {
    final ItemActions actions = viewModel;
    final UIUserPhoto photo = ranked;

    if ((actions != null) && (photo != null)) {

      actions.onUserSelected(view, (UserPhoto.Ranked) photo.getPhoto());
    }
  }

  @Override
  public void setViewModel(@Nullable final ItemActions ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.viewModel);
    super.requestRebind();
  }

  public void setPhoto(@Nullable final UIUserPhoto.UIRanked Photo) {
    this.ranked = Photo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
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
    final UIUserPhoto photo = ranked;
    java.lang.String photoUserLogin = null;
    Thumbnail photoThumbnail = null;
    int photoAge = 0;
    float photoAspectRatio = 0;
    java.lang.String photoRankFormat = null;

    // 0x5 covers a new photo or a full invalidate; a handler-only change (0x2) skips every view
    // step below.
    if ((dirtyFlags & 0x5L) != 0) {
      UserPhoto.Ranked rankedPhoto = null;
      int photoRank = 0;

      if (photo != null) {
        // read photo.getPhoto()
        rankedPhoto = (UserPhoto.Ranked) photo.getPhoto();
      }
      // With a null photo or wrapped photo the defaults stay: rank 0, age 0, null login and null
      // thumbnail, so the rank label reads "0.", while rank 3 would read "3.".
      if (rankedPhoto != null) {
        // read photo.getPhoto().getRank()
        photoRank = rankedPhoto.getRank();
        // read photo.getPhoto().getThumbnail()
        photoThumbnail = rankedPhoto.getThumbnail();
        // read photo.getPhoto().getUserLogin()
        photoUserLogin = rankedPhoto.getUserLogin();
        // read photo.getPhoto().getAge()
        photoAge = rankedPhoto.getAge();
      }
      photoAspectRatio = AspectRatioKt.aspectRatioOf(rankedPhoto);
      // read String.format("%d.", photoRank)
      photoRankFormat = String.format("%d.", Integer.valueOf(photoRank));
    }


    if ((dirtyFlags & 0x5L) != 0) {

      this.ratioBox.setAspectRatio(photoAspectRatio);
      // The corner radius is the CardCornerRadius dimension converted to pixels by getDimension
      // for the current display.
      ViewBindings.loadThumbnail(this.avatarView, photoThumbnail, null, this.avatarView.getResources().getDimension(Dimens.CardCornerRadius));
      TextViewBindingAdapter.setText(this.rankText, photoRankFormat);
      ViewBindings.setNameWithStatus(this.pointsText, photoUserLogin, photoAge, null, null);
    }
    // The click listener never changes, so it is attached only on a full invalidate, which the
    // constructor triggers.
    if ((dirtyFlags & 0x4L) != 0) {

      this.rootLayout.setOnClickListener(clickListener);
    }
  }

  private RankedPhotoBinding(
    @NonNull final DataBindingComponent component,
    @NonNull final View view,
    final Object[] bindings
  ) {
    // The parent receives the ratio box and both text views, and this class keeps the root and
    // avatar itself; each setTag(null) clears the binding tag that mapBindings relied on.
    super(component, view, 0, (AspectRatioBox) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4]);
    this.ratioBox.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.avatarView = (AppCompatImageView) bindings[2];
    this.avatarView.setTag(null);
    this.rankText.setTag(null);
    this.pointsText.setTag(null);
    setRootTag(view);
    this.clickListener = new ClickHandler(this, 1);
    invalidateAll();
  }
}
