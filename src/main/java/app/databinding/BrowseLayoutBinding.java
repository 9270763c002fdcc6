/*
 * Abstract data-binding base for a browse screen with a search field, action buttons, a result
 * list, a ViewAnimator, a MotionLayout and a content frame. The constructor passes the binding
 * component, root and local field count to ViewDataBinding and stores each view in a final public
 * field that never changes afterwards. presenter and viewModel are @Bindable variables that may
 * change later and may be null. Concrete subclasses assign them through the two abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import handlers.CamMessageHandler;
import app.feature.WebcamRoomViewModel;

import com.google.android.material.textfield.TextInputEditText;

public abstract class BrowseLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton filterButton;

  @NonNull
  public final AppCompatImageButton searchButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final RecyclerView resultsList;

  @NonNull
  public final ViewAnimator switcher;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @Bindable
  protected CamMessageHandler presenter;

  @Bindable
  protected WebcamRoomViewModel viewModel;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * The view arguments must come in exactly this order, because each is stored positionally in the
   * field of the same role; _localFieldCount is the number of observable local fields
   * ViewDataBinding tracks for this layout.
   */
  protected BrowseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, AppCompatImageButton closeButton, AppCompatImageButton backButton,
      AppCompatImageButton filterButton, AppCompatImageButton searchButton, CardView cardView,
      TextInputEditText searchInput, MotionLayout motionLayout, RecyclerView resultsList,
      ViewAnimator switcher, Guideline topGuideline, Guideline middleGuideline,
      Guideline bottomGuideline, FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.closeButton = closeButton;
    this.backButton = backButton;
    this.filterButton = filterButton;
    this.searchButton = searchButton;
    this.cardView = cardView;
    this.searchInput = searchInput;
    this.motionLayout = motionLayout;
    this.resultsList = resultsList;
    this.switcher = switcher;
    this.topGuideline = topGuideline;
    this.middleGuideline = middleGuideline;
    this.bottomGuideline = bottomGuideline;
    this.contentFrame = contentFrame;
  }

  /**
   * Declared to accept null, so an implementation has to cope with the handler being cleared.
   */
  public abstract void setPresenter(@Nullable CamMessageHandler presenter);

  /**
   * Also accepts null; the view model is held in the protected viewModel field for the subclass's
   * bindings.
   */
  public abstract void setViewModel(@Nullable WebcamRoomViewModel viewModel);
}
