/*
 * Holds typed references to the children of a MotionLayout-rooted header and creates them from an
 * already inflated view. bind looks up each required child by id under the given view and casts it
 * to its widget type, and it binds the nested title container through TitleItemBinding.bind. The
 * first lookup that finds nothing leaves the labeled block, and the id tried last becomes the
 * resource name in the NullPointerException message. The given view is stored both as the root and
 * as motionLayout, so it must itself be a MotionLayout or the casts throw ClassCastException.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;

import app.resources.ResourceIds;

import pl.fenrira.core.ui.views.AvatarImageView;

public final class AvatarHeaderBinding implements androidx.viewbinding.ViewBinding {
  private final MotionLayout root;

  public final AvatarImageView avatar;

  public final AppCompatImageView background;

  public final AppCompatImageView close;

  public final AppCompatTextView description;

  public final Guideline inset;

  public final Guideline insetBottom;

  public final MotionLayout motionLayout;

  public final TitleItemBinding titleContainer;

  private AvatarHeaderBinding(MotionLayout root, AvatarImageView avatar,
      AppCompatImageView background, AppCompatImageView close, AppCompatTextView description,
      Guideline inset, Guideline insetBottom, MotionLayout motionLayout,
      TitleItemBinding titleContainer) {
    this.root = root;
    this.avatar = avatar;
    this.background = background;
    this.close = close;
    this.description = description;
    this.inset = inset;
    this.insetBottom = insetBottom;
    this.motionLayout = motionLayout;
    this.titleContainer = titleContainer;
  }

  @Override
  public MotionLayout getRoot() { return root; }

  @NonNull
  public static AvatarHeaderBinding bind(@NonNull View view) {
    int id;
    // The labeled block sends every failed lookup straight to the error path with id still holding
    // the id that was missing; for example, if no background child exists, id equals
    // ResourceIds.background when the block is left.
    missingId: {
      id = ResourceIds.avatar;
      AvatarImageView avatar = (AvatarImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (avatar == null) {
        break missingId;
      }

      id = ResourceIds.background;
      AppCompatImageView background = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (background == null) {
        break missingId;
      }

      id = ResourceIds.close;
      AppCompatImageView close = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (close == null) {
        break missingId;
      }

      // The description view is looked up under the id description_1, not under an id named
      // description.
      id = ResourceIds.description_1;
      AppCompatTextView description = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (description == null) {
        break missingId;
      }

      id = ResourceIds.inset;
      Guideline inset = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (inset == null) {
        break missingId;
      }

      id = ResourceIds.inset_bottom;
      Guideline insetBottom = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (insetBottom == null) {
        break missingId;
      }

      // This view is not looked up as a child: the view passed to bind is cast directly, so this
      // line throws ClassCastException rather than the missing-view error if the root has another
      // type.
      MotionLayout motionLayout = (MotionLayout) view;

      id = ResourceIds.title_container;
      View titleContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (titleContainer == null) {
        break missingId;
      }
      // Any check inside TitleItemBinding.bind on the container's own children happens after all
      // of this class's lookups have succeeded.
      TitleItemBinding binding_titleContainer = TitleItemBinding.bind(titleContainer);

      // The same root instance is passed twice, once as the binding root and once as motionLayout,
      // so getRoot() and motionLayout always refer to one object.
      return new AvatarHeaderBinding((MotionLayout) view, avatar, background, close, description,
          inset, insetBottom, motionLayout, binding_titleContainer);
    }
    // Only reached by a break, so id is always the id of the lookup that returned null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
