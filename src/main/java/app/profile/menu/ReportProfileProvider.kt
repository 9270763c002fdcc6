/*
 * Supplies a chat-room menu whose only entry is a static report-profile item, leaving icon, title
 * and description null so the sheet shows no header.
 */
package app.profile.menu

import app.menu2.ChatTarget
import app.menu2.Menu2
import app.menu2.MenuItem2
import app.menu2.menu
import app.resources.DrawableRes
import app.resources.ResourceIds
import app.resources.StringRes
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.fromTextResource

/**
 * Menu holding only the report-profile action, with no header visuals.
 */
object ReportProfileProvider : ProfileMenuProvider<ChatTarget.ChatRoom2> {

    /**
     * Needs no repository: every call returns a new Data wrapping the given target and the same
     * one-item menu.
     */
    override suspend fun load(target : ChatTarget.ChatRoom2) : ProfileMenuProvider.Data = ProfileMenuProvider.Data(
        type = target,
        title = null,
        description = null,
        ico = null,
        menu = menu {
            // The item is a singleton object, so each menu built here holds the same instance.
            add(ReportProfileItem)
        }
    )

    /** The static, parameterless "report profile" entry. */
    object ReportProfileItem : MenuItem2 {
        override val id: Int = ResourceIds.menu_action_report_profile
        override val name: String = "report_abuse"
        override val icon: DrawableProvider = DrawableRes.ic_report.fromResource()
        override val title: TextProvider = StringRes.report_abuse.fromTextResource()
        override val summary: TextProvider? = null
        // With no submenu and no summary, the entry is a plain leaf action.
        override val submenu: Menu2? = null
    }
}
