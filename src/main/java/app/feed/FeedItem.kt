/*
 * Models feed entries as a sealed hierarchy in which each subclass fills the shared abstract
 * fields either from its constructor or with fixed values. Each subclass also adds its own data,
 * such as decision symbols, a thread task or a capped photo list. Three subclasses also implement
 * BigPictureItem to expose a large image. Consumers read idHash to identify an entry and group to
 * pick its NotifyChannel. Because the root is sealed, they can branch exhaustively over the
 * subclasses.
 */
package app.feed

import app.notify.NotifyChannel
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.Task2

/**
 * Sealed root for every kind of feed entry; each subclass fixes its own type string, and only
 * MessageItem, StarClub and DefaultItem set a notification group.
 */
sealed class FeedItem {
    abstract val id: String
    abstract val title: String
    abstract val description: String?
    abstract val type: String
    abstract val ico: DrawableProvider?
    abstract val smallImage: DrawableProvider?
    abstract val conversationId: String?
    abstract val deepLink: String?

    open val idHash: Int
        get() = id.hashCode()

    /**
     * Stays null unless a subclass overrides it; DefaultItem takes its value from the caller.
     */
    open val group: NotifyChannel? = null

    /** An item that may carry a big picture for its notification. */
    interface BigPictureItem {
        /**
         * Implemented by MessageItem, DecisionItem and DefaultItem.
         */
        val bigImage: DrawableProvider?
    }

    /**
     * As a data class, equality and hashCode come from the constructor values, including the
     * optional list of text and Long pairs.
     */
    data class MessageItem(
        override val id: String,
        override val title: String,
        override val description: String?,
        val subtype: String?,
        override val ico: DrawableProvider?,
        override val smallImage: DrawableProvider?,
        override val conversationId: String?,
        override val deepLink: String?,

        override val bigImage: DrawableProvider? = null,
        val integerId: Int = 0,
        val messages: List<Pair<String, Long>>? = null,
    ) :
        FeedItem(), BigPictureItem {
        override val type = "message"

        /**
         * Replaces the id.hashCode() default with integerId, so two messages left at the default
         * integerId of 0 both yield idHash 0 whatever their ids.
         */
        override val idHash: Int
            get() = integerId

        override val group = NotifyChannel.PW
    }

    /**
     * A plain class, so two DecisionItems are equal only when they are the same instance; its
     * description is non-null, narrowing the root's String?.
     */
    class DecisionItem(
        override val id: String,
        override val description: String,
        override val ico: DrawableProvider?,
        override val conversationId: String?,
        override val deepLink: String?,

        override val bigImage: DrawableProvider?,
        override val smallImage: DrawableProvider?,
        val userSymbol: DecisionSymbol,
        val symbol: DecisionSymbol,
    ) :
        FeedItem(), BigPictureItem {
        override val type = "decision"

        /**
         * The title is the four-letter string "null", not a null value, since the root declares
         * title as a non-null String.
         */
        override val title = "null"
    }

    //group: STAR
    data class StarClub(
        override val id: String,
        override val title: String,
        override val description: String?,
        override val ico: DrawableProvider?,
        override val smallImage: DrawableProvider?,
        override val conversationId: String?,

        val starId: Int,
    ) :
        FeedItem() {
        override val type = "star"
        /**
         * Star entries never carry a deep link; only type, deepLink and group are fixed, and
         * everything else comes from the constructor.
         */
        override val deepLink: String? = null

        override val group = NotifyChannel.STAR
    }

    /**
     * Only id, title, message, thread and timestamp vary; every other root field is fixed to null.
     */
    class ThreadItem(
        override val id: String,
        override val title: String,
        val message: TextProvider,
        val thread: Task2?,
        val timestamp: Long,
    ) :
        FeedItem() {
        override val type = "threads"

        override val ico: DrawableProvider? = null
        override val description = null
        override val smallImage = null
        override val conversationId: String? = null
        override val deepLink: String? = null
    }

    class MiscItem(
        override val id: String,
        override val title: String,
        override val description: String?,
        override val conversationId: String?,

        val hasPhotos: Boolean,
        photoUploaded: List<String>
    ) :
        FeedItem() {
        override val type = "misc"
        override val deepLink: String? = null
        override val ico: DrawableProvider? = null
        override val smallImage: DrawableProvider? = null

        /**
         * Keeps at most the first three entries: five uploads leave three, and an empty list stays
         * empty; hasPhotos is stored separately and is not derived from this list.
         */
        val photos = photoUploaded.take(3)
    }

    /**
     * The only subclass whose type and group both come from the caller rather than being fixed, so
     * one class can carry many feed kinds.
     */
    data class DefaultItem(
        override val id: String,
        override val title: String,
        override val description: String?,
        override val type: String,
        val subtype: Int,
        override val ico: DrawableProvider?,
        override val smallImage: DrawableProvider?,
        override val conversationId: String?,
        override val deepLink: String?,

        override val bigImage: DrawableProvider? = null,
        val integerId: Int = 0,
        override val group: NotifyChannel? = null,
    ) :
        FeedItem(), BigPictureItem {

        /**
         * Uses integerId, which defaults to 0, instead of the id hash, as MessageItem does.
         */
        override val idHash: Int
            get() = integerId
    }
}
