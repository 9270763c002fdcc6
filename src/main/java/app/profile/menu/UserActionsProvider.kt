package app.profile.menu

import app.comments.FeatureRepository
import app.menu2.ChatTarget
import app.menu2.Menu2
import app.menu2.MenuItem2
import app.menu2.menu
import app.resources.DrawableRes
import app.resources.StringRes
import kotlinx.coroutines.flow.first
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.fromPlainText
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.fromTextResource
import pl.fenrira.core.ui.interfaces.fromUri

/**
 * Builds the quick-actions menu for a [ChatTarget.ChatUser2] target, as opposed to the
 * profile-header menu handled by [ProfileHeaderProvider].
 */
class UserActionsProvider constructor(
    private val profileRepository: FeatureRepository
) : ProfileMenuProvider<ChatTarget.ChatUser2> {

    /**
     * When [ChatTarget.ChatUser2] carries a userId and a non-blank login those are used
     * directly; otherwise the full profile is fetched to resolve them.
     */
    override suspend fun load(target: ChatTarget.ChatUser2): ProfileMenuProvider.Data {
        var userId = target.userId
        var login = target.userLogin
        var avatar = target.avatarUrl
        // Resolve the user from the profile when the target lacks the id or the login.
        if (userId == 0 || login.isBlank()) {
            val loaded =  profileRepository.observeProfile(
                login,
            ).first()
            // Once a profile is loaded, its id and login replace the target's values, even if only
            // one of them was missing.
            userId = loaded.id
            login = loaded.login.orEmpty()
            // An avatar on the target wins. The profile's avatar only fills a null one.
            avatar = avatar ?: loaded.avatar
        }

        return ProfileMenuProvider.Data(
            type = target,
            ico = avatar?.let { fromUri(it) },
            title = login.fromPlainText(),
            description = null,
            menu = menu {
                // This menu order is fixed: star, gift, profile, favourite toggle, block, then
                // ban.
                add(ProfileMenu.GiveStar(userId, login))        // 1. gift a star to the user
                add(ProfileMenu.GiveGift(userId, login))
                // The profile screen is addressed by login through channelid, and userId is left
                // null.
                add(
                    ProfileMenu.ProfileAction.ProfileLauncher(     // 2. open the full profile screen
                        userLogin = login,
                        contents = StringRes.goto_profile.fromTextResource(),
                        avatar = null,
                    )
                )
                // The favourite choice reads the target's isFriend flag, not a loaded profile.
                // This holds even when the profile was fetched above.
                when {
                    // 3/4. add-to-favourites OR remove-from-favourites
                    //      (mutually exclusive, picked by the target's flag)
                    !target.isFriend -> add(
                        ProfileMenu.ProfileAction.AddFavorite(userId, login),
                    )
                    else -> add(
                        ProfileMenu.ProfileAction.RemoveFavorite(userId, login),
                    )
                }
                // Block is always offered here. Unblock never is, because no blacklist state is
                // read.
                add(ProfileMenu.ProfileAction.Block(userId, login))   // 5. block the user
                // Ban is added only for moderators, and always as the last entry.
                if (target.isMod) add(Ban(login))
            }
        )
    }

    /** The "ban this user" entry - only offered when [ChatTarget.ChatUser2.isMod] is set. */
    data class Ban(internal val userLogin: String) : MenuItem2 {
        /**
         * The id is 0, unlike ReportProfileItem's resource id. Because Ban is a data class, two
         * Ban items with the same login are equal.
         */
        override val id: Int = 0
        override val name: String = "ban"
        override val title: TextProvider = StringRes.execute_ban.fromTextResource()
        override val summary: TextProvider? = null
        override val icon: DrawableProvider = DrawableRes.ic_ban.fromResource()
        override val submenu: Menu2? = null
    }


}
