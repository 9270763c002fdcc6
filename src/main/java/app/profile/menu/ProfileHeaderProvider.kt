package app.profile.menu

import app.comments.FeatureRepository
import app.menu2.ChatTarget
import app.menu2.menu
import kotlinx.coroutines.flow.first
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.ui.interfaces.fromPlainText
import pl.fenrira.core.ui.interfaces.fromUri

/**
 * Builds the menu shown for a [ChatTarget.FullTarget]: block or unblock, followed by
 * reporting the profile.
 */
class ProfileHeaderProvider constructor(
    private val profileRepository : FeatureRepository
) : ProfileMenuProvider<ChatTarget.FullTarget> {

    /**
     * Fetches the full profile and maps it to the sheet's display + menu. The name and
     * description supplied on [target] take precedence for the header; the repository data
     * provides the avatar, a fallback name and the blacklist state.
     */
    override suspend fun load(target: ChatTarget.FullTarget): ProfileMenuProvider.Data {
        // The login doubles as the repository lookup key and, if no name is set, as the fallback
        // title.
        val userId = target.userLogin
        val metadata = target.metadata

        val data =
            profileRepository.observeProfile(
                userId
            ).first()


        val onBlacklist = data.onBlacklist

        // Each name that is blank counts as missing, so the order is metadata name, then profile
        // name, then login. A metadata name of "  " with a null profile name shows the login.
        val title = metadata.name?.nullIfBlank ?: data.name?.nullIfBlank ?: userId

        return ProfileMenuProvider.Data(
            type = target ,
            ico = data.avatar?.let { fromUri(it) },
            title = title.fromPlainText() ,
            description = metadata.description?.fromPlainText() ,
            menu = menu {
                when {
                    // Exactly one of Unblock or Block is added, picked by the blacklist state the
                    // repository reports.
                    onBlacklist -> add(ProfileMenu.ProfileAction.Unblock(data.id, data.login.orEmpty()))
                    else -> add(ProfileMenu.ProfileAction.Block(data.id, data.login.orEmpty()))
                }
                // Report is always added last. Its arguments run login then id, the reverse of
                // Block's order.
                add(ProfileMenu.ReportAbuse(data.login.orEmpty(), data.id))
            }
        )
    }
}
