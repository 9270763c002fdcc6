/*
 * Holds four views of a data-bound layout, a button, an image and two text views, as public final
 * fields assigned once in the constructor. It declares no bindable variable or setter of its own,
 * so it adds no binding logic beyond these view references.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonsBinding2 extends ViewDataBinding {
  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final AppCompatImageView avatarView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView subtitleView;

  protected ActionButtonsBinding2(@NonNull Object component, @NonNull View view, int layoutId,
       AppCompatButton primaryButton, AppCompatImageView avatarView, AppCompatTextView titleView,
       AppCompatTextView subtitleView) {
    super(component, view, layoutId
    );
    this.primaryButton = primaryButton;
    this.avatarView = avatarView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
