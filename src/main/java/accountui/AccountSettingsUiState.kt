/*
 * Holds account settings screen state; both error lists default to null and the menu to an empty
 * menu block.
 */
package accountui

import app.menu2.Menu2
import app.menu2.menu

data class AccountSettingsUiState(
    val isLoading: Boolean = false,
    val userLogin: String? = null,
    val emailAddress: String? = null,
    val isPendingEmailCancellable: Boolean = false,
    val passwordErrors: List<UiError>? = null,
    val emailErrors: List<UiError>? = null,
    val menu: Menu2 = menu { },
)
