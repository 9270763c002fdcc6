/*
 * Merges four room events from the fetcher into one Flow of WebRoomParams for a room id. Each
 * event name is resolved, passed through responseParser, then deserialized with globalSerializer
 * into its payload type. Each event runs in its own child coroutine, folds its payload into one
 * AtomicReference state and sends the new snapshot. A join event rebuilds the whole state, while
 * the title and tips events change one field each.
 */
package app.cams

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.models.node.PaymentPayload
import pl.fenrira.core.utils.FragmentUtils.globalSerializer
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.responseParser
import java.util.concurrent.atomic.AtomicReference

class LiveRoomEvents(
    private val roomEvents: ExtendedFetcher,
) : FollowersCountProvider {
    // Stores the value computed from the current state and returns it
    private fun AtomicReference<WebRoomParams>.update(function: (WebRoomParams) -> WebRoomParams): WebRoomParams {
        // The function runs once on the value read here, and the result is returned whether or not
        // the loop below writes.
        val newValue = function(get())
        // The loop stops as soon as get() equals newValue by equals, so an unchanged result leads
        // to no write.
        while (get() != newValue) {
            set(newValue)
        }
        return newValue
    }

    override fun getFollowersCount(id: Int): Flow<WebRoomParams> {
        // The state is created once per call, so every collection of the returned Flow starts from
        // and writes to this same reference.
        val state = AtomicReference(
            WebRoomParams(id.toString()),
        )
        // channelFlow lets the four launched children send concurrently; the flow ends only after
        // all of them finish.
        return channelFlow {
            launch {
                roomEvents.resolve("onJoinRoom")
                    .mapNotNull(responseParser)
                    .mapNotNull {
                        // Any Throwable from deserialization becomes null, which mapNotNull drops,
                        // so a malformed payload is skipped without ending the stream.
                        try {
                            globalSerializer.fromJson(it.toString(), CamsPayload.JoinRoom::class.java)
                        } catch (ex: Throwable) {
                            null
                        }
                    }.collect { room ->
                        trySend(
                            state.update {
                                // The join event replaces the whole state, so fields not set here
                                // take their defaults, and the tips fields become null when
                                // tipsSettings is null.
                                val model = room.toLiveRoomParameters()
                                WebRoomParams(
                                    streamId = model.streamId,
                                    roomTitle = model.title,
                                    tipsEnabled = model.tipsSettings?.enabled,
                                    tipsPurpose = model.tipsSettings?.purpose,
                                )
                            },
                        )
                    }
            }
            launch {
                // Copying only roomTitle keeps the fields that earlier events set.
                roomEvents.resolve("onChangeTitle")
                    .mapNotNull(responseParser)
                    .mapNotNull {
                        try {
                            globalSerializer.fromJson(it.toString(), CamsPayload.ChangeTitle::class.java)
                        } catch (ex: Throwable) {
                            null
                        }
                    }.collect { update ->
                        trySend(state.update { it.copy(roomTitle = update.title) })
                    }
            }
            launch {
                roomEvents.resolve("onChangeTipsEnabled")
                    .mapNotNull(responseParser)
                    .mapNotNull {
                        try {
                            globalSerializer.fromJson(it.toString(), PaymentPayload.TipEnable::class.java)
                        } catch (ex: Throwable) {
                            null
                        }
                    }.collect { update ->
                        trySend(state.update { it.copy(tipsEnabled = update.enabled) })
                    }
            }
            launch {
                // Copying only tipsPurpose keeps the title and tipsEnabled values already in the
                // state.
                roomEvents.resolve("onChangeTipsPurpose")
                    .mapNotNull(responseParser)
                    .mapNotNull {
                        try {
                            globalSerializer.fromJson(it.toString(), PaymentPayload.TipPurpose::class.java)
                        } catch (ex: Throwable) {
                            null
                        }
                    }.collect { update ->
                        trySend(state.update { it.copy(tipsPurpose = update.purpose) })
                    }
            }
        }
    }
}
