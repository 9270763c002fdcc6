/*
 * Holds a menu row's avatar image and name text, bound to a single menu item variable.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UIMenu2Item;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class AvatarMenuItemBinding extends ViewDataBinding {
    public final AvatarImageView avatarImage;
    public final AppCompatTextView nameText;
    /**
     * This is protected and has no accessor here, so only a concrete binding can set or read the
     * item.
     */
    protected UIMenu2Item menuItem;
    protected AvatarMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AvatarImageView avatarImage, AppCompatTextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }
}
