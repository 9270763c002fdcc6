/*
 * Declares accessors for a session repository, a coroutine scope and four further dependencies,
 * each returned under its declared type.
 */
package pl.fenrira.core.utils;

import pl.fenrira.core.utils.interfaces.SessionRepository;

public interface AppComponent {

    SessionRepository getInterfaceProvider();
    kotlinx.coroutines.CoroutineScope getStateProvider();

    domain.SuggestionRepository getPreferencesStore();
    contracts.VoteRepository getNetworkModule();
    app.paging.ProposalNavigator.Factory getAccountModule();
    decisions.DecisionSource getEventModule();

}
