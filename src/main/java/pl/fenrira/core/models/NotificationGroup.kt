/*
 * Sorts notification types into filter categories. Each sealed singleton lists the
 * NotificationType values it covers, and typeEqual tests whether a given type belongs to that
 * group. A type can sit in more than one group: NEW_ACCOUNT_ADD_PHOTO is in both Photo and
 * Service, and NEW_ACCOUNT_ADD_FRIENDS is in both Service and Friend, so the groups overlap
 * instead of partitioning the types. All accepts every type even though its list is empty. Each
 * group is Parcelable and exposes a key taken from its runtime class name.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.utils.interfaces.KeyedItem

/**
 * Base class for groups of notification types
 */
sealed class NotificationGroup private constructor() : TypeOf<NotificationType>, KeyedItem, Parcelable {

    /**
     * Resolves to the concrete subclass name at runtime, so the Live object yields "Live", and
     * renaming an object changes its key.
     */
    override val key: String = javaClass.simpleName


    /**
     * Each subclass builds this list in a getter, so every read returns a newly built list.
     */
    abstract val types: List<NotificationType>

    /**
     * Membership is checked against the group's list, so a type absent from every list, such as
     * UNKNOWN, is rejected by all groups except All.
     */
    override fun typeEqual(value: NotificationType): Boolean {
        return types.contains(value)
    }

    @Parcelize
    object Live : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.LIVE_START)
    }

    @Parcelize
    object Comment : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.PHOTO_COMMENT, NotificationType.DESIGNATION_COMMENT)
    }

    @Parcelize
    object Photo : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.PHOTO_ADD, NotificationType.VIDEO_ADD, NotificationType.NEW_ACCOUNT_ADD_PHOTO)
    }

    @Parcelize
    object Service : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.BAN, NotificationType.UNBAN, NotificationType.BLOG_POST,
                    NotificationType.MODERATION, NotificationType.EVENT,
                    NotificationType.NEW_ACCOUNT_ADD_PHOTO,
                    NotificationType.NEW_ACCOUNT_ADD_FRIENDS,
                    NotificationType.NEW_ACCOUNT_COMPLETE_FEATURES)
    }

    @Parcelize
    object StarClub : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.PREMIUM_BUY, NotificationType.PREMIUM_END,
                    NotificationType.STAR_ACCEPT, NotificationType.STAR_SOMEONE)
    }

    @Parcelize
    object Friend : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.FRIEND_INVITE, NotificationType.FRIEND_ACCEPT,
                    NotificationType.NEW_ACCOUNT_ADD_FRIENDS)
    }

    @Parcelize
    object Favorite : NotificationGroup() {
        override val types: List<NotificationType>
            get() = listOf(NotificationType.FAVORITE)
    }

    @Parcelize
    object All : NotificationGroup() {
        override val types: List<NotificationType>
            get() = emptyList()

        // Matches every notification type
        override fun typeEqual(value: NotificationType): Boolean {
            return true
        }
    }
}
