/*
 * Turns one NotificationData in notificationLive into the pieces a notification row shows: user,
 * icon, photo, new flag and subtitle. Each derived LiveData maps that same source, so setting
 * notificationLive updates all of them. The mappers are stateless objects, while the subtitle and
 * the icon read the application context from App at mapping time.
 */
package viewmodel

import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import pl.fenrira.core.App
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.models.NotificationType
import pl.fenrira.core.models.Photo1
import pl.fenrira.core.models.User1
import pl.fenrira.core.utils.MapperFactory
import pl.fenrira.core.utils.RelativeDateFormatter
import pl.fenrira.core.utils.interfaces.SelectableItem

class NotificationViewModel : ViewModel() {

    private fun createRenderer(): SelectableItem<NotificationData, Drawable?> =
            MapperFactory.Renderer(App.getContext())

    val movementMethodLive = MutableLiveData<MovementMethod?>(LinkMovementMethod.getInstance())

    val notificationLive = MutableLiveData<NotificationData>()

    object UserMapper : Function1<NotificationData, User1> {
        override fun invoke(p1 : NotificationData) = p1.user
    }

    private val enabledLive = MutableLiveData(true)

    val userLive = notificationLive.map(UserMapper)

    /**
     * A new renderer is built for every emitted notification.
     */
    val iconLive: LiveData<Drawable?> = notificationLive.map {
        createRenderer().apply(it) }

    object PhotoExtractor : Function1<NotificationData, Photo1?> {
        /**
         * Video, photo and blog-post additions give no photo. Other types yield the first Photo1
         * in values, or null when values is null or contains none.
         */
        override fun invoke(p1: NotificationData) =
                when(p1.type) {
                    NotificationType.VIDEO_ADD,
                    NotificationType.PHOTO_ADD,
                    NotificationType.BLOG_POST -> null
                    else -> p1.values?.filterIsInstance<Photo1>()?.getOrNull(0)
        }
    }

    val photoLive: LiveData<Photo1?> = enabledLive.switchMap { enabled ->
        if (enabled) notificationLive.map(PhotoExtractor) else MutableLiveData<Photo1?>(null)
    }

    object IsNewMapper : Function1<NotificationData, Boolean> {
        override fun invoke(p1: NotificationData) = p1.isNew
    }

    val newLive = notificationLive.map(IsNewMapper)

    object SubtitleFormatter : Function1<NotificationData, String> {
        // Joins the login and the relative time of datetime with a bullet (U+2022) between them.
        override fun invoke(p1: NotificationData) =
                "${p1.user.login} \u2022 ${RelativeDateFormatter.format4(App.getContext(), p1.datetime)}"
    }

    val subtitleLive = notificationLive.map(SubtitleFormatter)
}
