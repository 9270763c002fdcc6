/*
 * Builds the data for a profile popup about a user in a webcam chat target. It waits for the
 * signed-in session user and for that user's profile, then picks an avatar, a login label, an
 * optional description and a menu of actions. Which actions appear depends on who owns the room,
 * found by comparing roomId with the viewer's id and the profile's id. The nested item types hold
 * only the target user's id or login, while their titles, icons and ids are fixed resources.
 */
package app.profile.menu

import app.comments.FeatureRepository
import app.comments.UserRepository
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import app.menu2.ChatTarget
import app.menu2.Menu2
import app.menu2.MenuActionItem
import app.menu2.MenuBuilder2
import app.menu2.MenuItem2
import app.menu2.menu
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.fromUri
import pl.fenrira.core.ui.interfaces.text
import pl.fenrira.core.ui.interfaces.textRes
import pl.fenrira.core.ui.interfaces.textWithIcon
import app.profile.menu.ProfileMenuProvider.Data
import app.profile.menu.ProfileMenu.GiveGift
import app.profile.menu.ProfileMenu.GiveStar
import app.profile.menu.ProfileMenu.ProfileAction.Message2
import app.profile.menu.ProfileMenu.ReportAbuse
import app.resources.DrawableRes
import app.resources.ResourceIds
import app.resources.StringRes

