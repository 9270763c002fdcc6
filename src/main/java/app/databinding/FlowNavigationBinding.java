/*
 * Abstract data-binding base for a layout of twelve views: an image, an action button, text views,
 * three Flow helpers, two icons, a NavigationView2 and a linear content container. It exposes each
 * view as a public final field so callers can reach them directly. No data variables are declared
 * here; subclasses handle binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.NavigationView2;

public abstract class FlowNavigationBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final AppCompatButton actionButton;

  public final AppCompatTextView titleText;

  public final LinearLayout contentLayout;

  public final AppCompatTextView descriptionText;

  public final Flow flowFirst;

  public final Flow flowHeader;

  public final Flow flowThird;

  public final AppCompatImageView iconStart;

  public final AppCompatImageView iconEnd;

  public final NavigationView2 navigationView;

  public final AppCompatTextView footerText;

  /**
   * Stores each view the subclass resolved from its layout. The local-field count is passed
   * through unchanged to ViewDataBinding.
   */
  protected FlowNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, AppCompatButton actionButton, AppCompatTextView titleText,
      LinearLayout contentLayout, AppCompatTextView descriptionText, Flow flowFirst, Flow flowHeader,
      Flow flowThird, AppCompatImageView iconStart, AppCompatImageView iconEnd,
      NavigationView2 navigationView, AppCompatTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
    this.flowFirst = flowFirst;
    this.flowHeader = flowHeader;
    this.flowThird = flowThird;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.navigationView = navigationView;
    this.footerText = footerText;
  }
}
