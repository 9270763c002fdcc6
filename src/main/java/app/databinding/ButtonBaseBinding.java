/*
 * Abstract data-binding base that keeps a button, an icon image and a label, each set once by the
 * constructor that a subclass calls. It also declares two protected variables, a ProfileViewModel
 * and a ScreenItem, whose types match the parameters of the two abstract setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.feature.ProfileViewModel;
import handlers.ScreenItem;

public abstract class ButtonBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView label;

    // variables
    protected ProfileViewModel profileViewModel;
    protected ScreenItem screenItem;

    protected ButtonBaseBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AppCompatButton button
        , @NonNull AppCompatImageView icon
        , @NonNull AppCompatTextView label
    ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.icon = icon;
        this.label = label;
    }

    public abstract void setClickHandler(@Nullable ScreenItem screenItem);

    public abstract void setViewModel(@Nullable ProfileViewModel profileViewModel);
}
