/*
 * Holds an avatar image view along with two variables: user view data and a user-actions handler.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import pl.fenrira.core.models.UserViewData;
import pl.fenrira.core.ui.views.AvatarImageView;

public abstract class AvatarBinding2 extends ViewDataBinding {
    public final AvatarImageView avatarImage;
    /**
     * Neither variable has a getter or setter here. Both are protected so a concrete binding can
     * store them.
     */
    protected UserViewData userData;
    protected UserActions viewModel;
    protected AvatarBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        AvatarImageView avatarImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
    }
}
