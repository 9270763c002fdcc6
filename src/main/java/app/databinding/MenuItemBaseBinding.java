/*
 * Abstract binding for a menu row that exposes its icon and title views and keeps the bound menu
 * item for subclass code to use.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UIMenu2Item;

public abstract class MenuItemBaseBinding extends ViewDataBinding {

    public final AppCompatImageView iconView;
    public final AppCompatTextView titleView;
    /**
     * Set by subclass code. Like any object field, it starts as null.
     */
    protected UIMenu2Item item;
    protected MenuItemBaseBinding(final Object object, final View view, final int integer, final AppCompatImageView appCompatImageView, final AppCompatTextView appCompatTextView) {
        super(object, view, integer);
        iconView = appCompatImageView;
        this.titleView = appCompatTextView;
    }

}
