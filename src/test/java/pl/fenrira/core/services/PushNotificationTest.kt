package pl.fenrira.core.services

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.content.ContextCompat
import java.time.Duration
import notifier.NotificationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.Session
import pl.fenrira.core.notification.push.ui.AndroidNotificationService
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner
import start.receivePush
import start.awaitOnMainLooper
import start.signIn

/** A push that the app's messaging service receives is posted as a system notification (alone in its group, with no summary), and closed when swiped away. */
@RunWith(StartRunner::class)
class PushNotificationTest {
    @Test
    fun anInvitationPushIsPostedAsANotification() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receivePush("notificationInviteFriends", """{"title":"Zaproszenie","text":"Ola zaprasza Cię do znajomych","login":"ola"}""")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun posted() = notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains("Ola zaprasza") == true }
        awaitOnMainLooper(15_000) { posted() != null }
        // swiped away: its delete intent reaches the app's notification registry, which closes it
        posted()!!.deleteIntent.send()
        awaitOnMainLooper(15_000) { posted() == null }
    }

    @Test
    fun aTipSentPushIsPostedAsANotification() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receivePush("tipSent", """{"room_id":7,"login":"ewa","ico":"","title":"Napiwek","text":"Ola wysłała Ci napiwek"}""")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitOnMainLooper(15_000) { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains("Ola wysłała") == true } }
    }

    @Test
    fun aGiftedStarPushIsPostedAsOneNotification() {
        ApiStandIn.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receivePush("starInvite", """{"id":5,"user_id":3,"login":"ola","avatarUrl":"","days":7}""")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitOnMainLooper(15_000) { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains("ola") == true } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // past the group's summary, posted 100 ms after
        assertEquals(1, notifications.allNotifications.size)
    }

    /** A custom push not limited to the background is posted while the app is open. */
    @Test
    fun aCustomPushIsPostedWhileTheAppIsOpen() {
        signIn("ola_custom")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        receivePush("custom", """{"title":"Nowości","text":"Zobacz, co nowego","name":"news","background":false}""")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitOnMainLooper(15_000) { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.contains("co nowego") == true } }
    }

    /**
     * A logout push for the signed-in user ends the session with no screen open, after the logout's
     * wait for one runs out.
     */
    @Test
    fun aLogoutPushEndsTheSessionWithNoScreenOpen() {
        val app = RuntimeEnvironment.getApplication()
        val me = signIn("ola_push_out").apply { password = "tajne1" }
        Session.setCurrentUser(me, app)
        assertTrue(Session.isLogged(app))
        receivePush("logout", """{"user_id":${me.id},"login":"${me.login}"}""")
        awaitOnMainLooper(45_000) { !Session.isLogged(app) }
    }

    /** A tapped notification's receiver gives its click handler the notification it was made for, and closes that notification. */
    @Test
    fun aTappedNotificationRunsItsClickHandler() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val shown = object : NotificationInfo {}
        var clicked: NotificationInfo? = null
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        notifications.notify(7, Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        val receiver = AndroidNotificationService.NotificationHandlerImpl(7, shown).apply { setClickHandler { clicked = it } }
        ContextCompat.registerReceiver(app, receiver, IntentFilter("push__Android_Notification_Click"), ContextCompat.RECEIVER_NOT_EXPORTED)
        app.sendBroadcast(Intent("push__Android_Notification_Click").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, clicked)
        assertEquals(null, shadowOf(notifications).getNotification(7))   // and it is closed
    }
}
