/*
 * Builds the action menu shown for a user profile, choosing between a menu for someone else's
 * profile and one for the signed-in user's own profile. load hands off to buildMenu. buildMenu
 * takes a snapshot of the session user, suspends until the profile repository emits once, and
 * compares logins to pick a branch. The nested item classes carry only the user data each action
 * needs. Their hand-written equals and hashCode make two items built from the same values compare
 * equal. The ProfileAction subclasses pass fixed ids, names, titles and icons up to one shared
 * constructor.
 */
package app.profile.menu

import app.comments.FeatureRepository
import app.comments.UserRepository
import app.menu2.ChatTarget
import app.menu2.Menu2
import app.menu2.MenuActionItem
import app.menu2.MenuItem2
import app.menu2.menu
import app.resources.DrawableRes
import app.resources.ResourceIds
import app.resources.StringRes
import kotlinx.coroutines.flow.first
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.fromString
import pl.fenrira.core.ui.interfaces.formatted
import pl.fenrira.core.ui.interfaces.textProviderOf
import pl.fenrira.core.ui.interfaces.fromUri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * sessionRepository supplies the signed-in user and its counters as current flow values;
 * profileRepository supplies the viewed profile as a flow, of which only the first emission is
 * used.
 */
class ProfileMenu(
    private val sessionRepository: UserRepository,
    private val profileRepository: FeatureRepository
) : ProfileMenuProvider<ChatTarget.DefaultTarget> {

    /**
     * Delegates entirely to buildMenu, so it suspends until the viewed profile's flow emits once.
     */
    override suspend fun load(source: ChatTarget.DefaultTarget): ProfileMenuProvider.Data {
        return buildMenu(source)
    }

    /**
     * Identified by both the reported login and the numeric id; hashCode mixes them as 31 *
     * who.hashCode() + userId. For example, a login hash of 10 and userId 5 give 315. Int
     * arithmetic wraps on overflow.
     */
    class ReportAbuse(val who: String, val userId: Int) : MenuItem2 {
        override val submenu: Menu2? = null
        override val icon = fromResource(DrawableRes.ic_report)
        override val title = textProviderOf(StringRes.report_abuse)
        override val summary = null
        override val id = ResourceIds.menu_action_report_profile
        override val name = "report_abuse"
        override fun toString(): String {
            return "ReportAbuse(who=$who, userId=$userId)"
        }

        override fun hashCode(): Int {
            var result = who.hashCode()
            result = 31 * result + userId
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReportAbuse) return false

            if (who != other.who) return false
            if (userId != other.userId) return false

            return true
        }
    }

    /**
     * Equality and hash depend only on the login passed as who, so two Share items for the same
     * login are equal in any branch of buildMenu.
     */
    class Share(val who: String) : MenuItem2 {
        override val submenu: Menu2? = null
        override val icon = fromResource(DrawableRes.ic_share)
        override val title = textProviderOf(StringRes.browser_share)
        override val summary = null
        override val id = ResourceIds.menu_action_share
        override val name = "share"
        override fun toString(): String {
            return "Share(who=$who)"
        }

        override fun hashCode(): Int {
            return who.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Share) return false

            if (who != other.who) return false

            return true
        }
    }

    /**
     * Implements MenuActionItem rather than plain MenuItem2. It shares the id
     * menu_action_goto_star with ProfileAction.StarClub, so a handler that switches on id alone
     * sees both as the same action.
     */
    class GiveStar(val userId: Int, val userLogin: String) : MenuActionItem {
        override val submenu: Menu2? = null
        override val icon = fromResource(DrawableRes.ic_club_stars_color_flat)
        override val title = textProviderOf(StringRes.option_star_give)
        override val summary = null
        override val id = ResourceIds.menu_action_goto_star
        override val name = "give_star"
        override fun toString(): String {
            return "GiveStar(userId=$userId, userLogin=$userLogin)"
        }

        /**
         * Starts from the id and folds in the login hash; GiveGift and the ProfileAction classes
         * below use the same formula.
         */
        override fun hashCode(): Int {
            var result = userId
            result = 31 * result + userLogin.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GiveStar) return false

            if (userId != other.userId) return false
            if (userLogin != other.userLogin) return false

            return true
        }
    }

    /**
     * Same identity rule as GiveStar: equal when both the numeric id and the login match.
     */
    class GiveGift(val userId: Int, val userLogin: String) : MenuItem2 {
        override val submenu: Menu2? = null
        override val icon = fromResource(DrawableRes.ic_gift)
        override val title = textProviderOf(StringRes.option_gift_give)
        override val summary = null
        override val id = ResourceIds.menu_action_send_gift
        override val name = "give_gift"
        override fun toString(): String {
            return "GiveGift(userId=$userId, userLogin=$userLogin)"
        }

        override fun hashCode(): Int {
            var result = userId
            result = 31 * result + userLogin.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GiveGift) return false

            if (userId != other.userId) return false
            if (userLogin != other.userLogin) return false

            return true
        }
    }

    /**
     * Each subclass hands its fixed id, name, title, summary and icon to this constructor, so only
     * the per-user values vary between instances. Some subclasses share an id:
     * AddFriend/RemoveFriend and Block/Unblock. Their name strings differ, so name is what tells
     * the pair apart.
     */
    sealed class ProfileAction(
        override val id: Int,
        override val name: String,
        override val title: TextProvider?,
        override val summary: TextProvider?,
        override val icon: DrawableProvider?
    ) : MenuItem2 {
        /**
         * Every ProfileAction is a leaf; none opens a submenu.
         */
        override val submenu: Menu2? = null


        /**
         * Chosen by buildMenu when the viewed profile is not yet a friend; RemoveFriend is the
         * other case.
         */
        class AddFriend(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_friends_man,
            name = "add_friend",
            title = textProviderOf(StringRes.option_friends_add),
            summary = null,
            icon = fromResource(DrawableRes.ic_user_add)
        ) {
            override fun toString(): String {
                return "AddFriend(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            /**
             * The type check is on AddFriend itself, so an AddFriend never equals a RemoveFriend
             * for the same user even though their ids match.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AddFriend) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        class RemoveFriend(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_friends_man,
            name = "remove_friend",
            title = textProviderOf(StringRes.option_friends_remove),
            summary = null,
            icon = fromResource(DrawableRes.ic_user_delete)
        ) {
            override fun toString(): String {
                return "RemoveFriend(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveFriend) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        /**
         * Its title comes from a fixed literal through fromString instead of a string resource, so
         * it is not resolved from the resource table like the other titles.
         */
        class AddRelationship(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_create_relationship,
            name = "create_relationship",
            title = fromString("Stwórz związek"),
            summary = null,
            icon = fromResource(DrawableRes.ic_relationship_add)
        ) {
            override fun toString(): String {
                return "AddRelationship(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AddRelationship) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }


        /**
         * Adding and removing a favorite use separate ids and separate icons.
         */
        class AddFavorite(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_add_favorite,
            name = "add_favorite",
            title = textProviderOf(StringRes.option_favorite_add),
            summary = null,
            icon = fromResource(DrawableRes.ic_favorite)
        ) {
            override fun toString(): String {
                return "AddFavorite(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AddFavorite) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        class RemoveFavorite(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_remove_favorite,
            name = "remove_favorite",
            title = textProviderOf(StringRes.option_favorite_remove),
            summary = null,
            icon = fromResource(DrawableRes.ic_favorite_delete)
        ) {
            override fun toString(): String {
                return "RemoveFavorite(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveFavorite) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        /**
         * Block and Unblock both report menu_action_block. buildMenu picks exactly one of them
         * from the profile's blacklist flag, so at most one appears in a menu.
         */
        class Block(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_block,
            name = "block",
            title = textProviderOf(StringRes.block),
            summary = null,
            icon = fromResource(DrawableRes.ic_block)
        ) {
            override fun toString(): String {
                return "Block(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Block) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        class Unblock(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_block,
            name = "unblock",
            title = textProviderOf(StringRes.unblock),
            summary = null,
            icon = fromResource(DrawableRes.ic_unblock)
        ) {
            override fun toString(): String {
                return "Unblock(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Unblock) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        /**
         * toString prints the label "Message" rather than the class name, so log output shows that
         * label.
         */
        class Message2(val userId: Int, val userLogin: String) : ProfileAction(
            id = ResourceIds.menu_action_message,
            name = "message",
            title = textProviderOf(StringRes.notify_message_label),
            summary = null,
            icon = fromResource(DrawableRes.ic_message)
        ) {
            override fun toString(): String {
                return "Message(userId=$userId, userLogin=$userLogin)"
            }

            override fun hashCode(): Int {
                var result = userId
                result = 31 * result + userLogin.hashCode()
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Message2) return false

                if (userId != other.userId) return false
                if (userLogin != other.userLogin) return false

                return true
            }
        }

        /**
         * contents defaults to the login as plain text, but may be replaced. The name embeds the
         * login, so a login "abc" gives "profil/abc". The icon loads from the avatar URI when one
         * is given and falls back to the generic user drawable when avatar is null.
         */
        class ProfileLauncher(
            val userLogin: String,
            val contents: TextProvider = fromString(userLogin),
            val avatar: String?
        ) : ProfileAction(
            id = ResourceIds.action_global_profile,
            name = "profil/$userLogin",
            title = contents,
            summary = null,
            icon = avatar?.let { fromUri(it) } ?: fromResource(DrawableRes.ic_user)
        ) {
            override fun toString(): String {
                return "Launcher(userLogin=$userLogin, contents=$contents, avatar=$avatar)"
            }

            // Null avatar hashes as 0. contents takes part through its own hashCode and equals, so
            // two launchers with the same login can differ when their contents providers differ.
            override fun hashCode(): Int {
                var result = userLogin.hashCode()
                result = 31 * result + contents.hashCode()
                result = 31 * result + (avatar?.hashCode() ?: 0)
                return result
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ProfileLauncher) return false

                if (userLogin != other.userLogin) return false
                if (contents != other.contents) return false
                if (avatar != other.avatar) return false

                return true
            }
        }

        /**
         * Parameterless singletons such as this one compare by identity, and buildMenu reuses the
         * single instance every time.
         */
        object PhotoBringToFront : ProfileAction(
            id = ResourceIds.menu_action_order_photos,
            name = "photo_bring_to_front",
            title = textProviderOf(StringRes.photo_bring_to_front),
            summary = null,
            icon = fromResource(DrawableRes.ic_photo_set_first)
        )

        object DeletePhoto : ProfileAction(
            id = ResourceIds.menu_action_delete_photo,
            name = "remove_photo",
            title = textProviderOf(StringRes.delete_photo),
            summary = null,
            icon = fromResource(DrawableRes.ic_photo_delete)
        )

        object ChangeAvatar : ProfileAction(
            id = ResourceIds.menu_action_change_avatar,
            name = "change_avatar",
            title = textProviderOf(StringRes.change_avatar),
            summary = null,
            icon = fromResource(DrawableRes.ic_user_avatar)
        )

        /**
         * Unlike the other parameterized actions it does not override equals or hashCode, so two
         * StarClub instances compare by identity even with equal summaries. The summary carries
         * the expiry text computed in buildMenu, or null.
         */
        class StarClub(summary: TextProvider?) : ProfileAction(
            id = ResourceIds.menu_action_goto_star,
            name = "star_club",
            title = textProviderOf(StringRes.ic_klub_gwiazd_description),
            summary = summary,
            icon = fromResource(DrawableRes.ic_club_stars_color_flat)
        ), MenuActionItem

        object Blacklist : ProfileAction(
            id = ResourceIds.menu_action_goto_blacklist,
            name = "blacklist",
            title = textProviderOf(StringRes.blacklist),
            summary = null,
            icon = fromResource(DrawableRes.ic_block)
        )
    }

    /**
     * Reads the session user, waits for the profile's first emission, then builds either the
     * other-user menu or the own-profile menu. Avatar and title are set only for other users.
     */
    suspend fun buildMenu(target: ChatTarget.DefaultTarget): ProfileMenuProvider.Data {
        val login = target.userLogin

        // The value is read once, so later changes do not rebuild the menu.
        val myUser = sessionRepository.userFlow.value

        // first() suspends until the profile flow emits and then stops collecting. If the flow
        // completes without emitting, first() throws NoSuchElementException, which propagates out
        // of load.
        val profile = profileRepository.observeProfile(login).first()

        // Decides the branch by login string only. The star-club block further down also checks
        // the numeric ids.
        val myProfile = myUser.login == login
        // A missing avatar URI leaves the header without an avatar; on the own profile it is
        // always null.
        val avatar = if (!myProfile) profile.avatar?.let { fromUri(it) } else null
        val title = if (!myProfile) fromString(login) else null

        // For another user, the friend and block entries are chosen from flags on the loaded
        // profile. Each flag maps to exactly one of its two actions.
        val menu = if (!myProfile) {
            val data = profile
            val isFriend = data.friend
            val isBlocked = data.onBlacklist
            // For example, friend == true yields RemoveFriend and false yields AddFriend. Both
            // take the login from the profile record, replacing null with an empty string. The
            // block actions below use the target's login instead.
            val addRemoveFriend = if (isFriend) {
                ProfileAction.RemoveFriend(
                    userId = profile.id,
                    userLogin = profile.login.orEmpty()
                )
            } else {
                ProfileAction.AddFriend(
                    userId = profile.id,
                    userLogin = profile.login.orEmpty()
                )
            }
            val blockUnblock = if (isBlocked) {
                ProfileAction.Unblock(
                    userId = profile.id,
                    userLogin = login
                )
            } else {
                ProfileAction.Block(
                    userId = profile.id,
                    userLogin = login
                )
            }
            // Two groups are built: "Profile" holds star, gift, friend, share and block in that
            // order, and "Abuse" holds only the report action. The insertion order here is the
            // order the items are added to the menu.
            menu {
                addSubmenu("Profile") {
                    add(GiveStar(profile.id, login))
                    add(GiveGift(profile.id, login))
                    add(addRemoveFriend)
                    add(Share(login))
                    add(blockUnblock)
                }

                addSubmenu("Abuse") {
                    // ReportAbuse takes the login first and the numeric id second, the reverse of
                    // the other constructors.
                    add(ReportAbuse(login, profile.id))
                }
            }

        } else {
            // Counters are read as a one-time snapshot, like the session user above; later changes
            // do not rebuild this menu.
            val stat = sessionRepository.countersFlow.value
            val starClubEnd = stat.datetimeEndStar

            // The star-club summary is computed only when the loaded profile's id equals the
            // session user's id. It also needs either a non-zero end time or star equal to 100;
            // otherwise the summary is null.
            val endsInfo = if (profile.id == myUser.id && (starClubEnd != 0L || myUser.star == 100)) {
                // && binds tighter than ||. The text reads as expired when the end time is
                // positive and already past, for example end = now − 1000 ms. It also reads as
                // expired when the end time is exactly 0 and star is 100. A negative end time
                // passes the outer check but neither clause here, so it falls through to date
                // formatting.
                if (starClubEnd > 0 && starClubEnd - System.currentTimeMillis() < 0 ||
                    stat.datetimeEndStar == 0L && myUser.star == 100
                ) {
                    textProviderOf(StringRes.star_club_access_expired)

                } else {
                    // A new formatter is created on each call, using the device's default locale
                    // and time zone. The end time is taken as milliseconds since the epoch. The
                    // pattern prints the day unpadded, the month as two digits and a four-digit
                    // year.
                    val formattedDate = SimpleDateFormat(
                        "d.MM.yyyy",
                        Locale.getDefault()
                    ).format(Date(stat.datetimeEndStar))

                    // The formatted date is inserted into the expiry string resource.
                    StringRes.club_star_expires_date.formatted(formattedDate)
                }
            } else {
                null
            }

            // The own-profile menu is one flat list with no submenus: star club with its summary,
            // share, then avatar, photo and blacklist actions, in this order.
            menu {
                add(ProfileAction.StarClub(summary = endsInfo))
                add(Share(who = login))
                add(ProfileAction.ChangeAvatar)
                add(ProfileAction.DeletePhoto)
                add(ProfileAction.PhotoBringToFront)
                add(ProfileAction.Blacklist)
            }
        }

        // title and avatar are both null on the own profile; description is always null here.
        return ProfileMenuProvider.Data(
            target,
            avatar,
            title = title,
            description = null,
            menu = menu
        )
    }
}
