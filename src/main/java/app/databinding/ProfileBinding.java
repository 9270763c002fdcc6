/*
 * Exposes the views of one data-bound layout as public final fields set once in the constructor:
 * two Flow helpers, an avatar and a cover image, a NavigationView2 and five text views. It also
 * keeps four bindable variables whose values reach this class only through four abstract setters
 * that a subclass implements. Setter names do not match every field. setHandler takes the
 * TimeFormatter type declared by coverHandler, and setContent takes the TipMenuViewModel type
 * declared by contentHandler.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.feature.TipMenuViewModel;
import pl.fenrira.core.models.UserMetadata;
import pl.fenrira.core.ui.views.NavigationView2;
import pl.fenrira.core.utils.interfaces.DecisionMerger;
import pl.fenrira.core.utils.interfaces.TimeFormatter;

public abstract class ProfileBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final Flow topFlow;

  @NonNull
  public final Flow bottomFlow;

  @NonNull
  public final ShapeableImageView avatarView;

  @NonNull
  public final AppCompatImageView coverView;

  @NonNull
  public final NavigationView2 navigationView;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatTextView followersText;

  @NonNull
  public final AppCompatTextView postsText;

  @NonNull
  public final AppCompatTextView friendsText;

  /**
   * Protected, so only subclasses and classes in this package can assign it; the public way in is
   * setPresenter.
   */
  @Bindable
  protected DecisionMerger presenter;

  @Bindable
  protected TimeFormatter coverHandler;

  @Bindable
  protected TipMenuViewModel contentHandler;

  @Bindable
  protected UserMetadata userMetadata;

  protected ProfileBinding(@NonNull Object component, @NonNull View view, int layoutId,
      FrameLayout rootLayout, Flow topFlow, Flow bottomFlow, ShapeableImageView avatarView,
      AppCompatImageView coverView, NavigationView2 navigationView, AppCompatTextView nameText,
      AppCompatTextView statusText, AppCompatTextView followersText,
      AppCompatTextView postsText, AppCompatTextView friendsText) {
    super(component, view, layoutId
    );
    this.rootLayout = rootLayout;
    this.topFlow = topFlow;
    this.bottomFlow = bottomFlow;
    this.avatarView = avatarView;
    this.coverView = coverView;
    this.navigationView = navigationView;
    this.nameText = nameText;
    this.statusText = statusText;
    this.followersText = followersText;
    this.postsText = postsText;
    this.friendsText = friendsText;
  }

  public abstract void setPresenter(@Nullable DecisionMerger presenter);

  public abstract void setHandler(@Nullable TimeFormatter handler);

  public abstract void setUserMetadata(@Nullable UserMetadata userMetadata);

  public abstract void setContent(@Nullable TipMenuViewModel content);
}
