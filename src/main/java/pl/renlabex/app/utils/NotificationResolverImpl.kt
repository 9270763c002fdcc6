package pl.renlabex.app.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import pl.fenrira.core.events.navargs.ViewersArgs
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.models.LiveRoom
import pl.fenrira.core.models.NotificationArgs
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.interfaces.NotificationResolver

@Keep
class NotificationResolverImpl : NotificationResolver {
    override fun createDeepLinkForName(
        context: Context,
        bundle: Bundle?,
        notificationArgs: NotificationArgs
    ): PendingIntent {
        // The name is matched case-insensitively, and a null or unknown name falls back to the
        // app's launch intent.
        val intent = when (notificationArgs.name?.lowercase()) {
            "stalker" -> openStalker()
            "comment" -> openComment(context, notificationArgs.openEvent)
            "votes" -> openVotes()
            "taknie" -> openYesNo()
            else -> context.packageManager?.getLaunchIntentForPackage(context.packageName)
        }
            ?.apply {
                putExtra("notification", notificationArgs.notificationName)
                putExtra("pushName", notificationArgs.notificationName)
            }

        // With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent that matches an existing
        // one has its extras replaced instead of a new one being created. FLAG_IMMUTABLE stops the
        // receiver from altering the intent.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
        )
    }

    override fun createDeepLinkForPushType(
        context: Context,
        pushType: String,
        openEvent: Any?,
    ): PendingIntent? {
        // For "tipSent", openEvent must be a LiveRoom; any other value, including null, makes the
        // cast throw.
        val intent = when (pushType) {
            "tipSent" -> openTipSent(openEvent as LiveRoom)
            "notificationInviteFriends" -> openFriendsZaproszenia()
            "starInvite" -> openStarInvite()
            else -> return null
        }
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntent.FLAG_IMMUTABLE)
        )
    }

    private fun openFriendsZaproszenia(): Intent? {
        return Intent.parseUri("app://deeplinks.example/znajomi/1", 0)
    }

    private fun openTipSent(liveRoom: LiveRoom): Intent? {
        return Intent.parseUri("app://deeplinks.example/kamerka/${liveRoom.user.login}", 0)
    }

    private fun openStarInvite(): Intent? {
        return Intent.parseUri("app://deeplinks.example/klubgwiazd", 0)
    }

    private fun openComment(context: Context, event: ProfileOpenEvent?): Intent? {
        // The path combines the signed-in user's login with the event's photo id.
        val login = Session.getCurrentUser(context).login
        return Intent.parseUri("app://deeplinks.example/profil/${login}/zdjecie/${event?.photoId()}", 0)
    }

    private fun openVotes(): Intent? {
        return Intent.parseUri("app://deeplinks.example/glosy", 0)
    }

    private fun openYesNo(): Intent? {
        return Intent.parseUri("app://deeplinks.example/glosy/taknie", 0)
    }

    private fun openStalker(): Intent? {
        // Unlike the other routes, this one also carries a ViewersArgs extra under "viewersArgs".
        return Intent.parseUri("app://deeplinks.example/podgladacz", 0)
            .putExtra("viewersArgs", ViewersArgs(true))
    }
}
