package app.profile.menu

import app.menu2.ChatTarget
import app.menu2.Menu2
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/**
 * Base contract for anything that can contribute a popup [ProfileMenu] - loads its own
 * data (typically by observing a repository flow) and returns the assembled [Data]
 * (icon/title/description + menu tree) the corresponding menu sheet renders from.
 *
 * Implementations: [ProfileHeaderProvider], [ReportProfileProvider], [UserActionsProvider]
 * and [FriendProfileProvider].
 */
interface ProfileMenuProvider<T> {
    /**
     * T is the concrete target type an implementation accepts. Every shown implementation returns
     * the same target it received as Data.type.
     */
    suspend fun load(target: T): Data

    /**
     * The flat menu model the sheets render from: the target [type], header visuals,
     * and an optional [menu].
     */
    data class Data(
        val type: ChatTarget,
        val ico: DrawableProvider?,
        val title: TextProvider?,
        val description: TextProvider?,
        val menu: Menu2?,
    )
}
