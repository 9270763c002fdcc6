/*
 * Wraps a LinearLayout row and its title text with plain view binding. bind looks up the title
 * child and returns a binding whose root and container are the same LinearLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ResourceIds;

public final class TitleItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AppCompatTextView titleText;

  public final LinearLayout container;

  private TitleItemBinding(LinearLayout rootView, AppCompatTextView titleText,
      LinearLayout container) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TitleItemBinding bind(View rootView) {
    int id;
    // The labeled block lets a missing view break out to the error path after it, which reports
    // the resource name of the missing id.
    missingId: {
      id = ResourceIds.title;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casts the passed view itself, so bind throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      return new TitleItemBinding(container, titleText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
