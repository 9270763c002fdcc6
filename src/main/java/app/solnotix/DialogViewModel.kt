/*
 * Builds the UI state for a dialog that shows two users. It starts as loading with only the login.
 * Two coroutines then fetch, side by side, the first profile emission of the session user and of
 * userLogin. One update then fills in avatars, reaction symbols, message, title and description.
 * ViewModelFactory and provideFactory let a ViewModelProvider build it with these runtime
 * arguments.
 */
package app.solnotix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.comments.FeatureRepository
import app.resources.StringRes
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.animate
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.interfaces.SessionRepository

/**
 * A non-null symbol name replaces the one taken from the profile; magnetName and talkName, when
 * given, become the title and description text.
 */
class DialogViewModel(
    private val sessionClient: SessionRepository,
    private val profileRepository: FeatureRepository,
    userLogin: String,
    private val theirSymbolName: String?,
    private val mySymbolName: String?,
    private val magnetName: String?,
    private val talkName: String?
) : ViewModel() {

    // This is to pass dependencies to the ViewModel
    interface ViewModelFactory {
        fun create(
            userLogin: String,
            theirSymbolName: String?,
            mySymbolName: String?,
            magnetName: String?,
            talkName: String?
        ): DialogViewModel
    }

    private val mutableState = MutableStateFlow(
        MutuallyUiState(
            isLoading = true,
            userLogin = userLogin
        )
    )

    val uiState = mutableState.asStateFlow()

    init {
        // If either fetch throws, awaitAll throws too and this coroutine ends, so the state stays
        // loading.
        viewModelScope.launch {
            // The order of the adds sets the indices read below: 0 is the session user, 1 is
            // userLogin.
            val profiles = buildList {
                add(async {
                    val session = sessionClient.currentSession()
                    val result = profileRepository.observeProfile(session.user.login)
                        .first()
                    return@async result
                })
                add(
                    async {
                        val result = profileRepository
                            .observeProfile(userLogin)
                            .first()
                        return@async result
                    }
                )
            }.awaitAll()

            val me = profiles[0]
            val him = profiles[1]

            // Compare-and-set loop: if another write lands between reading and writing, the write
            // fails and the copy is rebuilt from the newer state. copy keeps any field not listed,
            // such as userLogin.
            var modified = false
            while (!modified) {
                val state = mutableState.value
                // Slot 1 holds the other user and slot 2 the session user. Each reaction tries the
                // passed symbol name, then the other user's subtype, and falls back to HEART.
                val newState = state.copy(
                    isLoading = false,
                    avatar1 = him.photos?.firstOrNull()?.img300Url,
                    avatar2 = me.photos?.firstOrNull()?.img300Url,
                    reaction1 = DecisionSymbol.parse(
                        theirSymbolName,
                        DecisionSymbol.parse(him.subtypeTheir) ?: DecisionSymbol.HEART
                    ).animate(),
                    reaction2 = DecisionSymbol.parse(
                        mySymbolName,
                        DecisionSymbol.parse(him.subtypeMy) ?: DecisionSymbol.HEART
                    ).animate(),
                    message = when {
                        // The message wording follows only the other user's isFemale flag.
                        him.isFemale -> DecisionTextFactory.createFormatted(StringRes.magnes_talk_her)
                        else -> DecisionTextFactory.createFormatted(StringRes.magnes_talk_him)
                    },
                    title = magnetName
                        ?.let { text -> DecisionTextFactory.createText(message = text) }
                        ?: DecisionTextFactory.createFormatted(StringRes.boom_all),
                    description = talkName?.let { name ->
                        DecisionTextFactory.createText(message = name)
                    }
                )

                modified = mutableState.compareAndSet(state, newState)
            }
        }
    }

    companion object {
        /**
         * modelClass is ignored, and the factory's DialogViewModel is cast to T unchecked.
         */
        fun provideFactory(
            factory: ViewModelFactory,
            userLogin: String,
            theirSymbolName: String?,
            mySymbolName: String?,
            magnetName: String?,
            talkName: String?
        ) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return factory.create(
                    userLogin = userLogin,
                    theirSymbolName = theirSymbolName,
                    mySymbolName = mySymbolName,
                    magnetName = magnetName,
                    talkName = talkName
                ) as T
            }
        }
    }
}
