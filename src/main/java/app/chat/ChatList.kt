package app.chat

import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/** Rows of the private-message contact list: chats, a heading, suggested profiles and ad slots. */
sealed class ChatList {

    /** A row the ad layout binds as its callback. */
    interface ListItem

    /**
     * A conversation: [countLabel] is the display name, [name] the time of the last activity,
     * [statusLabel] the last message preview, [status] whether the last message is a tip (null
     * without one) and [level] the tip amount.
     */
    data class ChatItem(
        val id: Int,
        val login: String,
        val countLabel: TextProvider,
        val avatar: String?,
        val stars: Int,
        val isOnline: Boolean,
        val icon: DrawableProvider?,
        val isVerified: Boolean,
        val name: String,
        val statusLabel: TextProvider?,
        val count: Int,
        val isCounterEnabled: Boolean,
        val status: Boolean?,
        val level: Int,
        val isArchived: Boolean,
    ) : ChatList() {
        /** Unread conversations are drawn active. */
        val isActive: Boolean get() = isCounterEnabled
    }

    /** A section heading; [content] tells the sections apart. */
    data class CardContent(val content: String, val textProvider: TextProvider) : ChatList()

    /** A suggested profile. */
    data class AvatarViewModel(
        val id: Int,
        val name: String,
        val avatarUrl: String?,
        val stars: Int,
        val isVisible: Boolean,
        val detail: String?,
    ) : ChatList()

    /** An ad slot placed before the item at [position]. */
    data class AdItem(val position: Int) : ChatList(), ListItem
}
