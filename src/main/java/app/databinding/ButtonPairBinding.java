/*
 * Exposes two buttons, an icon, and title and subtitle texts. It declares no variables, so it only
 * hands out view references.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonPairBinding extends ViewDataBinding {
    public final AppCompatButton firstButton;
    public final AppCompatButton secondButton;
    public final AppCompatImageView iconImage;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    /**
     * Only stores the views. The first three arguments go straight to ViewDataBinding, which keeps
     * the root view and the count of locally observed fields.
     */
    protected ButtonPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton firstButton, AppCompatButton secondButton, AppCompatImageView iconImage,
        AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
