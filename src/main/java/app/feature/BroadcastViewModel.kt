/*
 * Runs a broadcaster's live-stream screen on top of the webcam room view model. It tracks whether
 * a stream is running and exposes camera settings (quality, audio source, facing) as LiveData
 * derived from stored camera parameters. It also maps those settings to and from radio-button
 * resource ids. startStream waits for the joined room's parameters, opens a fresh cancellable
 * session and passes the stream id, title and tips settings to the start-stream loader; stopStream
 * cancels that session. Base-class and RTMP callbacks update the streaming flag, title and
 * roomResult.
 */
package app.feature

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.cams.FilteredItemsLoader
import app.cams.FollowersCountProvider
import app.cams.FriendsCountProvider
import app.cams.ItemByIdLoader
import app.cams.NameSearchLoader
import app.cams.PagedItemsProvider
import app.cams.TitleSearchLoader
import app.cams.UnreadCountProvider
import app.cams.WebRoomParams
import app.resources.R
import app.rtmp.RtmpConnectionListener
import feeds.FeedType
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import logging.Logger2
import pl.fenrira.core.extensions.awaitOrDefault
import pl.fenrira.core.extensions.awaitWithTimeout
import pl.fenrira.core.extensions.distinct
import pl.fenrira.core.extensions.filterNotNull
import pl.fenrira.core.models.CameraParams
import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.analytics.EventTracker
import streaming.StreamReporter as ReportStreamUserUseCase
import pl.fenrira.core.utils.interfaces.ServiceHost

/**
 * Every use case except startStreamUseCase goes to the base class; this class keeps only the
 * start-stream loader for itself.
 */
