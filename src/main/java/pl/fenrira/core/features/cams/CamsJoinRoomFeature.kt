package pl.fenrira.core.features.cams

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cams.CamsModerationService
import app.cams.CamsRoomMonitor
import app.cams.CamsSessionManager
import app.cams.ChatFeedImpl
import app.retry.RetryTask
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import messages.Message2
import pl.fenrira.core.events.cams.AdminMessageEvent
import pl.fenrira.core.events.cams.CamsUserBannedEvent
import pl.fenrira.core.models.StreamingSourceProvider
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.responseParser

/**
 * Joins the cams room named by "roomId" (AbstractCamActivity, through the sync broadcast) on the
 * app's socket.io client, as the live rooms do (CamsSessionManager): the room's join, stream and
 * leave events go out as the cams room broadcasts (pl.renlabex.app.cams.CAMS_ON_*) with the
 * extras the room screen reads (the start time in milliseconds), title changes too; its users
 * (CamsRoomMonitor) and public messages (ChatFeedImpl) are kept in the cams database, moderator
 * messages and bans are posted on the event bus, and a CAMS_KICK_USER broadcast kicks a user out. One room at a time: a join ends the previous one,
 * and so does [leave] (CamsLeaveRoomFeature, NodeService.leaveRoom), which tells the server.
 */
class CamsJoinRoomFeature : RetryTask() {

    override fun execute(data: Bundle) {
        val context = getContext().applicationContext
        join(context, data.getInt("roomId"))
    }

    private class Joined(val controller: CancelController, val job: Job, val kickReceiver: BroadcastReceiver)

    companion object {
        private var joined: Joined? = null

        @JvmStatic
        @Synchronized
        fun join(context: Context, roomId: Int) {
            leave()
            val client = EntryPointAccessors.fromApplication(context, app.contract.ServiceLocator::class.java).extendedFetcher()
            val repository = ServiceLocator.liveTipRepository
            val broadcasts = LocalBroadcastManager.getInstance(context)
            val controller = CancelController()
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            scope.launch {
                // the room's users as they come and go (the guests), the previous room's cleared
                CamsRoomMonitor(client, JsonConverter, repository).getFriendsCount(roomId).collect { }
            }
            scope.launch {
                ChatFeedImpl(client, repository).getUnreadCount(roomId).collect {
                    if (it is Message2.Admin) EventBus2.getInstance().post(AdminMessageEvent(it.userId, it.message))
                }
            }
            scope.launch {
                client.resolve("onChangeTitle").mapNotNull(responseParser).collect {
                    val change = runCatching { AppHelpers.gson.fromJson(it.toString(), CamsPayload.ChangeTitle::class.java) }.getOrNull()
                    if (change != null) broadcasts.sendBroadcast(change.asIntent().putExtra("title", change.title))
                }
            }
            scope.launch {
                CamsSessionManager(client, JsonConverter, ServiceLocator.userRepository, repository)
                    .getPagedItems(roomId, controller.getHandle()).collect { payload ->
                        if (payload is CamsPayload.BanUser) {
                            EventBus2.getInstance().post(CamsUserBannedEvent(payload.userId, payload.reason))
                        } else {
                            broadcasts.sendBroadcast(roomIntent(payload))
                        }
                    }
            }
            val kickReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val userId = intent.getIntExtra("userId", 0)
                    if (userId != 0) scope.launch { CamsModerationService(client, repository).fetchById(userId) }
                }
            }
            broadcasts.registerReceiver(kickReceiver, IntentFilter("pl.renlabex.app.cams.CAMS_KICK_USER"))
            joined = Joined(controller, scope.coroutineContext[Job]!!, kickReceiver)
            joinedContext = context
        }

        private var joinedContext: Context? = null

        /** Ends the room joined last, if any: the cancelled session sends camsLeaveRoom. */
        @JvmStatic
        @Synchronized
        fun leave() {
            val room = joined ?: return
            joined = null
            room.controller.cancel()
            room.job.cancel()
            joinedContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(room.kickReceiver) }
        }

        /** As the live rooms read a payload's provider (toLiveRoomParameters): any but YouTube is a Renlabex stream. */
        private fun provider(provider: StreamingSourceProvider?) =
            if (provider == StreamingSourceProvider.YOUTUBE) provider else StreamingSourceProvider.RENLABEX

        /** The payload as the room screen's broadcast: the payload's action with the extras it reads. */
        private fun roomIntent(payload: CamsPayload): Intent = payload.asIntent().apply {
            when (payload) {
                is CamsPayload.JoinRoom -> {
                    putExtra("streamURL", payload.streamUrl)
                    putExtra("mod", payload.hasModPrivileges)
                    putExtra("isSpecial", payload.isSpecial)
                    putExtra("provider", provider(payload.provider))
                    putExtra("youtubeStreamId", payload.youtubeStreamId)
                    putExtra("dateStart", payload.startTime * 1000)
                    putExtra("title", payload.title)
                    putExtra("usersCounter", payload.viewerCount)
                }
                is CamsPayload.StartStream -> {
                    putExtra("type", provider(payload.provider))
                    putExtra("streamUrl", payload.streamUrl)
                    putExtra("streamIdYoutube", payload.youtubeStreamId)
                }
                is CamsPayload.LeaveRoom -> putExtra("reason", payload.reason)
                is CamsPayload.JoinRoomError -> putExtra("message", payload.message)
                else -> Unit
            }
        }
    }
}
