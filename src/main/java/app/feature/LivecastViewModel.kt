/*
 * Drives the screen for watching one live room on top of WebcamRoomViewModel. Join and stream
 * callbacks from the base class become status events on roomResult and player parameters for the
 * UI, and as a VideoPlayer.PlayerListener it turns player state into a playing flag and status
 * events. Once a joined room has a stream source, it observes received payments for itemId,
 * debounced and filtered to OK, and marks a tip SUCCESS when the bound NodeService accepts it.
 * requestRoom separately loads another room through saveRoom(null), exposed as room and liveRoom.
 */
package app.feature

import kotlinx.coroutines.flow.debounce
import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import pl.fenrira.core.App
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.extensions.hasStreamSource
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.LiveDisconnectReason
import pl.fenrira.core.models.LiveRoom
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.StatefulPaymentResult
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.interfaces.VideoPlayer
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.ServiceHost
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.analytics.EventTracker
import app.cams.LiveRoomApi
import app.cams.FollowersCountProvider
import app.cams.FriendsCountProvider
import app.cams.ItemByIdLoader
import app.cams.NameSearchLoader
import app.cams.PagedItemsProvider
import app.cams.TitleSearchLoader
import app.cams.UnreadCountProvider
import app.comments.TipPaymentRepository
import app.resources.StringRes
import feeds.FeedType
import streaming.StreamReporter as ReportStreamUserUseCase
import logging.Logger2

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every dependency except nextWebcamRoomUseCase is handed straight to the base class; itemId is
 * used both to select the payments to observe and to drop a fetched room identical to the current
 * one.
 */
