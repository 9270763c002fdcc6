/*
 * Abstract data binding base for a layout with a single AvatarImageView, bound to a
 * UserBlacklist.BlacklistMy value.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UserBlacklist;
import pl.fenrira.core.ui.views.AvatarImageView;

/**
 * Nothing in this class assigns the user field, so it stays null until a subclass or code in this
 * package sets it.
 */
public abstract class AvatarBinding3 extends ViewDataBinding {
    // views
    @NonNull
    public final AvatarImageView avatarView;
    // variables
    protected UserBlacklist.BlacklistMy user;

    protected AvatarBinding3(Object bindingComponent, View root, int localFieldCount, AvatarImageView avatarView) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
    }
}
