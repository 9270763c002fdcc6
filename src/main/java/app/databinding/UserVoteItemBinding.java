/*
 * Fills a vote list item from UserVoteData: the photo thumbnail and star colour, name with status,
 * online indicator, new marker, date, a capped count text and the thumbnail box's aspect ratio.
 * Clicks on the container go to PhotoViewModel.onUserClick. setVote sets bit 0b1, setEventListener
 * 0b10 and invalidateAll 0b1000, while setActionHandler only stores its handler. executeBindings
 * takes and clears the bits, updates every data view when 0b1 or 0b1000 is set and installs the
 * click listener only on a full invalidation. The field names are crossed: the vote lives in
 * userVoteData, the PhotoViewModel in voteViewModel and the UserActions handler in voteHandler.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import presenters.PhotoViewModel;
import app.resources.BindingVariables;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;

import java.util.Collections;

import pl.fenrira.core.extensions.AspectRatioKt;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserVoteData;
import pl.fenrira.core.ui.views.PhotoView;

public class UserVoteItemBinding extends VoteBinding implements
    ClickHandler.Listener {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final LinearLayout container;

  @NonNull
  private final TextView dateView;

  @NonNull
  private final PhotoView photoView;

  @NonNull
  private final AppCompatTextView countView;

  @NonNull
  private final AppCompatImageView onlineIndicator;

  @NonNull
  private final TextView nameView;

  @Nullable
  private final View.OnClickListener clickListener;

  /**
   * Starts at -1 so hasPendingBindings is true until the first pass clears the bits.
   */
  private long dirtyFlags = -1L;

  public UserVoteItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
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
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs; every data-dependent test also includes 0b1000, so no update is
      // skipped.
      dirtyFlags = 0b1000L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object object) {
    boolean variableSet = true;
    // data maps to setVote, listener to setEventListener and voteHandler to setActionHandler;
    // other ids return false.
    if (BindingVariables.data == variableId) {
      setVote((UserVoteData) object);
    }
    else if (BindingVariables.listener == variableId) {
      setEventListener((PhotoViewModel) object);
    }
    else if (BindingVariables.voteHandler == variableId) {
      setActionHandler((UserActions) object);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    boolean viewModelNotNull = false;
    PhotoViewModel voteHandler = this.voteViewModel;
    UserVoteData voteViewModel = this.userVoteData;

    // Without a PhotoViewModel the click is ignored. The vote, which may be null, is passed with
    // an empty list and the fixed value 4100.
    viewModelNotNull = (voteHandler) != (null);
    if (viewModelNotNull) {

      voteHandler.onUserClick(callbackArg_0, voteViewModel, Collections.EMPTY_LIST, 4100);
    }
  }

  public void setActionHandler(@Nullable UserActions handler) {
    // Only stores the handler; unlike the other setters it sets no dirty bit and requests no
    // rebind.
    this.voteHandler = handler;
  }

  public void setVote(@Nullable UserVoteData vote) {
    this.userVoteData = vote;
    synchronized(this) {
      dirtyFlags |= 0b1L;
    }
    notifyPropertyChanged(BindingVariables.data);
    super.requestRebind();
  }

  public void setEventListener(@Nullable PhotoViewModel viewModel) {
    this.voteViewModel = viewModel;
    synchronized(this) {
      // No view update tests this bit; the new listener takes effect when onClick reads it.
      dirtyFlags |= 0b10L;
    }
    notifyPropertyChanged(BindingVariables.listener);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    // voteViewModel.online
    boolean voteViewModelOnline = false;
    // voteViewModel.datetime
    long voteViewModelDatetime = 0L;
    // min(voteViewModel.count, 99)
    int minVoteViewModelCount99 = 0;
    float voteBoxAspectBoxVoteThumbnailAspectRatio = 0f;
    // voteViewModel.exists
    boolean voteViewModelExists = false;
    // voteViewModel.star
    int voteViewModelStar = 0;
    // voteViewModel.name
    java.lang.String voteViewModelName = null;
    // voteViewModel.age
    int voteViewModelAge = 0;
    // voteViewModel
    UserVoteData voteViewModel = this.userVoteData;
    // voteViewModel.count
    int voteViewModelCount = 0;
    // min(voteViewModel.count, 99) * 10
    int minVoteViewModelCount99Const10 = 0;
    // voteViewModel.thumbnail != null ? true : false
    boolean voteViewModelThumbnailNotNull = false;
    // voteViewModel.isNew
    boolean voteViewModelIsNew = false;
    // "+" + String.valueOf(min(voteViewModel.count, 99) * 10)
    java.lang.String countThingConstPlusMinVoteViewModelCount99Const10 = null;
    float countThingVoteBoxAspectBoxVoteThumbnailAspectRatio = 0f;
    // voteViewModel.thumbnail
    Thumbnail voteViewModelThumbnail = null;
    // voteViewModel.isHidden
    boolean voteViewModelIsHidden = false;

    // With a null vote every value keeps its default: count 0 gives "+0", the thumbnail is null,
    // the ratio stays 0f, and the new and online markers are hidden.
    if ((dirtyFlags & 0b1001L) != 0) {
      if (voteViewModel != null) {
        // read voteViewModel.datetime
        voteViewModelDatetime = voteViewModel.getDatetime();
        // read voteViewModel.star
        voteViewModelStar = voteViewModel.getStar();
        // read voteViewModel.online
        voteViewModelOnline = voteViewModel.isOnline();
        // read voteViewModel.thumbnail
        voteViewModelThumbnail = voteViewModel.getThumbnail();
        // read voteViewModel.count
        voteViewModelCount = voteViewModel.getCount();
        // read voteViewModel.isHidden
        voteViewModelIsHidden = voteViewModel.isHidden();
        // read voteViewModel.age
        voteViewModelAge = voteViewModel.getAge();
        // read voteViewModel.name
        voteViewModelName = voteViewModel.getName();
        // read voteViewModel.exists
        voteViewModelExists = voteViewModel.getExists();
        // read voteViewModel.isNew
        voteViewModelIsNew = voteViewModel.isNew();
      }
      // read voteViewModel.thumbnail != null ? true : false
      voteViewModelThumbnailNotNull = (voteViewModelThumbnail != null ? true : false);
      // read min(voteViewModel.count, 99)
      minVoteViewModelCount99 = Math.min(voteViewModelCount, 99);
      // The two bits record whether a thumbnail exists, and only 0b100000 is read below.
      if ((dirtyFlags & 0b1001L) != 0) {
        if (voteViewModelThumbnailNotNull) {
          dirtyFlags |= 0b100000L;
        }
        else {
          dirtyFlags |= 0b10000L;
        }
      }
      // read min(voteViewModel.count, 99) * 10
      minVoteViewModelCount99Const10 = minVoteViewModelCount99 * 10;
      // read String.valueOf(min(voteViewModel.count, 99) * 10)
      java.lang.String voteViewModelCountStringValueOfMinVoteViewModelCount99Const10 = java.lang.String.valueOf(minVoteViewModelCount99Const10);
      // read "+" + String.valueOf(min(voteViewModel.count, 99) * 10)
      countThingConstPlusMinVoteViewModelCount99Const10 = "+" + voteViewModelCountStringValueOfMinVoteViewModelCount99Const10;
    }
    // The aspect ratio is computed only when a thumbnail exists; otherwise 0f is applied to the
    // box.
    if ((dirtyFlags & 0b100000L) != 0) {
      countThingVoteBoxAspectBoxVoteThumbnailAspectRatio = AspectRatioKt.aspectRatioOf(voteViewModelThumbnail);
    }

    voteBoxAspectBoxVoteThumbnailAspectRatio = countThingVoteBoxAspectBoxVoteThumbnailAspectRatio;

    if ((dirtyFlags & 0b1001L) != 0) {
      ViewBindings.setVisibleOrGone(this.voteImage, voteViewModelIsNew);
      this.voteAspectBox.setAspectRatio(voteBoxAspectBoxVoteThumbnailAspectRatio);
      ViewBindings.loadPhotoThumbnail(this.photoView, voteViewModelThumbnail);
      // The star value selects the photo colours; null is passed as the third argument.
      ViewBindings.setPhotoColorList(this.photoView, voteViewModelStar, null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countView, countThingConstPlusMinVoteViewModelCount99Const10);
      ViewBindings.setNameWithStatus(this.nameView, voteViewModelName, voteViewModelAge, voteViewModelExists, voteViewModelIsHidden);
      ViewBindings.setVisibleOrGone(this.onlineIndicator, voteViewModelOnline);
      // The date text is set from the timestamp alone, with null as the text argument.
      ViewBindings.setTextWithDate(this.dateView, null, voteViewModelDatetime);
    }
    // The click listener is attached only on a full invalidation, which the constructor always
    // triggers.
    if ((dirtyFlags & 0b1000L) != 0) {
      this.container.setOnClickListener(this.clickListener);
    }
  }

  /**
   * mapBindings was told to expect 8 views. Indices 3 and 1 go to the superclass as voteImage and
   * voteAspectBox, and indices 0, 2 and 4 to 7 fill the local fields.
   */
  private UserVoteItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
      super(bindingComponent, root, 0
          , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
          , (pl.fenrira.core.ui.views.AspectRatioBox) bindings[1]
          );
      this.voteImage.setTag(null);
      this.voteAspectBox.setTag(null);
      this.container = (android.widget.LinearLayout) bindings[0];
      this.container.setTag(null);
      this.photoView = (pl.fenrira.core.ui.views.PhotoView) bindings[2];
      this.photoView.setTag(null);
      this.countView = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
      this.countView.setTag(null);
      this.nameView = (android.widget.TextView) bindings[5];
      this.nameView.setTag(null);
      this.onlineIndicator = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
      this.onlineIndicator.setTag(null);
      this.dateView = (android.widget.TextView) bindings[7];
      this.dateView.setTag(null);
      setRootTag(root);
      // listeners
      this.clickListener = new ClickHandler(this, 1);
      invalidateAll();
  }
}
