/*
 * Abstract data-binding base for a blacklist list row: it keeps the avatar view handed in by a
 * subclass constructor and a protected user slot that subclasses fill and bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UserBlacklist;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class BlacklistItemBinding extends ViewDataBinding {

    public final AvatarImageView avatar;

    protected UserBlacklist.BlacklistTheir user;

    protected BlacklistItemBinding(Object bindingComponent, View root, int localFieldCount
            , AvatarImageView avatar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatar;
    }
}
