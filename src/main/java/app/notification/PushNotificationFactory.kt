/*
 * Builds an Android notification for a feed item, fetching its images concurrently before choosing
 * a style. createNotification starts from createBuilder and sets the shared appearance. It then
 * branches on the item type: message items get a custom sound plus a large icon or a conversation
 * or inbox style, and other items get a big picture and a large icon from whichever images loaded.
 * The private helpers mutate and return the builder they receive, and a local flag records whether
 * a style was set so a text style can be applied as a fallback at the end.
 */
package app.notification

import android.app.Notification
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import app.feed.FeedItem
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.LottieRes
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.fenrira.core.extensions.buildMapSuspend
import pl.fenrira.core.ui.interfaces.loadBitmap
import pl.fenrira.core.utils.ServerClock

class PushNotificationFactory(private val appContext: Context) :
    Dispatcher {

    /**
     * Notification channels exist only from Android O on, so only newer devices get the builder
     * bound to the "miscellaneous" channel id.
     */
    private fun createBuilder(): NotificationCompat.Builder =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) NotificationCompat.Builder(appContext)
        else NotificationCompat.Builder(appContext, "miscellaneous")

    private suspend fun applyBigPicture(
        builder: NotificationCompat.Builder,
        bitmap: Bitmap,
    ): NotificationCompat.Builder = builder.apply {
        // Passing the builder to the style constructor attaches the style to it, so no separate
        // setStyle call is needed.
        NotificationCompat.BigPictureStyle(this).bigPicture(bitmap)
    }

    private fun applyStyle(
        builder: NotificationCompat.Builder,
        conversationId: String?,
        bitmap: Bitmap?,
        messages: List<Pair<String, Long>>,
    ): NotificationCompat.Builder = builder.apply {
        // Without a conversation image the messages become inbox lines holding only their text and
        // dropping their timestamps, so two pairs give two lines.
        if (bitmap == null) {
            NotificationCompat.InboxStyle(this)
                .also { style -> messages.map { it.first }.forEach { style.addLine(it) } }
        } else {
            // One Person, named by the conversation id and keyed "pw_" plus that id, is both the
            // style's user and the sender of every message, and each message keeps its own
            // timestamp.
            Person.Builder().setName(conversationId)
                .setIcon(IconCompat.createWithBitmap(bitmap))
                .setKey("pw_$conversationId")
                .build()
                .let { person ->
                    NotificationCompat.MessagingStyle(person).also { style ->
                        messages.forEach { (content, time) ->
                            style.addMessage(content, time, person)
                        }
                    }
                }
                .let { setStyle(it) }
        }
    }

    override suspend fun createNotification(item: FeedItem): Notification =
        createBuilder().apply {
            setSmallIcon(DrawableRes.ic_notification_renlabex_white)
            setColor(ContextCompat.getColor(appContext, Colors.active_blue))
            setAutoCancel(true)
            setOnlyAlertOnce(true)
            setContentTitle(item.title)
            setContentText(item.description)
            var hasStyle = false
            // Load the small and the big image in parallel and wait for both
            val images = coroutineScope {
                // Each image gets its own async child under the key "smallImage" or "bigImage". An
                // absent image leaves its key out, so the later lookups find nothing for it.
                buildMapSuspend { loading ->
                    item.smallImage?.let { smallImage ->
                        loading["smallImage"] = async {
                            smallImage.loadBitmap(appContext, 144, 144, true)
                        }
                    }
                    // Only big-picture items request a big image, so for other items the
                    // "bigImage" lookup finds nothing.
                    if (item is FeedItem.BigPictureItem) {
                        item.bigImage?.let { bigImage ->
                            loading["bigImage"] = async {
                                bigImage.loadBitmap(appContext)
                            }
                        }
                    }
                }
            }
            when (item) {
                is FeedItem.MessageItem -> {
                    // The sound is a resource URI in this app's package whose path is the string
                    // form of LottieRes.newpw.
                    setSound(
                        Uri.Builder()
                            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .authority(appContext.packageName)
                            .appendPath(LottieRes.newpw.toString())
                            .build()
                    )
                    // A loaded big image takes priority: it becomes the large icon and no style is
                    // set here, which leaves the fallback at the end to apply.
                    when (val bigImage = images["bigImage"]) {
                        is Bitmap -> {
                            setContentText(item.description)
                            setLargeIcon(bigImage)
                        }

                        else -> {
                            val smallImage = images["smallImage"]
                            // The style always gets at least one entry. When messages is null, the
                            // description is paired with the current server time, or an empty
                            // string is used if the description is also null.
                            buildList {
                                item.messages?.let { messages ->
                                    addAll(messages)
                                } ?: add(
                                    ((item.description
                                        ?: "") to ServerClock.now())
                                )
                            }.let { data ->
                                when (smallImage) {
                                    is Bitmap -> applyStyle(
                                        this@apply,
                                        item.conversationId,
                                        smallImage,
                                        data
                                    )

                                    else -> applyStyle(this@apply, null, null, data)
                                }
                                // Both branches above attach a style, so the fallback must be
                                // skipped.
                                hasStyle = true
                            }
                        }
                    }
                }

                else -> {
                    // Only a Bitmap value is used, and any other value leaves the builder
                    // unchanged.
                    images["bigImage"]?.let { bigImage ->
                        when (bigImage) {
                            is Bitmap -> {
                                applyBigPicture(
                                    this@apply,
                                    bitmap = bigImage
                                )
                                hasStyle = true
                            }

                            else -> Unit
                        }
                    }
                    images["smallImage"]?.let { smallImage ->
                        when (smallImage) {
                            is Bitmap -> setLargeIcon(smallImage)

                            else -> Unit
                        }
                    }
                }
            }
            // Items that got no style from the branches above, such as messages with a loaded big
            // image, fall back to a BigTextStyle.
            if (hasStyle) {
                /*no-op*/
            } else {
                setStyle(NotificationCompat.BigTextStyle())
            }
        }.build()

    companion object
}
