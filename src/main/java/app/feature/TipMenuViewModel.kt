/*
 * Holds a profile menu's UI state and turns menu item clicks into navigation events. State is a
 * StateFlow that starts in a loading state. It is filled either from data already loaded, through
 * updateState, or by loading a ProfileMenuProvider in a coroutine, through processMenu. Both paths
 * write the same fields, and a given description replaces the subtitle. Navigation goes through a
 * SharedFlow. accept and showCurrentItem both end in navigate; showCurrentItem reads the current
 * state's target to launch a profile.
 */
package app.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.menu2.ChatTarget
import app.menu2.MenuItem2
import menu2.MenuUiState
import pl.fenrira.core.ui.interfaces.textProviderOf
import pl.fenrira.core.utils.interfaces.ObjectCallback
import app.profile.menu.ProfileMenu
import app.profile.menu.ProfileMenuProvider

class TipMenuViewModel : ViewModel(), ObjectCallback<MenuItem2> {

    private val _uiState = MutableStateFlow(MenuUiState(isLoading = true))
    val uiState = _uiState.asStateFlow()

    /**
     * With no replay or buffer, a destination emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<MenuItem2>()
    val events = _events.asSharedFlow()

    private val commandChannel = Channel<Any>()
    private val commands = commandChannel.receiveAsFlow()

    fun navigate(destination: MenuItem2) {
        // Emitting happens in a launched coroutine, so callers such as accept never suspend.
        viewModelScope.launch { _events.emit(destination) }
    }

    override fun accept(menuItem: MenuItem2) {
        navigate(menuItem)
    }

    fun updateState(data: ProfileMenuProvider.Data, description: CharSequence?) {
        // copy takes its arguments by position, so this depends on MenuUiState's parameter order.
        // With a description of "Hi", the subtitle becomes null and the description becomes a text
        // provider of "Hi". With a null description, the subtitle is kept and the description is
        // null.
        _uiState.update { state ->
            val (type, icon, title, subtitle, footer) = data
            // A custom description replaces the menu's subtitle.
            state.copy(
                false, type, icon, title,
                if (description == null) subtitle else null,
                description?.let { textProviderOf(it) },
                footer
            )
        }
    }

    fun processMenu(
        menu: ProfileMenuProvider<Any?>, parameter: Any?,
        description: CharSequence? = null
    ) {
        viewModelScope.launch {
            // menu.load runs inside the update lambda, which MutableStateFlow may call again if
            // the state changes concurrently, so the load can repeat.
            _uiState.update { state ->
                val (type, icon, title, subtitle, footer) = menu.load(parameter)
                state.copy(
                    false, type, icon, title,
                    if (description == null) subtitle else null,
                    description?.let { textProviderOf(it) },
                    footer
                )
            }
        }
    }

    fun showCurrentItem() {
        val type = _uiState.value.type
        // Only the four listed target types carry a login; any other type, or no type, gives null,
        // and then nothing is navigated.
        val login = when (type) {
            is ChatTarget.DefaultTarget -> type.userLogin
            is ChatTarget.WebcamTarget -> type.login
            is ChatTarget.FullTarget -> type.userLogin
            is ChatTarget.ChatUser2 -> type.userLogin
            else -> null
        }
        login?.let {
            // The profile is launched by login alone, without an avatar.
            val action = ProfileMenu.ProfileAction.ProfileLauncher(login, avatar = null)
            navigate(action)
        }
    }
}
