/*
 * Abstract data binding base for a user decision item, holding the avatar view and the decision
 * merger, decision data and user actions variables that a concrete binding sets.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UserDecisionBinding2 extends ViewDataBinding {

    // views

    public final pl.fenrira.core.ui.views.AvatarImageView avatar;
    // variables

    protected pl.fenrira.core.utils.interfaces.DecisionMerger viewModel;
    protected pl.fenrira.core.models.UserDecisionData userDecision;
    protected app.ui.bindings.UserActions presenter;

    protected UserDecisionBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , pl.fenrira.core.ui.views.AvatarImageView avatar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
    }

}
