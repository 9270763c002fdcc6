/*
 * Carries no view references. It holds a user suggestion, readable through getSuggestion, and a
 * user-actions handler that has no accessor here.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.ui.bindings.UserActions;
import pl.fenrira.core.models.UserSuggestionData;

public abstract class UserSuggestionBinding extends ViewDataBinding {
    protected UserSuggestionData suggestion;
    protected UserActions viewModel;
    protected UserSuggestionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public UserSuggestionData getSuggestion() {
        return suggestion;
    }
}