class LivecastViewModel(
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
    nextWebcamRoomUseCase: LiveRoomApi,
    itemId: Int,
    userLogin: String,
) : WebcamRoomViewModel(
    application, itemId, userLogin, joinWebcamRoomUseCase, getWebcamViewWindowUseCase,
    getWebcamMessageWindowUseCase, sendPublicMessageUseCase, sendAdminMessageUseCase,
    kickUserUseCase, reportStreamUserUseCase, getWebcamRoomParamsUseCase, appEventsTracker
), VideoPlayer.PlayerListener {

    private val nextRoomUseCase = nextWebcamRoomUseCase
    /**
     * Read from ServiceLocator when the view model is built, not passed through the constructor
     * like the other dependencies.
     */
    private val connectionHelper: TipPaymentRepository = ServiceLocator.tipPaymentRepository

    /**
     * Set by startObservingPayments so that repeated onJoinRoom calls add the forever observer
     * only once.
     */
    private var isObservingPayments = false

    /**
     * Null means no stream is playing; onProgress posts room events only while this holds
     * parameters.
     */
    private val playerParameters = MutableLiveData<LiveRoomParameters?>()
    private val frameData = MutableLiveData<Any?>()
    private val playing = MutableLiveData(false)
    private val loading = MutableLiveData(false)
    /**
     * Stays false until requestRoom posts true, which makes room switch to a new fetch.
     */
    private val roomRequested = MutableLiveData(false)

    val roomParametersData: LiveData<LiveRoomParameters?> get() = playerParameters
    val frameLiveData: LiveData<Any?> get() = frameData
    val playingState: LiveData<Boolean> get() = playing

    val room = roomRequested.switchMap { requested ->
        if (requested) {
            // A new liveData block is built for each true value, so each requestRoom can start
            // another saveRoom(null) call while room is observed.
            liveData<FeatureResult<*>?>(viewModelScope.coroutineContext) {
                (nextRoomUseCase.saveRoom(null) as FeatureResult<*>).let { result ->
                    val receivedRoom = (result as? FeatureResult.Success<*>)?.data as LiveRoom?
                    // Only pass on a room other than the one already being watched
                    if (receivedRoom?.takeIf { it.id == itemId } == null)
                        // A failure result has no room, so receivedRoom is null and the result is
                        // emitted; with itemId 7, a Success holding room 7 emits nothing.
                        emit(result)
                }
            }
        } else {
            // When not requested, room emits null, which also makes liveRoom null.
            MutableLiveData(null)
        }
    }

    val liveRoom = room.map { it?.getOrNull() as LiveRoom? }

    /**
     * debounce(2000L) passes a list only after 2 seconds with no newer list; PaymentResultFlow
     * then keeps only entries with status OK.
     */
    private val paymentResults =
        PaymentResultFlow(connectionHelper.observeReceivedPayments(itemId).debounce(2000L))
    /**
     * A result is skipped when binderSource holds no ServiceHost. The status becomes SUCCESS only
     * when consumePendingTip returns true, and the update runs in viewModelScope, so it stops when
     * the view model is cleared.
     */
    private val paymentResultsObserver = Observer<List<StatefulPaymentResult>> { paymentResults ->
        for (result in paymentResults) {
            val serviceHost = binderSource.value as ServiceHost? ?: continue
            val service = serviceHost.service as NodeService
            val tipRequestId = result.result.paymentId
            if (service.consumePendingTip(tipRequestId, result.result.receiverId))
                viewModelScope.launch {
                    connectionHelper.updatePaymentStatus(tipRequestId, PaymentStatus.SUCCESS)
                }
        }
    }

    private fun startObservingPayments() {
        if (!isObservingPayments) {
            isObservingPayments = true
            rawPaymentResults.observeForever(paymentResultsObserver)
        }
    }

    /**
     * asLiveData collects the payment flow only while observed, so collection starts when
     * startObservingPayments adds the forever observer and ends when onCleared removes it.
     */
    private val rawPaymentResults = paymentResults.asLiveData(
        viewModelScope.coroutineContext
    )

    init {
        // Before any join callback, the UI is shown a Loading state with the connecting-to-chat
        // text.
        roomResult.postValue(
            Event(
                3,
                getApplication<App>().getString(StringRes.connecting_to_chat),
                UiState.Loading,
            )
        )
    }

    override fun onJoinRoom(parameters: LiveRoomParameters) {
        super.onJoinRoom(parameters)

        // Without a stream source only an Error event is posted; payments, player parameters,
        // title, tips and feed tracking are all left untouched.
        if (!parameters.hasStreamSource()) {
            roomResult.postValue(
                Event(
                    1,
                    getApplication<App>().getString(StringRes.connecting_to_video_error),
                    UiState.Error(parameters, null)
                )
            )
        } else {
            startObservingPayments()
            // YouTube rooms report success at once; other rooms reach Success through
            // onStreamStart or onProgress state 3.
            if (parameters is LiveRoomParameters.YoutubeRoomParameters) {
                roomResult.postValue(
                    Event(
                        1,
                        null,
                        UiState.Success(parameters)
                    )
                )
            }
            // Setting parameters here also enables the room events posted from onProgress.
            playerParameters.postValue(parameters)
            liveTroomTitleEvent.postValue(parameters.title)
            tipsStatusLiveData.postValue(parameters.tipsSettings?.enabled)
            tipPurposeLiveData.postValue(parameters.tipsSettings?.purpose)
            feedTracker.start(FeedType.Watch)
        }
    }

    override fun onLeaveRoom(reason: LiveDisconnectReason?, message: String?) {
        super.onLeaveRoom(reason, message)
    }

    /**
     * A started stream posts Success with its parameters and restores playerParameters in case
     * onStreamStop had cleared them.
     */
    override fun onStreamStart(parameters: LiveRoomParameters) {
        roomResult.postValue(
            Event(
                4,
                getApplication<App>().getString(StringRes.cams_streaming_connection_videoserver),
                UiState.Success(parameters)
            )
        )
        playerParameters.postValue(parameters)
    }

    override fun onStreamStop() {
        roomResult.postValue(Event(5, getApplication<App>().getString(StringRes.owner_stop_stream), UiState.Success(null)))
        // Clearing parameters stops onProgress from posting further room events.
        playerParameters.postValue(null)
    }

    fun requestRoom() { // start loading
        roomRequested.postValue(true)
    }

    /**
     * Anything that is not a Bitmap, null included, is passed on unchanged.
     */
    fun setFrame(frame: Any?) {
        if (frame is Bitmap) {
            // A recycled bitmap can no longer be drawn, so the frame is cleared instead
            if (!frame.isRecycled) {
                frameData.postValue(frame)
            } else {
                frameData.postValue(null)
            }
        } else {
            frameData.postValue(frame)
        }
    }

    override fun onError(error: Throwable?) {
        val message = error?.message
        val cause = error?.cause
        Logger2.debug("Exception Player $error - $message / cause $cause")
        // Only a non-null error reaches feedTracker; a null error is just logged.
        error?.let(feedTracker::reportError)
    }

    override fun onCleared() {
        // The observer was added with observeForever, so it is removed here by hand; removing one
        // never added does nothing.
        rawPaymentResults.removeObserver(paymentResultsObserver)
        super.onCleared()
    }

    override fun onProgress(state: Int) {
        Logger2.debug("PlayerState = $state")
        // For example, state 2 with parameters set gives playing false and a Loading event, while
        // state 3 without parameters gives playing true and no event.
        playing.postValue(state == 3)
        if (playerParameters.value != null)
            // 3 means the player is ready; 2, 6 and 8 mean it is still connecting
            when (state) {
                3 ->
                    roomResult.postValue(Event(10, null, UiState.Success(null)))
                2, 6, 8 ->
                    roomResult.postValue(Event(10,
                        getApplication<App>().getString(StringRes.cams_streaming_connection_videoserver),
                        UiState.Loading
                    ))
                else ->
                    Logger2.debug("Unsupported PlayerState = $state")
            }
    }

    override fun onPrepared() = loading.postValue(true)

    /**
     * Each upstream list is re-emitted filtered to OK entries, so a list with no OK entries
     * becomes an empty list that the observer loops over without effect.
     */
    class PaymentResultFlow(
        private val source: Flow<List<StatefulPaymentResult>>,
    ) : Flow<List<StatefulPaymentResult>> {
        override suspend fun collect(
            collector: FlowCollector<List<StatefulPaymentResult>>,
        ) = source.collect { results ->
            collector.emit(results.filter { it.paymentStatus == PaymentStatus.OK })
        }
    }

    companion object {
        /**
         * Whatever modelClass is requested, the returned factory hands back the Creator's
         * LivecastViewModel cast to T.
         */
        fun createFactory(
            factory: Creator,
            i: Int,
            userLogin: String,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    factory.create(i, userLogin) as T
            }
    }

    /**
     * Only the item id and login vary per screen; the implementation supplies every other
     * constructor dependency.
     */
    interface Creator {
        fun create(itemId: Int, userLogin: String): LivecastViewModel
    }
}
