package app.feature

import app.decision.Decision
import app.resources.DrawableRes
import command.Command
import command.HiddenCommand
import command.IconCommand
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.interfaces.DecisionStateSource

/**
 * Both commands default to HiddenCommand, so a freshly built state shows neither action.
 */
data class ProfileUiState(
    val isLoading: Boolean = false,
    val command1: Command = HiddenCommand,
    val command2: Command = HiddenCommand,
    val reactionData: List<Any> = emptyList(),
) {
    /**
     * The profile's buttons: the first writes to the user (on one's own profile, adds photos), the
     * second opens the profile's menu, its own or another's as the logins tell.
     */
    constructor(isLoading: Boolean, currentUser: User?, profile: StaticProfilData, decision: DecisionStateSource.State) : this(
        isLoading,
        if (currentUser?.login == profile.login) IconCommand(DrawableRes.ic_add_photo_profile, Decision.Auth.Upload(profile.login.orEmpty()))
        else IconCommand(DrawableRes.ic_profile_pw, Decision.Message(profile)),
        IconCommand(DrawableRes.ic_profile_options, Decision.Auth.Basic(profile.login.orEmpty())),
        decision.symbols
    )
}
