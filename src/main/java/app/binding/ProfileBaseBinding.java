/*
 * Abstract data-binding base for a profile screen. A subclass constructor passes in the navigation
 * view, the container layout, the avatar and two text views, and they are stored in final public
 * fields. The SessionViewModel and CallbackDispatcher are held in protected fields and set through
 * abstract setters, so a subclass records the change and schedules a rebind. getViewModel returns
 * whatever view model was last stored.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.feature.SessionViewModel;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.ui.views.NavigationView;
import pl.fenrira.core.utils.interfaces.CallbackDispatcher;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    protected ProfileBaseBinding(Object bindingComponent, View view, int localFieldCount, NavigationView navigationView, ConstraintLayout constraintLayout, AvatarImageView avatarImageView, AppCompatTextView descriptionView, AppCompatTextView loginTextView) {
        super(bindingComponent, view, localFieldCount);
        this.navigation = navigationView;
        this.root = constraintLayout;
        this.avatar = avatarImageView;
        this.description = descriptionView;
        this.loginView = loginTextView;
    }

    /**
     * Implementations store the dispatcher so that a click can later hand the current user to it.
     */
    public abstract void setCallbacks(CallbackDispatcher callbackDispatcher);

    /**
     * Implementations store the model, whose LiveData supplies the counters and user shown in the
     * bound views.
     */
    public abstract void setViewModel(SessionViewModel sessionViewModel);

    public final AvatarImageView avatar;
    public final AppCompatTextView description;
    protected CallbackDispatcher callbacks;
    protected SessionViewModel viewModel;
    public final NavigationView navigation;
    public final AppCompatTextView loginView;
    public final ConstraintLayout root;

    public SessionViewModel getViewModel() { return viewModel; }
}
