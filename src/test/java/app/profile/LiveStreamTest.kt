package app.profile

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.cams.FeedItemSource
import app.databinding.HomeLayoutBinding
import app.databinding.LiveRoomBinding
import app.databinding.SettingsFormBinding2
import app.databinding.SettingsFormBinding3
import app.databinding.TipSettingsBinding
import app.solnotix.TipPaymentTransactionFragment
import android.widget.ViewAnimator
import org.robolectric.shadows.ShadowToast
import pl.fenrira.core.ui.dialogs.PaymentStatusFragment
import app.profile.menu.ProfileMenu
import app.solnotix.BanDialogFragment
import app.solnotix.CameraSettingsDialog
import androidx.appcompat.widget.AppCompatButton
import app.solnotix.GiftDialogFragment
import app.solnotix.HiltComponentBuilder
import app.solnotix.Menu3DialogFragment
import app.solnotix.ReportDialogFragment
import app.solnotix.StreamInfoDialog
import android.widget.RadioButton
import pl.fenrira.core.models.CameraParams
import app.feature.BroadcastViewModel
import app.feature.LivecastViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import pl.fenrira.core.events.navargs.StreamArgs
import pl.fenrira.core.events.profil.NotifyDialogClickEvent
import pl.fenrira.core.models.Session
import pl.fenrira.core.receivers.NotificationRegistry
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.views.Stopwatch
import pl.fenrira.core.utils.EventBus2
import pl.renlabex.app.R
import pl.renlabex.app.ui.LiveActivity
import pl.renlabex.app.ui.MainActivity
import pl.renlabex.app.ui.fragments.LiveRoomsFragment
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import standin.ingest.IngestStandIn
import socket.manager.SocketManager
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.call
import start.receivePush
import start.registeredUser
import start.runWorkHere
import start.shownFragments
import start.signIn
import start.socketClient
import start.tap
import start.texts
import start.user
import start.views

