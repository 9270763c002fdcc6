/*
 * Holds account-deletion screen state, starting in loading with no user or reasons.
 */
package accountui

import app.account.AccountDelete
import pl.fenrira.core.models.User

data class AccountDeleteUiState(
    val isLoading: Boolean = true,
    val currentUser: User? = null,
    val reasonsList: List<AccountDelete> = emptyList(),
)
