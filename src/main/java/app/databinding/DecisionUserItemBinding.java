/*
 * Binds a user-decision row: user fields fill the avatar, name, online icon, location text and
 * decision icon, while the decision symbol and image are resolved into drawables for avatarImage.
 * Bit 1 is the UserDecisionData, bit 2 the UserActions presenter, bit 4 the DecisionMerger, and
 * bit 8 a full refresh from invalidateAll. executeBindings takes and clears these bits under the
 * lock and recomputes each group of views only when a bit it depends on is set. The presenter is
 * read only when the decision icon is tapped, so bit 2 alone updates nothing.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserDecisionData;
import pl.fenrira.core.models.UserDecisionUtil;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.utils.interfaces.DecisionMerger;
import app.resources.BindingVariables;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;

public class DecisionUserItemBinding extends UserDecisionBinding2 implements ClickHandler.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Root view from slot 0; only its tag is cleared.
   */
  private final FrameLayout rootLayout;

  private final AppCompatImageView avatarImage;

  private final TextView nameText;

  private final AppCompatImageView onlineIcon;

  private final TextView locationText;

  private final AppCompatImageView decisionIcon;

  private final View.OnClickListener onDecisionClick;

  /**
   * The constructor's invalidateAll overwrites this with 8 before the first pass.
   */
  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public DecisionUserItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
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
      // Bit 8 lies inside masks 9 and 13 and also gates the click listener, so it alone rebinds
      // the whole row.
      this.dirtyFlags = 8L;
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
    final UserActions presenterGet = this.presenter;
    final UserDecisionData userDecisionLocal = this.userDecision;
    if (presenterGet != null) {
      presenterGet.onClick(callbackArg_0, userDecisionLocal);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BindingVariables.item == variableId) {
      setDecisionData((UserDecisionData) variable);
    } else if (BindingVariables.actions == variableId) {
      setDecisionHandler((UserActions) variable);
    } else if (BindingVariables.symbolProvider == variableId) {
      setDecisionCallback((DecisionMerger) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setDecisionCallback(DecisionMerger decisionCallback) {
    this.viewModel = decisionCallback;
    synchronized (this) {
      dirtyFlags |= 4L;
    }
    notifyPropertyChanged(BindingVariables.decisionCallback);
    super.requestRebind();
  }

  public void setDecisionHandler(UserActions decisionHandler) {
    this.presenter = decisionHandler;
    synchronized (this) {
      dirtyFlags |= 2L;
    }
    notifyPropertyChanged(BindingVariables.decisionHandler);
    super.requestRebind();
  }

  public void setDecisionData(UserDecisionData decisionData) {
    this.userDecision = decisionData;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int userDecisionStar = 0;
    DecisionSymbol androidUtilUserDecisionUtilWrapTheirSymbolUserDecision = null;
    long userDecisionDatetime = 0L;
    DrawableProvider AndroidUtilUserDecisionUtilGetDecisionImageViewModelUserDecisionTrue
        = null;
    boolean userDecisionOnline = false;
    String comViewBindingAdapterExtensionsThumbnailGetUrl = null;
    Thumbnail comViewBindingAdapterExtensionsThumbnailValue = null;
    UserDecisionData userDecisionValue = this.userDecision;
    DrawableProvider comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolValue = null;
    DecisionMerger viewModelValue = this.viewModel;
    // Mask 13 covers bits 1, 4 and 8: the decision drawables depend on both the data and the
    // merger, so a change to either, or a full refresh, recomputes them.
    long dirtyValue = dirtyFlags & 13;
    String userDecisionLocation = null;
    boolean userDecisionExists = false;
    String userDecisionName = null;
    int userDecisionAge = 0;
    if (dirtyValue != 0) {
      // Mask 9 covers bits 1 and 8, so a merger-only change (flags 4) skips these reads and leaves
      // the text and avatar views as they are.
      if ((dirtyFlags & 9) != 0) {
        if (userDecisionValue != null) {
          userDecisionDatetime = userDecisionValue.getDatetime();
          userDecisionStar = userDecisionValue.getStar();
          userDecisionOnline = userDecisionValue.isOnline();
          comViewBindingAdapterExtensionsThumbnailValue = userDecisionValue.getThumbnail();
          userDecisionLocation = userDecisionValue.getLocation();
          userDecisionAge = userDecisionValue.getAge();
          userDecisionName = userDecisionValue.getName();
          userDecisionExists = userDecisionValue.getExists();
        }
        if (comViewBindingAdapterExtensionsThumbnailValue != null) {
          comViewBindingAdapterExtensionsThumbnailGetUrl = comViewBindingAdapterExtensionsThumbnailValue.getUrl();
        }
      }
      // Both helpers run even when the data is null, but resolveDecision is skipped without a
      // merger, which leaves the background provider null.
      androidUtilUserDecisionUtilWrapTheirSymbolUserDecision = UserDecisionUtil.INSTANCE.wrapTheirSymbol(userDecisionValue);
      AndroidUtilUserDecisionUtilGetDecisionImageViewModelUserDecisionTrue
          = UserDecisionUtil.INSTANCE.getDecisionImage(viewModelValue, userDecisionValue, true);
      if (viewModelValue != null) {
        comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolValue = viewModelValue.resolveDecision(androidUtilUserDecisionUtilWrapTheirSymbolUserDecision, null);
      }
    }
    Drawable comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolNULLROOTo = null;
    // With null data the defaults (0, false, null) are pushed, clearing the avatar and texts,
    // hiding the online icon and disabling decisionIcon.
    if ((dirtyFlags & 9) != 0) {
      ViewBindings.loadAvatarSource(this.avatar, comViewBindingAdapterExtensionsThumbnailGetUrl);
      ViewBindings.setAvatarStars(this.avatar, userDecisionStar, null);
      ViewBindings.setNameWithStatus(this.nameText, userDecisionName, userDecisionAge, null, null);
      ViewBindings.setVisibleOrGone(this.onlineIcon, userDecisionOnline);
      ViewBindings.setTextWithDate(this.locationText, userDecisionLocation, userDecisionDatetime);
      ViewBindings.setViewEnabled(this.decisionIcon, userDecisionExists);
    }
    if (dirtyValue != 0) {
      // Providers become drawables using the root view's context at bind time, and a null provider
      // clears the background or image.
      if (comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolValue != null) {
        comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolNULLROOTo = comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolValue.provideDrawable(this.getRoot().getContext());
      }
      ViewBindingAdapter.setBackground(this.avatarImage, comViewBindingAdapterExtensionsDrawableProviderDecisionSymbolNULLROOTo);
      ImageViewBindingAdapter.setImageDrawable(this.avatarImage, AndroidUtilUserDecisionUtilGetDecisionImageViewModelUserDecisionTrue
          != null ? AndroidUtilUserDecisionUtilGetDecisionImageViewModelUserDecisionTrue.provideDrawable(this.getRoot().getContext()) : null);
    }
    // The listener is attached only on a full refresh, not on each data change.
    if ((dirtyFlags & 8) != 0) {
      this.decisionIcon.setOnClickListener(onDecisionClick);
    }
  }

  private DecisionUserItemBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The base binding receives only the avatar; the other views live in this class's own fields.
    super(bindingComponent, root, 0
        , (AvatarImageView) bindings[1]
        );
    this.avatar.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.avatarImage = (AppCompatImageView) bindings[2];
    this.avatarImage.setTag(null);
    this.nameText = (TextView) bindings[3];
    this.nameText.setTag(null);
    this.onlineIcon = (AppCompatImageView) bindings[4];
    this.onlineIcon.setTag(null);
    this.locationText = (TextView) bindings[5];
    this.locationText.setTag(null);
    this.decisionIcon = (AppCompatImageView) bindings[6];
    this.decisionIcon.setTag(null);
    setRootTag(root);
    this.onDecisionClick = new ClickHandler(this, 1);
    // Sets bit 8 so the first pass binds every view and attaches the listener.
    invalidateAll();
  }
}