/** Live streams: a viewer taps a room in the live rooms list and watches it, its stream state and its comments; a streamer goes live. */
@RunWith(StartRunner::class)
class LiveStreamTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The app's socket service, bound as Android binds the live screens to it. */
    private fun nodeService() = Robolectric.buildService(NodeService::class.java).create().also {
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, NodeService::class.java), it.get().onBind(Intent()))
    }

    /** [owner] goes live with [stream]'s fields on a socket.io client; [viewer] taps the room in the live rooms list and runs [act] in it. */
    /**
     * The streamer signs in and goes live on the server: its socket client and the scope it runs
     * in.
     */
    private fun goLive(owner: String, stream: JSONObject): Pair<SocketManager, CoroutineScope> {
        ApiStandIn.start()
        SocketStandIn.start()
        val host = signIn(owner).id
        val client = socketClient()
        val io = CoroutineScope(Dispatchers.IO)
        io.launch { client.resolve("onStartStream").collect { } }   // a subscriber keeps the connection open
        val started = io.async { client.fetchWithArgs("camsStartStream", arrayOf(stream)) }
        awaitOnMainLooper(30_000) { started.isCompleted }
        // the emit only queues the start: the rooms list shows the room once the server has it live
        awaitOnMainLooper(30_000) { SocketStandIn.liveRooms().any { it["owner"] == host } }
        return client to io
    }

    private fun watch(owner: String, viewer: String, stream: JSONObject, act: (LivecastFragment, LivecastViewModel, SocketManager, CoroutineScope) -> Unit) {
        val (ewa, io) = goLive(owner, stream)
        var node: ServiceController<NodeService>? = null
        var live: ActivityController<LiveActivity>? = null
        try {
            Session.setCurrentUser(registeredUser(viewer), context)
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = home.get()
            awaitOnMainLooper(10_000) { main.shownFragments().isNotEmpty() }
            Navigation.findNavController(main, R.id.fragment_container).navigate(R.id.destination_live_rooms, Bundle())
            val rooms = main.awaitShown<LiveRoomsFragment>()
            var watch: Intent? = null
            awaitOnMainLooper(30_000) {
                val ewas = rooms.items.value.indexOfFirst { it is FeedItemSource.Item.Normal && it.room.user.login == owner }
                val list = rooms.requireView().findViewById<RecyclerView>(R.id.list)!!
                if (ewas >= 0) list.scrollToPosition(ewas)
                list.findViewHolderForAdapterPosition(ewas)?.itemView?.performClick()
                // the room tapped: a repeated tap may have queued more starts, of this room or (an earlier case's) another
                watch = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == LiveActivity::class.java.name &&
                    it.getParcelableExtra<StreamArgs>("streamArgs")!!.room.user.login == owner }
                watch != null
            }
            node = nodeService()
            home.pause()   // as under the live screen Android starts over it
            live = Robolectric.buildActivity(LiveActivity::class.java, watch).setup()
            val room = live.get().awaitShown<LivecastFragment>()
            val model = ViewModelProvider(room)[LivecastViewModel::class.java]
            awaitOnMainLooper(30_000) { model.isInRoom.value == true }
            // the room's chat opens once he is in: it shows the room's welcome, and only then hears comments
            awaitOnMainLooper(30_000) { texts(room.requireView()).contains("Witaj w pokoju $owner") }
            act(room, model, ewa, io)
        } finally {
            // the viewer leaves, the service and ewa's client end, as their processes would
            live?.pause()?.stop()?.destroy(); node?.destroy(); io.cancel(); ewa.disconnect()
        }
    }

    @Test
    fun aViewerOpensARoomAndSeesItsStreamAndComments() {
        watchEwa()
        // back on the rooms list, he opens marta's room: her welcome, none of ewa's room's comments
        watch("marta_live", "adam_live", JSONObject().put("title", "Drugi")) { room, _, _, _ ->
            assertEquals(emptyList<String>(), texts(room.requireView()).filter { it == "Witajcie" || it == "Witaj w pokoju ewa_live" })
        }
    }

    /** adam watches ewa's room: its title, her comments (the newest in view), his report of her. */
    private fun watchEwa() = watch("ewa_live", "adam_live", JSONObject().put("title", "Na żywo")) { room, model, ewa, io ->
        assertEquals("Na żywo", model.roomParameters.value!!.title)
        io.launch { for (text in listOf("Cześć", "Zaczynamy", "Witajcie")) ewa.fetchWithArgs("camsSendPublicMessage", arrayOf(JSONObject().put("message", text))) }
        // the stream's state (no RTMP client here: it stays connecting) and ewa's newest comment, scrolled into view
        awaitOnMainLooper(30_000) { texts(room.requireView()).containsAll(listOf(context.getString(R.string.cams_streaming_connection_videoserver), "Witajcie")) }
        // the viewer reports the streamer from the room's menu; the report's work reaches the server
        runWorkHere(context)
        awaitOnMainLooper(10_000) { model.profile.value != null }
        room.accept(ProfileMenu.ReportAbuse("ewa_live", model.profile.value!!.id))
        val dialog = { room.childFragmentManager.fragments.filterIsInstance<ReportDialogFragment>().firstOrNull() }
        awaitOnMainLooper(10_000) { dialog()?.view != null }
        DataBindingUtil.getBinding<SettingsFormBinding2>(dialog()!!.requireView())!!.run { inputText.setText("spam"); cancelButton.performClick() }
        awaitOnMainLooper(30_000) { ApiStandIn.reports().any { it["reason"] == "spam" && it["user_id"].toString() == "${model.profile.value!!.id}" } }
    }

    @Test
    fun aViewerTapsTheTipButtonOfARoomWithTips() = watch("ewa_tip", "adam_tip", JSONObject().put("title", "Napiwki").put("tipsEnabled", true).put("purpose", "Na mikrofon")) { room, model, _, _ ->
        assertEquals(true, model.roomParameters.value!!.tipsSettings?.enabled)
        val tip = DataBindingUtil.getBinding<LiveRoomBinding>(room.requireView())!!.reportButton
        awaitOnMainLooper(10_000) { tip.hasOnClickListeners() }
        tip.performClick()
        room.requireActivity().awaitShown<HiltComponentBuilder>()
    }

    @Test
    fun aViewerTapsTheHostsCommentAndGivesHerAGiftFromHerMenu() = watch("ewa_menu", "adam_menu", JSONObject().put("title", "Menu")) { room, model, ewa, io ->
        io.launch { ewa.fetchWithArgs("camsSendPublicMessage", arrayOf(JSONObject().put("message", "Kliknij mnie"))) }
        tap(room.requireView(), "Kliknij mnie")
        val menu = room.requireActivity().awaitShown<Menu3DialogFragment>().requireView()
        assertEquals(true, texts(menu).containsAll(listOf("ewa_menu", context.getString(R.string.option_star_give), context.getString(R.string.option_gift_give))))
        // the gift catalogue from her menu; the first gift, tapped, reaches her
        runWorkHere(context)
        tap(menu, context.getString(R.string.option_gift_give))
        val gifts = room.requireActivity().awaitShown<GiftDialogFragment>()
        val list = { views<RecyclerView>(gifts.view).firstOrNull { (it.adapter?.itemCount ?: 0) > 0 && it.childCount > 0 } }
        awaitOnMainLooper(15_000) { list() != null }
        val item = list()!!.getChildAt(0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) list()!!.dispatchTouchEvent(MotionEvent.obtain(0, 50, action, item.x + 5, item.y + 5, 0))
        awaitOnMainLooper(10_000) { model.profile.value != null }
        val received = { call("users/${model.profile.value!!.id}/profile", Session.getCurrentUser(context).sid, method = "GET").getJSONObject("result").getJSONObject("gifts").getJSONArray("items") }
        // the room holds the gift 6 s before its work sends it, and WorkManager checks the hold on the main looper's clock:
        // run on by the second, as 100 ms steps on a loaded machine would spend this wait before the work had even started
        awaitOnMainLooper(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); received().length() > 0 }
        assertEquals("adam_menu", received().getJSONObject(0).getString("login"))
    }

    @Test
    fun aViewerSendsATipFromTheHostsMenuAndSeesItRefused() = watch("ewa_tipform", "adam_tipform", JSONObject().put("title", "Napiwki").put("tipsEnabled", true).put("purpose", "Na mikrofon")) { room, _, ewa, io ->
        io.launch { ewa.fetchWithArgs("camsSendPublicMessage", arrayOf(JSONObject().put("message", "Wesprzyj mnie"))) }
        tap(room.requireView(), "Wesprzyj mnie")
        tap(room.requireActivity().awaitShown<Menu3DialogFragment>().requireView(), context.getString(R.string.send_tip))
        val form = DataBindingUtil.getBinding<TipSettingsBinding>(room.requireActivity().awaitShown<TipPaymentTransactionFragment>().requireView())!!
        assertEquals("Na mikrofon", form.titleText.text.toString())
        // sent with no amount: the form refuses it
        form.secondaryButton.performClick()
        awaitOnMainLooper(10_000) { ShadowToast.getTextOfLatestToast() == context.getString(R.string.tip_validation_no_value) }
        // an amount, BLIK and its code; sent, the status screen shows the API stand-in's refusal
        val amounts = views<RecyclerView>(form.tipsListView).first()
        awaitOnMainLooper(30_000) { amounts.findViewHolderForAdapterPosition(0)?.itemView?.performClick() == true }
        tap(form.tipsBinding.methodsList, "BLIK")
        awaitOnMainLooper(10_000) { form.tipsBinding.header.mInput.isShown }
        form.tipsBinding.header.mInput.setText("123456")
        form.secondaryButton.performClick()
        val status = views<ViewAnimator>(room.requireActivity().awaitShown<PaymentStatusFragment>().requireView()).first()
        awaitOnMainLooper(30_000) { texts(status.currentView).contains(context.getString(R.string.payment_error)) }
    }

    /** adam_[name], a moderator, watches ewa's room; ola, a third viewer, comments; he taps her comment and [item] in her menu, then runs [confirm]. */
    private fun moderate(name: String, item: Int, confirm: (LivecastFragment) -> Unit = {}) {
        SocketStandIn.makeModerator("adam_$name")
        watch("ewa_$name", "adam_$name", JSONObject().put("title", name)) { room, model, ewa, io ->
            val gone = CopyOnWriteArrayList<Int>()   // whom ewa hears leave her room
            io.launch { ewa.resolve("onUserLeaveRoom").collect { gone += JSONObject(it[0].toString()).optInt("id") } }
            val ola = socketClient(user("ola_$name"))
            val left = AtomicBoolean()
            io.launch { ola.resolve("onLeaveRoom").collect { left.set(true) } }
            io.launch { ola.fetchWithArgs("camsJoinRoom", arrayOf(JSONObject().put("roomId", model.getRoomId())))
                ola.fetchWithArgs("camsSendPublicMessage", arrayOf(JSONObject().put("message", "Wyrzuć mnie"))) }
            model.viewersCount.observe(room.viewLifecycleOwner) { }
            awaitOnMainLooper(30_000) { model.viewersCount.value == 3 }
            tap(room.requireView(), "Wyrzuć mnie")
            val menu = room.requireActivity().awaitShown<Menu3DialogFragment>()
            tap(menu.requireView(), context.getString(item))
            confirm(room)
            // the stand-in puts her out of ewa's room: she is sent out, and adam's room counts her out
            awaitOnMainLooper(30_000) { left.get() && model.viewersCount.value == 2 }
            // adam stayed in the room throughout: his app's socket was not dropped and rejoined under him
            assertEquals(false, gone.contains(Session.getCurrentUser(context).id))
            ola.disconnect()
        }
    }

    @Test
    fun aModeratorBansACommenterFromTheWatchedRoom() = moderate("liveban", R.string.execute_ban) { room ->
        // he confirms the ban form's reason and time
        val form = room.requireActivity().awaitShown<BanDialogFragment>().requireView()
        awaitOnMainLooper(10_000) { texts(form).contains(context.getString(R.string.ban_dialog_title, "ola_liveban")) }
        views<AppCompatButton>(form).single().performClick()
    }

    @Test
    fun aModeratorKicksACommenterFromTheWatchedRoom() = moderate("kick", R.string.cams_kick)

    @Test
    fun aStreamerGoesLiveTheStreamReachesTheIngestAndTheCounterOpensItsViewers() {
        ApiStandIn.start()
        SocketStandIn.start()
        IngestStandIn.start()
        val ewa = signIn("ewa_cast")
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val node = nodeService()
        // the live rooms' go-live route (destination_cam_stream) starts LiveActivity without a room
        val live = Robolectric.buildActivity(LiveActivity::class.java, Intent(context, LiveActivity::class.java)).setup()
        val piotr = socketClient(user("piotr_cast"))
        val io = CoroutineScope(Dispatchers.IO)
        try {
            val cast = live.get().awaitShown<BroadcastFragment>()
            val settings = { cast.childFragmentManager.fragments.filterIsInstance<BroadcastSettingsDialogFragment>().firstOrNull()?.view }
            awaitOnMainLooper(30_000) { settings()?.let { DataBindingUtil.getBinding<SettingsFormBinding3>(it)?.saveButton?.isEnabled } == true }
            DataBindingUtil.getBinding<SettingsFormBinding3>(settings()!!)!!.saveButton.performClick()
            // the settings' go-live button counts down, starts the stream on the socket.io stand-in and publishes the camera to the ingest
            awaitOnMainLooper(30_000) { (IngestStandIn.stream(ewa.id.toString())?.video ?: 0) > 5 }
            assertEquals(true, ViewModelProvider(cast)[BroadcastViewModel::class.java].streamingLive.value)
            // a viewer joins: the streamer's counter rises, and tapping it opens the viewers sheet, which lists him
            val counter = DataBindingUtil.getBinding<HomeLayoutBinding>(cast.requireView())!!.secondaryButton
            awaitOnMainLooper(10_000) { counter.hasOnClickListeners() && counter.text.toString().toIntOrNull() != null }
            val before = counter.text.toString().toInt()
            io.launch { piotr.resolve("onStartStream").collect { } }
            io.launch { piotr.fetchWithArgs("camsJoinRoom", arrayOf(JSONObject().put("roomId", ewa.id))) }
            awaitOnMainLooper(30_000) { counter.text.toString() == "${before + 1}" }
            counter.performClick()
            val sheet = live.get().awaitShown<HiltComponentBuilder>()
            awaitOnMainLooper(10_000) { texts(sheet.requireView()).any { it.startsWith("piotr_cast") } }
        } finally {
            live.pause().stop().destroy(); node.destroy()   // the camera stops publishing
            io.cancel(); piotr.disconnect()
        }
    }

    /** [login] opens the go-live screen (LiveActivity with no room) with the camera allowed; runs [act] on it and its broadcast. */
    private fun broadcast(login: String, act: (LiveActivity, BroadcastFragment) -> Unit) {
        ApiStandIn.start()
        SocketStandIn.start()
        signIn(login)
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val node = nodeService()
        val live = Robolectric.buildActivity(LiveActivity::class.java, Intent(context, LiveActivity::class.java)).setup()
        try { act(live.get(), live.get().awaitShown<BroadcastFragment>()) } finally { live.pause().stop().destroy(); node.destroy() }
    }

    @Test
    fun aStreamerTapsTheTipsCounterAndReadsWhatTipsAre() = broadcast("ewa_tips") { live, cast ->
        val tips = DataBindingUtil.getBinding<HomeLayoutBinding>(cast.requireView())!!.primaryButton
        awaitOnMainLooper(10_000) { tips.hasOnClickListeners() }
        tips.performClick()
        val shown = texts(live.awaitShown<StreamInfoDialog>().requireView())
        assertEquals(true, shown.containsAll(listOf(context.getString(R.string.live_tip_header), context.getString(R.string.live_tip_description))))
    }

    @Test
    fun aStreamerPicksTheVideoQualityInTheCameraSettings() = broadcast("ewa_quality") { live, _ ->
        tap(live.awaitShown<BroadcastSettingsDialogFragment>().requireView(), context.getString(R.string.broadcast_camera_settings))
        live.awaitShown<CameraSettingsDialog>().requireView().findViewById<RadioButton>(R.id.radio_resolution_low)!!.performClick()
        // the quality is stored with the camera's settings, which the broadcast's preview reads
        awaitOnMainLooper(10_000) { CameraParams.getParams(context).videoQuality == 2 }
    }

    @Test
    fun aStreamersTipBadgesRedrawWhenTheirStartPointMoves() = broadcast("ewa_badges") { _, cast ->
        val badges = DataBindingUtil.getBinding<HomeLayoutBinding>(cast.requireView())!!.badgePreview
        awaitOnMainLooper(10_000) { badges.isAttachedToWindow && badges.isLaidOut }
        badges.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))   // drawn: nothing to redraw
        badges.setStartPoint(PointF(10f, 10f))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, badges.isDirty)
    }

    @Test
    fun aLinkByLoginOpensThatUsersLiveRoom() {   // the app:// link the notification resolver builds, the portal.example one of a live-room event, a tip push's notification tapped
        val (ewa, io) = goLive("ewa_livelink", JSONObject().put("title", "Z linku"))
        var node: ServiceController<NodeService>? = null
        var live: ActivityController<LiveActivity>? = null
        try {
            Session.setCurrentUser(registeredUser("adam_livelink"), context)
            fun watched(main: MainActivity): Intent {
                var watch: Intent? = null
                awaitOnMainLooper(30_000) {
                    watch = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == LiveActivity::class.java.name }
                    watch != null
                }
                return watch!!.also { assertEquals("ewa_livelink", it.getParcelableExtra<StreamArgs>("streamArgs")!!.room.user.login) }
            }
            val watches = listOf(watched(Robolectric.buildActivity(MainActivity::class.java,
                NotificationRegistry.createLaunchIntent(context, "tip", "app://deeplinks.example/kamerka/ewa_livelink")).setup().get())) +
                Robolectric.buildActivity(MainActivity::class.java).setup().get().let { main ->
                    // a live-room event ("cams") takes the running app's URL handler to the portal.example link
                    awaitOnMainLooper(10_000) { main.shownFragments().isNotEmpty() }
                    EventBus2.getInstance().post(NotifyDialogClickEvent("cams", "ewa_livelink", false))
                    val byEvent = watched(main)
                    // a tipSent push, posted while the app is in front: its notification's own tap
                    shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
                    receivePush("tipSent", JSONObject().put("room_id", 1).put("login", "ewa_livelink").put("ico", "")
                        .put("title", "Napiwek").put("text", "Ola wysłała Ci napiwek").toString())
                    val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
                    awaitOnMainLooper(15_000) { notifications.allNotifications.any { it.contentIntent != null } }
                    val tapped = shadowOf(notifications.allNotifications.first { it.contentIntent != null }.contentIntent).savedIntent
                    listOf(byEvent, watched(Robolectric.buildActivity(MainActivity::class.java, tapped).setup().get()))
                }
            node = nodeService()
            live = Robolectric.buildActivity(LiveActivity::class.java, watches.last()).setup()
            val model = ViewModelProvider(live.get().awaitShown<LivecastFragment>())[LivecastViewModel::class.java]
            awaitOnMainLooper(30_000) { model.isInRoom.value == true }
            assertEquals("Z linku", model.roomParameters.value!!.title)
        } finally {
            live?.pause()?.stop()?.destroy(); node?.destroy(); io.cancel(); ewa.disconnect()
        }
    }

    @Test
    fun aViewerBannedFromTheWatchedRoomIsToldWhy() = watch("ewa_banned", "adam_banned", JSONObject().put("title", "Ban")) { _, _, ewa, io ->
        // ewa, the room's owner, bans adam with a reason
        io.launch { ewa.fetchWithArgs("camsBanUser", arrayOf(JSONObject().put("user_id", Session.getCurrentUser(context).id).put("duration", 5).put("custom_reason", "spam"))) }
        val told = context.getString(R.string.banned_user_by_moderator_with_reason) + " spam"
        awaitOnMainLooper(30_000) { ShadowToast.showedToast(told) }
    }

    /** A live meter stopped right after it starts, as when its row leaves the screen at once, stays stopped. */
    @Test
    fun aMeterStoppedRightAfterItStartsStaysStopped() {
        val meter = Stopwatch(context)
        meter.start()
        meter.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(false, meter.isRunning)
    }

    /** A live meter resumed twice before its first tick, as when a second countdown event comes at once, still ticks once an interval. */
    @Test
    fun aMeterResumedTwiceTicksOnceAnInterval() {
        val meter = Stopwatch(context)
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(meter)
        var ticks = 0
        meter.stopwatchCallback = object : Stopwatch.StopwatchCallback {
            override fun onTick(time: Long) { ticks++ }
            override fun onFinish() = false
        }
        meter.resume()
        meter.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(3, ticks)
    }
}
