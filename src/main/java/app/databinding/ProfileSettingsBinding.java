/*
 * Declares a data-binding base for a profile settings form. It exposes a save button, two flow
 * helpers, title and subtitle texts, a name input and an avatar image. Subclasses must implement
 * setStatus and setProfile to store a WebcamRoomViewModel2 and a UrlFieldState in the protected
 * fields.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import ui.state.UrlFieldState;
import app.feature.WebcamRoomViewModel2;

public abstract class ProfileSettingsBinding extends ViewDataBinding {
  public final AppCompatButton saveButton;

  public final Flow topFlow;

  public final Flow bottomFlow;

  public final AppCompatTextView titleText;

  public final TextInputEditText nameInput;

  public final AppCompatImageView avatarImage;

  public final AppCompatTextView subtitleText;

  /**
   * Set through setStatus.
   */
  protected WebcamRoomViewModel2 mStatus;

  /**
   * Set through setProfile.
   */
  protected UrlFieldState mProfile;

  /**
   * Each view argument is stored unchanged in its matching public final field.
   */
  protected ProfileSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton saveButton, Flow topFlow, Flow bottomFlow, AppCompatTextView titleText,
      TextInputEditText nameInput, AppCompatImageView avatarImage,
      AppCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.topFlow = topFlow;
    this.bottomFlow = bottomFlow;
    this.titleText = titleText;
    this.nameInput = nameInput;
    this.avatarImage = avatarImage;
    this.subtitleText = subtitleText;
  }

  public abstract void setStatus(WebcamRoomViewModel2 status);

  public abstract void setProfile(UrlFieldState profile);
}
