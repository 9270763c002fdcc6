/*
 * Builds ContactsViewModel by hand, taking its use cases from the application context and
 * ServiceLocator, and refuses any other class. A new view model and new use case objects are made
 * on each create call.
 */
package app.navigation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.contacts2.ContactRemovalScheduler
import app.contacts2.ContactSuggestionsProvider
import app.contacts2.NotificationPermissionChecker
import app.contacts2.RelativeTimeFormatter
import pl.fenrira.core.App
import pl.fenrira.core.extensions.getApplicationScope
import pl.fenrira.core.utils.ExceptionDataMapper
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.DecisionVisuals as SuggestionCache

object ContactsViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only when the requested class is ContactsViewModel or one of its supertypes. Any
        // other class makes error throw an IllegalStateException.
        if (!modelClass.isAssignableFrom(ContactsViewModel::class.java)) {
            error("Factory is not valid for ${modelClass.simpleName}")
        }

        // Throws ClassCastException if the returned context is not an Application.
        val context = App.getContext() as Application
        val contactsProvider = ContactSuggestionsProvider(
            context,
            RelativeTimeFormatter(context, ServerClock),
            SuggestionCache,
            ServiceLocator.contactRepository,
            ServiceLocator.userRepository,
            ServiceLocator.suggestionRepository)
        // The scheduler receives the application scope, not the view model's viewModelScope.
        val removeContactUseCase = ContactRemovalScheduler(context,
            getApplicationScope(),
            ExceptionDataMapper
        )

        return modelClass.cast(
            ContactsViewModel(
                contactsProvider,
                removeContactUseCase,
                NotificationPermissionChecker(context),
                ServiceLocator.contactListSync
            )
        )!!
    }
}