class BroadcastViewModel(
    application: Application,
    joinWebcamRoomUseCase: PagedItemsProvider,
    getWebcamViewWindowUseCase: FriendsCountProvider,
    getWebcamMessageWindowUseCase: UnreadCountProvider,
    sendPublicMessageUseCase: TitleSearchLoader,
    sendAdminMessageUseCase: NameSearchLoader,
    kickUserUseCase: ItemByIdLoader,
    reportStreamUserUseCase: ReportStreamUserUseCase,
    getWebcamRoomParamsUseCase: FollowersCountProvider,
    appEventsTracker: EventTracker,
    private val startStreamUseCase: FilteredItemsLoader,
    itemId: Int,
    userLogin: String,
) : WebcamRoomViewModel(
    application,
    itemId, userLogin,
    joinWebcamRoomUseCase, getWebcamViewWindowUseCase, getWebcamMessageWindowUseCase,
    sendPublicMessageUseCase, sendAdminMessageUseCase, kickUserUseCase,
    reportStreamUserUseCase, getWebcamRoomParamsUseCase, appEventsTracker
), RtmpConnectionListener {

    /**
     * Supplies the runtime item id and login that provideFactory needs to build the view model.
     */
    interface BroadcastCreator {
        fun create(itemId: Int, userLogin: String): BroadcastViewModel
    }

    companion object {
        /**
         * Keys are the index values stored in CameraParams and values are radio-button ids. Each
         * map's size is also the modulus used by setAudioSource (2) and setVideoQuality (3).
         */
        private val audioSourceResIds = mapOf(0 to R.id.radio_audio_0, 1 to R.id.radio_audio_1)
        private val videoQualityResIds = mapOf(
            0 to R.id.radio_resolution_high,
            1 to R.id.radio_resolution_standard,
            2 to R.id.radio_resolution_low
        )

        /**
         * The returned factory ignores modelClass and always builds a BroadcastViewModel; the
         * unchecked cast only fails once a caller uses the result as some other type.
         */
        fun provideFactory(
            factory: BroadcastCreator,
            itemId: Int,
            userLogin: String
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    factory.create(itemId, userLogin) as T
            }
        }
    }

    /**
     * Starts false, turns true in onStreamStart and false in onStreamStop; because it is set
     * through value, those callbacks must run on the main thread.
     */
    private val streamingFlag = MutableLiveData(false)
    /**
     * Holds a (successful, timestamp) pair wrapped for one-time consumption; startStream and
     * stopStream post null to clear it.
     */
    private val countdownEvents = MutableLiveData<ConsumableEvent<Pair<Boolean, Long>>>()
    val streamStartTimeLive = MutableLiveData<Long>()
    private val audioEnabledFlag = MutableLiveData(false)
    private val cameraParamsLive = CameraParams.asLiveData(application)

    val streamingLive = streamingFlag.distinct()
    val loadingFlag = MutableLiveData(false)
    val roomEventsLive = countdownEvents.distinct()
    val audioEnabledLive: LiveData<Boolean> = audioEnabledFlag.filterNotNull()

    /**
     * Emits the current camera params while audio is enabled and null otherwise, re-subscribing to
     * audioEnabledFlag whenever the params change. Example: params P with audio false gives null,
     * then setAudioEnabled(true) gives P.
     */
    val tipsParamsLive = cameraParamsLive.switchMap { cameraParams ->
        audioEnabledFlag.map { enabled ->
            cameraParams.takeIf { enabled == true }
        }
    }

    val videoQualityLive = cameraParamsLive.map { input ->
        input?.videoQuality
    }

    val audioSourceLive = cameraParamsLive.map { input ->
        input?.audioSource
    }

    val selectedIndexFlag = MutableLiveData<Int?>()

    /**
     * True only when the selected id equals the live-description field and a stream is running; a
     * null selection maps to a constant false.
     */
    val liveDescriptionLive: LiveData<Boolean> = selectedIndexFlag.switchMap { index ->
        index?.let { selected ->
            streamingFlag.map { streaming -> selected == R.id.ti_live_description && streaming!! }
        } ?: MutableLiveData(false)
    }

    val tipsDescriptionLive: LiveData<Boolean> = selectedIndexFlag.switchMap { index ->
        index?.let { selected ->
            streamingFlag.map { streaming -> selected == R.id.ti_tip_description && streaming!! }
        } ?: MutableLiveData(false)
    }

    /**
     * Replaced by a new controller on each startStream so stopStream cancels only the latest
     * session.
     */
    private var streamSession = CancelController()

    /**
     * After the base handling, the title and tips settings go into LiveData via postValue, so this
     * works from any thread; null tipsSettings posts nulls.
     */
    override fun onJoinRoom(parameters: LiveRoomParameters) {
        super.onJoinRoom(parameters)

        liveTroomTitleEvent.postValue(parameters.title)
        tipsStatusLiveData.postValue(parameters.tipsSettings?.enabled)
        tipPurposeLiveData.postValue(parameters.tipsSettings?.purpose)
    }

    /**
     * Logs the error, posts an Event with code 0 and an Error state to roomResult, and reports
     * non-null exceptions to feedTracker.
     */
    private fun postError(thrown: Exception?) {
        Logger2.error("Exception -> ${ thrown?.message }")
        roomResult.postValue(Event(0, null, UiState.Error(null, thrown)))
        thrown?.let(feedTracker::reportError)
    }

    /**
     * Runs block and returns true only when binderSource holds a ServiceHost whose service is an
     * S; otherwise the block is skipped and the result is false. reified is needed for the as? S
     * check.
     */
    private inline fun <reified S> tryExecuteOnService(block: (S) -> Unit): Boolean =
        ((binderSource.value as? ServiceHost)?.service as? S)?.let { block(it); true } ?: false

    /**
     * Returns false when no NodeService is bound; otherwise it sends the current tips purpose and
     * resets the selection to 0.
     */
    fun startStreamOnNode(): Boolean = tryExecuteOnService<NodeService> { nodeService ->
        nodeService.setTipsPurpose(tipPurposeLiveData.value)
        selectedIndexFlag.value = 0
    }

    fun startRecordingOnNode(): Boolean = tryExecuteOnService<NodeService> { nodeService ->
        nodeService.changeTitle(liveTroomTitleEvent.value)
        selectedIndexFlag.value = 0
    }

    /**
     * Null params or facing 0 give 1, and any other value gives 0; for example, facing 1 becomes 0
     * and facing 2 also becomes 0.
     */
    fun toggleFacing() {
        setFacing(if ((cameraParamsLive.value?.facing ?: 0) == 0) 1 else 0)
    }

    override fun onStreamStart(parameters: LiveRoomParameters) {
        // Assumes the joined room is a RenlabexRoomParameters; any other type throws
        // ClassCastException here.
        Uri.parse(
            (joinRoomParametersEvent.value as LiveRoomParameters.RenlabexRoomParameters).streamUrl
        ).let { uri ->
            roomResult.postValue(Event(4, null, UiState.Success(uri)))
            // Wall-clock milliseconds mark the start time, and the Event with code 4 carries the
            // parsed stream URI.
            streamStartTimeLive.postValue(System.currentTimeMillis())
            streamingFlag.value = true
            feedTracker.start(FeedType.Stream)
        }
    }

    /**
     * Base handling runs before the flag drops, so the streaming-dependent LiveData turn false
     * last.
     */
    override fun onStreamStop() {
        super.onStreamStop()
        streamingFlag.value = false
    }

    override fun onRtmpUrlReady(rtmpUrl: String) {} // do nothing
    override fun onPublishStart() {} // do nothing
    override fun onPublishStop() {} // do nothing
    override fun onConnectionLost() {} // do nothing
    override fun onReconnect() {} // do nothing
    override fun onBitrateChanged(bitrate: Long) {} // do nothing
    /**
     * Set with value, so the listener must call this on the main thread; startRecordingOnNode
     * later sends this title to the node.
     */
    override fun onTitleChanged(newTitle: String?) { liveTroomTitleEvent.value = newTitle }
    /**
     * Wraps the reason in an Exception so it takes the same log, roomResult and tracker path as
     * other failures.
     */
    override fun onStreamError(reason: String) {
        postError(Exception(reason))
    }

    /**
     * Unknown indexes give -1; for example, getQualityResourceId(3) returns -1.
     */
    fun getQualityResourceId(quality: Int) = videoQualityResIds.getOrElse(quality) { -1 }
    fun getAudioResourceId(audio: Int) = audioSourceResIds.getOrElse(audio) { -1 }

    fun postConsumableEvent(successful: Boolean, timestamp: Long) {
        countdownEvents.postValue(ConsumableEvent(successful to timestamp))
    }

    /**
     * Reverse lookup from radio id to index; an id missing from the map throws
     * IllegalArgumentException instead of being ignored.
     */
    fun selectAudioSource(resId: Int) {
        audioSourceResIds.filterValues(resId::equals).keys.firstOrNull()
            ?.let { setAudioSource(it) }
            ?: throw IllegalArgumentException("Unknown id = $resId for Audio Source")
    }

    fun selectVideoQuality(resId: Int) {
        videoQualityResIds.filterValues(resId::equals).keys.firstOrNull()
            ?.let { setVideoQuality(it) }
            ?: throw IllegalArgumentException("Unknown id = $resId for Video Quality")
    }

    fun setAudioSource(audioSource: Int) {
        // mod keeps the index in range even for negatives: 3 becomes 1 and -1 becomes 1.
        val actualAudioSource = audioSource.mod(audioSourceResIds.size)
        viewModelScope.launch(Dispatchers.IO) {
            // Copies the in-memory params, or the stored params if none are loaded yet, changing
            // only audioSource, and writes them off the main thread.
            CameraParams.setParams(
                context = getApplication<Application>(),
                params = cameraParamsLive.value?.let { params -> // update
                    params.copy(audioSource = actualAudioSource)
                } ?: CameraParams.getParams(
                    context = getApplication<Application>()
                ).copy(audioSource = actualAudioSource)
            )
        }
    }

    /**
     * Must run on the main thread because it uses value.
     */
    fun setAudioEnabled(enabled: Boolean) {
        audioEnabledFlag.value = enabled
    }

    /**
     * Unlike the other setters, facing is stored as given with no range wrapping.
     */
    fun setFacing(facing: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            CameraParams.setParams(
                context = getApplication<Application>(),
                params = cameraParamsLive.value?.let { params -> // update
                    params.copy(facing = facing)
                } ?: CameraParams.getParams(
                    context = getApplication<Application>()
                ).copy(facing = facing)
            )
        }
    }

    fun setVideoQuality(videoQuality: Int) {
        // With three qualities, 5 becomes 2 and -1 becomes 2.
        val actualVideoQuality = videoQuality.mod(videoQualityResIds.size)
        viewModelScope.launch(Dispatchers.IO) {
            CameraParams.setParams(
                context = getApplication<Application>(),
                params = cameraParamsLive.value?.let { params -> // update
                    params.copy(videoQuality = actualVideoQuality)
                } ?: CameraParams.getParams(
                    context = getApplication<Application>()
                ).copy(videoQuality = actualVideoQuality)
            )
        }
    }

    /**
     * A user-initiated start first cancels any running session. The coroutine then waits for room
     * parameters with a 3_000 timeout; a thrown exception is reported through postError, while a
     * null result ends the start silently.
     */
    fun startStream(byUser: Boolean) {
        if (byUser) stopStream() // stop if running

        viewModelScope.launch {
            val roomParams = try {
                joinRoomParametersEvent.awaitWithTimeout(3_000)
            } catch (thrown: Exception) {
                postError(thrown)
                return@launch
            }

            roomParams ?: return@launch

            // The new controller is created before applyFilter so its handle is the one stopStream
            // cancels.
            streamSession = CancelController()

            startStreamUseCase.applyFilter(
                WebRoomParams(
                    streamId = roomParams.streamId,
                    roomTitle = liveTroomTitleEvent.value,
                    tipsPurpose = tipPurposeLiveData.value,
                    tipsEnabled = tipsStatusLiveData.awaitOrDefault(false)
                ),
                streamSession.getHandle()
            )
        }

        // Posted without waiting for the coroutine, so any countdown event is cleared before the
        // stream actually starts.
        countdownEvents.postValue(null)
    }

    /**
     * Cancels the current session's handle; called before any start, it cancels the initial
     * controller.
     */
    fun stopStream() {
        streamSession.cancel()
        countdownEvents.postValue(null)
    }
}