class ProfileMenuLoader(
    private val sessionRepository: UserRepository,
    private val profileRepository: FeatureRepository,
) : ProfileMenuProvider<ChatTarget.WebcamTarget> {

    /**
     * Both waits must finish before the menu is built, because every branch below reads user and
     * profile. There is no timeout here, so a profile flow that never emits a non-zero id keeps
     * this call suspended.
     */
    override suspend fun load(
        input: ChatTarget.WebcamTarget
    ): Data = with(input) {
        // If the cached value already has a non-zero id it is used directly. Otherwise this
        // suspends until the flow emits a user with a non-zero id, so the load can wait on the
        // session.
        val user = sessionRepository.userFlow.let { if (it.value.id != 0) it.value else it.filter { u -> u.id != 0 }.first() }
        // Emissions with id 0 are skipped, and the first one with a non-zero id is taken; after
        // that the flow is not collected any further.
        val profile = profileRepository.observeProfile(userLogin).filter { it.id != 0 }.first()
        val avatarUrl = profile.avatar?.let { fromUri(it) }
        // The description is kept only when the room belongs to the viewed profile; otherwise it
        // stays null, and Data gets null for it.
        val description =
            descriptions.takeIf { roomId == profile.id }
        // The pro badge icon is added only if the profile owns the room and isSpecial is set;
        // every other case gives plain login text.
        val login = if (roomId == profile.id && isSpecial) userLogin.textWithIcon(DrawableRes.ic_pro_live) else userLogin.text()

        Data(
            input,
            avatarUrl,
            login,
            description?.text(),
            menu {
                // Branches are tried in order, so when roomId equals both ids the first branch
                // wins. Example: viewer id 7, profile id 7 and roomId 7 all go to the first
                // branch.
                when (roomId) {
                    // The viewer owns the room. If the profile is the viewer (same login), nothing
                    // is added and the menu is empty; otherwise the owner gets star, gift,
                    // favorite, mute and kick for the guest.
                    user.id -> if (userLogin != user.login) {
                        add(GiveStar(profile.id, userLogin))
                        add(GiveGift(profile.id, userLogin))
                        addFavoriteMenuItem(profile.id, profile.favourite)
                        addMuteMenuItem(profile.id)
                        add(Kick(profile.id))
                    }

                    // The profile owns the room and the viewer is someone else in it. A viewer
                    // with ft true or isMod gets a moderate submenu, and everyone else gets only a
                    // report submenu. ft is compared with true, so null counts as false.
                    profile.id -> {
                        addBanOrTipMenuItem(profile.id, userLogin, isTipsEnabled)
                        add(GiveGift(profile.id, userLogin))
                        addFavoriteMenuItem(profile.id, profile.favourite)
                        if (user.ft == true || isMod) {
                            addSubmenu("moderate") {
                                add(Message2(profile.id, profile.login.orEmpty()))
                                add(Kick(profile.id))
                                add(Ban(profile.login.orEmpty()))
                            }
                        } else {
                            addSubmenu("report") {
                                add(ReportAbuse(userLogin, profile.id))
                            }
                        }
                    }

                    else -> {
                        // Neither the viewer nor the profile owns the room. No report submenu is
                        // offered here; only viewers with ft or isMod get the moderate submenu.
                        add(GiveStar(profile.id, userLogin))
                        add(GiveGift(profile.id, userLogin))
                        addFavoriteMenuItem(profile.id, profile.favourite)
                        addMuteMenuItem(profile.id)
                        if (user.ft == true || isMod) {
                            addSubmenu("moderate") {
                                add(Message2(profile.id, profile.login.orEmpty()))
                                add(Kick(profile.id))
                                add(Ban(profile.login.orEmpty()))
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * favourite true offers removal and false offers adding. Both items share one action id and
     * differ in title and name.
     */
    private fun MenuBuilder2.addFavoriteMenuItem(actionedUserId: Int, favourite: Boolean) {
        when (favourite) {
            true -> add(RemoveFavorite(actionedUserId))
            false -> add(AddFavorite(actionedUserId))
        }
    }

    private fun MenuBuilder2.addMuteMenuItem(actionedUserId: Int) {
        add(Mute(actionedUserId))
    }

    /**
     * Adds a tip action when tips are enabled and a star item otherwise; no ban item is added
     * here.
     */
    private fun MenuBuilder2.addBanOrTipMenuItem(
        actionedUserId: Int,
        userLogin: String,
        tips: Boolean,
    ) {
        when (tips) {
            true -> add(GiveTipAction)
            false -> add(GiveStar(actionedUserId, userLogin))
        }
    }

    /**
     * Equality and hashing use only userId, since the overridden properties are not constructor
     * parameters.
     */
    data class AddFavorite(
        val userId: Int,
    ) : MenuItem2 {

        override val title = StringRes.option_favorite_add.textRes()
        override val id = ResourceIds.menu_action_favorite
        override val name = "add_favorite"
        override val icon = DrawableRes.ic_favorite.fromResource()
        override val summary: TextProvider? = null
        override val submenu: Menu2? = null
    }

    data class RemoveFavorite(
        val userId: Int,
    ) : MenuItem2 {

        override val title = StringRes.option_favorite_remove.textRes()
        /**
         * This uses the same id as AddFavorite, so code matching on id alone treats both as one
         * action, and name tells them apart.
         */
        override val id = ResourceIds.menu_action_favorite
        override val name = "remove_favorite"
        override val icon = DrawableRes.ic_favorite.fromResource()
        override val summary: TextProvider? = null
        override val submenu: Menu2? = null
    }

    data class Mute(
        val userId: Int,
    ) : MenuItem2 {

        override val title = StringRes.mute_user.textRes()
        override val id = ResourceIds.menu_action_mute
        override val name = "mute"
        override val icon = DrawableRes.ic_comment_block.fromResource()
        override val summary: TextProvider? = null
        override val submenu: Menu2? = null
    }

    data class Kick(
        val userId: Int,
    ) : MenuItem2 {

        override val title = StringRes.cams_kick.textRes()
        override val id = ResourceIds.menu_action_kick
        override val name = "kick"
        override val icon = DrawableRes.ic_kick.fromResource()
        override val summary: TextProvider? = null
        override val submenu: Menu2? = null
    }

    /**
     * Unlike the other items, the target is held by login. Callers pass profile.login.orEmpty(),
     * so a null login becomes an empty string.
     */
    data class Ban(
        val userLogin: String,
    ) : MenuItem2 {

        override val title = StringRes.execute_ban.textRes()
        override val id = ResourceIds.menu_action_ban
        override val name = "ban"
        override val icon = DrawableRes.ic_ban.fromResource()
        override val summary: TextProvider? = null
        override val submenu: Menu2? = null
    }

    /**
     * A single shared object that implements MenuActionItem rather than MenuItem2; it carries no
     * target user.
     */
    object GiveTipAction: MenuActionItem {

        override val title = StringRes.send_tip.textRes()
        override val id = ResourceIds.menu_action_send_tip
        override val name = "give_tip"
        override val icon = DrawableRes.ic_tip_color_flat.fromResource()
        override val summary: TextProvider? = null
        override val submenu: Menu2? = null
    }
}
