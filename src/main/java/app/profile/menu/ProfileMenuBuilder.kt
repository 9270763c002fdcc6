/*
 * Builds a per-conversation profile menu from a ChatTarget.FullTarget's metadata. load casts the
 * untyped value and passes it to buildMenu. buildMenu takes the name as title, falling back to the
 * login, plus an optional avatar URI loaded without cropping and optional description text. It
 * pairs them with a profile launcher and three fixed action objects, each a MenuItem2 singleton
 * with no summary and no submenu.
 */
package app.profile.menu

import app.menu2.ChatTarget
import app.menu2.Menu
import app.menu2.Menu2
import app.menu2.MenuItem2
import app.profile.menu.ProfileMenuProvider.Data
import app.resources.DrawableRes
import app.resources.ResourceIds
import app.resources.StringRes
import pl.fenrira.core.loaders.RenlabexGlideModule
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.textProviderOf
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.fromUri

/**
 * Creates Profile menu for given target
 */
object ProfileMenuBuilder: ProfileMenuProvider<Any?> {
    suspend fun buildMenu(target: ChatTarget.FullTarget): Data {
        val meta = target.metadata
        // For example, with name null and login "user42" the title becomes "user42".
        val title = meta.name ?: meta.login
        // A missing avatar leaves the header icon null, and a missing description leaves the
        // description null.
        val avatar = meta.avatar?.let { fromUri(
            it, RenlabexGlideModule.CropType.NONE
        ) }
        val desc = meta.description?.let { textProviderOf(it)}

        // Items appear as profile, delete thread, report spam, then blacklist.
        val menu = Menu {
            // The launcher gets the login and a fixed caption but no avatar, even when the header
            // has one.
            add(ProfileMenu.ProfileAction.ProfileLauncher(meta.login,
                contents = textProviderOf(StringRes.check_profile),
                avatar = null))
            add(DeleteThreadAction)
            add(ReportSpamAction)
            add(BlacklistAction)
        }

        return Data(target,
            ico = avatar,
            title = textProviderOf(title),
            description = desc,
            menu = menu)
    }

    override suspend fun load(value: Any?): Data {
        // A value that is not a FullTarget, null included, makes this cast throw.
        return buildMenu(value as ChatTarget.FullTarget)
    }

    /**
     * These actions differ only by their ResourceIds id, name string, title and icon.
     */
    object ReportSpamAction: MenuItem2 {
        override val id: Int = ResourceIds.menu_report
        override val name: String = "report_spam"
        override val title: TextProvider =
            textProviderOf(StringRes.talk_report_spam)
        override val summary: TextProvider? = null
        override val icon: DrawableProvider =
            fromResource(DrawableRes.ic_report)
        override val submenu: Menu2? = null
    }

    /**
     * The name string "remove_thread" differs from the object name, so code matching by name must
     * use the string.
     */
    object DeleteThreadAction: MenuItem2 {
        override val id: Int = ResourceIds.menu_delete
        override val name: String = "remove_thread"
        override val title: TextProvider =
            textProviderOf(StringRes.talk_delete_thread)
        override val summary: TextProvider? = null
        override val icon: DrawableProvider =
            fromResource(DrawableRes.ic_delete)
        override val submenu: Menu2? = null
    }

    /**
     * Blacklist uses the menu_block id, which is separate from the delete and report ids above.
     */
    object BlacklistAction: MenuItem2 {
        override val id: Int = ResourceIds.menu_block
        override val name: String = "blacklist"
        override val title: TextProvider =
            textProviderOf(StringRes.talk_blacklist_my_add)
        override val summary: TextProvider? = null
        override val icon: DrawableProvider =
            fromResource(DrawableRes.ic_block)
        override val submenu: Menu2? = null
    }
}
