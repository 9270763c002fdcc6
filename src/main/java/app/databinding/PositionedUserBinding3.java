/*
 * Abstract data binding base for a positioned user item, holding the avatar view and the user
 * data, photo view model and user actions variables that a concrete binding sets and binds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PositionedUserBinding3 extends ViewDataBinding {

    // views

    public final pl.fenrira.core.ui.views.AvatarImageView avatar;
    // variables

    protected pl.fenrira.core.models.PositionedUserData positionedUser;
    protected presenters.PhotoViewModel viewModel;
    protected app.ui.bindings.UserActions presenter;

    protected PositionedUserBinding3(Object _bindingComponent, View _root, int _localFieldCount
        , pl.fenrira.core.ui.views.AvatarImageView avatar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
    }

}
