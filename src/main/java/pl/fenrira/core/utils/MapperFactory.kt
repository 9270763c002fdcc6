/*
 * Turns notification data into the pieces a notification screen shows: group names from string
 * resources, icons chosen by notification type, a navigation destination taken from the first
 * value, and body text in which a placeholder is replaced by the users' avatar logins. The
 * extension getters filter a notification's values by type, and the mappers build on them. Only
 * ContextMapper and Renderer hold state, namely the Context they read resources from.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.feature.NotificationsViewModel
import pl.fenrira.core.R
import pl.fenrira.core.extensions.buildAvatarLoginText
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.models.NotificationGroup
import pl.fenrira.core.models.NotificationType
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.models.Photo1
import pl.fenrira.core.models.Photo2
import pl.fenrira.core.models.User1
import pl.fenrira.core.utils.interfaces.SelectableItem

object MapperFactory {

    class ContextMapper(private val context: Context) : SelectableItem<NotificationGroup, String> {
        override fun apply(input: NotificationGroup): String {
            // The when has no else branch, so it must cover every NotificationGroup case, and a
            // new group needs its own string here.
            return when (input) {
                is NotificationGroup.All -> context.getString(R.string.notification_group_all)
                is NotificationGroup.Favorite -> context.getString(R.string.notification_group_favorite)
                is NotificationGroup.Friend -> context.getString(R.string.notification_group_friends)
                is NotificationGroup.StarClub -> context.getString(R.string.notification_group_premium)
                is NotificationGroup.Service -> context.getString(R.string.notification_group_service)
                is NotificationGroup.Comment -> context.getString(R.string.notification_group_comments)
                is NotificationGroup.Live -> context.getString(R.string.notification_group_live)
                is NotificationGroup.Photo -> context.getString(R.string.notification_group_photos)
            }

        }
    }


    class Renderer(private val context: Context) : SelectableItem<NotificationData, Drawable?> {

        override fun apply(input: NotificationData): Drawable? {
            // The checks run in order and the first match wins, so if a type matches several
            // groups, the earlier group's icon is used.
            val drawableId: Int? = when {
                NotificationGroup.Friend.typeEqual(input.type) -> R.drawable.ic_notifications_new_friends
                NotificationGroup.Favorite.typeEqual(input.type) -> R.drawable.ic_notifications_new_favorite
                NotificationGroup.Photo.typeEqual(input.type) -> R.drawable.ic_notifications_new_photos
                NotificationGroup.Live.typeEqual(input.type) -> R.drawable.ic_notifications_new_live
                NotificationGroup.Comment.typeEqual(input.type) -> R.drawable.ic_notifications_new_comment
                input.type === NotificationType.PREMIUM_BUY -> R.drawable.ic_notifications_new_star
                else -> null
            }
            return if (drawableId != null) {
                // If AppCompatResources throws, the same drawable is loaded through ContextCompat
                // instead. A type that matches nothing gets no icon.
                try {
                    AppCompatResources.getDrawable(context, drawableId)
                } catch (e: Exception) {
                    ContextCompat.getDrawable(context, drawableId)
                }
            } else {
                null
            }
        }

    }

    object SenderInfoMapper : SelectableItem<NotificationData?, NotificationsViewModel.Destination> {

        /**
         * A null notification, null values or an empty values list each throw
         * IllegalArgumentException. Only the first value is read: a Photo2 leads to the
         * notification's own user with that photo, a User1 leads to that user with photo id 0 and
         * an empty login when the login is null, and any other value throws IllegalStateException.
         */
        override fun apply(data: NotificationData?): NotificationsViewModel.Destination {
            data ?: throw IllegalArgumentException()
            val values = data.values
            if (values == null) {
                throw IllegalArgumentException()
            }
            if (values.isEmpty()) {
                throw IllegalArgumentException()
            }
            return when (val value = values.first()) {
                is Photo2 -> NotificationsViewModel.Destination.UserDestination(
                    data.user.id, data.user.login, value.photoId
                )

                is User1 -> NotificationsViewModel.Destination.UserDestination(value.id, value.login.orEmpty(), 0L)
                else -> throw IllegalStateException()
            }
        }
    }


    fun NotificationData.formatBody(
        target: TextView,
        imgWidth: Int,
        imgHeight: Int,
        key: String
    ): CharSequence {
        // With no User1 values, the body is returned as it is.
        val users = getUserValues()
        if (users.isEmpty()) {
            return body
        }
        var sequences: CharSequence = ""
        // For users A and B, this builds "A B": each avatar-login text, joined by single spaces.
        // TextUtils.concat keeps any spans that those texts carry.
        users.forEachIndexed { index, item ->
            val loginText = item.buildAvatarLoginText(target, imgWidth, imgHeight)
            sequences =
                TextUtils.concat(
                    sequences,
                    if (index > 0) " " else "",
                    loginText
                )
        }
        // Each occurrence of key in body is replaced with the joined login text.
        return TextUtils.replace(body, arrayOf(key), arrayOf(sequences))
    }

    /** The photos a notification row previews: its Photo1 values, in order. */
    fun getNotificationPhotoMapper(data: NotificationData): List<Photo1> = data.getPhotoValues()

    /**
     * Another name for ValueMapper.
     */
    val mapper = ValueMapper

    /** Reads a notification's values, and the users among them. */
    object ValueMapper {
        /**
         * A notification whose values are null gives an empty list.
         */
        fun valuesOf(data: NotificationData): List<NotificationValue> = data.values.orEmpty()
        fun itemsOf(data: NotificationData): List<User1> = data.getUserValues()
    }

    /**
     * Each getter keeps only the values of one type, in their original order, and returns an empty
     * list when values is null.
     */
    fun NotificationData.getPhotoValues(): List<Photo1> {
        return values?.filterIsInstance<Photo1>() ?: emptyList()
    }

    fun NotificationData.getStarValues(): List<NotificationValue.Star> {
        return values?.filterIsInstance<NotificationValue.Star>() ?: emptyList()
    }

    fun NotificationData.getUserValues(): List<User1> {
        return values?.filterIsInstance<User1>() ?: emptyList()
    }

}
