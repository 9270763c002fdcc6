/*
 * Base binding for a layout with a button, an icon image and a title text, exposing each as a
 * final field set once in the constructor. The presenter field, a ProfileViewModel marked
 * @Bindable, has no setter here, so subclasses assign it and bind it to the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonImageTextBinding extends ViewDataBinding {
    @NonNull
    public final Button button;
    @NonNull
    public final AppCompatImageView iconImage;
    @NonNull
    public final AppCompatTextView titleText;
    @Bindable
    protected app.feature.ProfileViewModel presenter;

    protected ButtonImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button button
        , AppCompatImageView iconImage
        , AppCompatTextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }
}
