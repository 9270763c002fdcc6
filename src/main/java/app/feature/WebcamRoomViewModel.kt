/*
 * Abstract base view model for a webcam room screen. It joins a room by collecting the join use
 * case's payload flow, and it also follows payloads from a bound NodeService. Both streams go
 * through handlePayload, which calls open handlers. Those handlers update room LiveData and post
 * Event objects, tagged with the companion's type codes, to roomEvents or infoMessages. Queued tip
 * actions live in roomState and surface one at a time through currentAction. The init block starts
 * the payload, view-window and room-parameter collections, and onCleared stops the tracker,
 * cancels the join handle and detaches the payload observer.
 */
package app.feature

import android.app.Application
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.cams.UnreadCountProvider as GetWebcamMessageWindowUseCase
import app.cams.FollowersCountProvider as GetWebcamRoomParamsUseCase
import app.cams.FriendsCountProvider as GetWebcamViewWindowUseCase
import app.cams.PagedItemsProvider as JoinWebcamRoomUseCase
import app.cams.ItemByIdLoader as KickUserUseCase
import app.cams.NameSearchLoader as SendAdminMessageUseCase
import app.cams.TitleSearchLoader as SendPublicMessageUseCase
import app.cams.WebRoomParams
import app.resources.StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger2
import feeds.ScreenTimeTracker
import messages.Message2
import streaming.StreamReporter as ReportStreamUserUseCase
import pl.fenrira.core.App
import pl.fenrira.core.extensions.awaitFirstMatching
import pl.fenrira.core.extensions.combine
import pl.fenrira.core.extensions.distinct
import pl.fenrira.core.extensions.outcomeToResult
import pl.fenrira.core.extensions.workInfoToResult
import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.LiveDisconnectReason
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.models.LiveTip
import pl.fenrira.core.models.Relation
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.UICamMessage
import pl.fenrira.core.models.User
import pl.fenrira.core.models.UserPrivilegeResolver
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.models.node.Payload
import pl.fenrira.core.models.node.PaymentPayload
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.interfaces.textOf
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.analytics.EventTracker
import java.util.UUID

abstract class WebcamRoomViewModel(
    application: Application,
    roomId: Int,
    userLogin: String,
    private val joinWebcamRoomUseCase: JoinWebcamRoomUseCase,
    private val getWebcamViewWindowUseCase: GetWebcamViewWindowUseCase,
    val getWebcamMessageWindowUseCase: GetWebcamMessageWindowUseCase,
    val sendPublicMessageUseCase: SendPublicMessageUseCase,
    val sendAdminMessageUseCase: SendAdminMessageUseCase,
    val kickUserUseCase: KickUserUseCase,
    val reportStreamUserUseCase: ReportStreamUserUseCase,
    private val getWebcamRoomParamsUseCase: GetWebcamRoomParamsUseCase,
    protected val appEventsTracker: EventTracker
) : ServiceBoundViewModel(application) {

    /**
     * Holds the running payload collection so that joinRoom can cancel it before starting another,
     * which keeps at most one collection alive.
     */
    private var payloadFlowJob: Job? = null

    private val roomId: Int = roomId

    private val userLogin: String = userLogin

    protected val liveRepository = ServiceLocator.liveTipRepository

    protected val profileRepository = ServiceLocator.featureRepository

    protected val userRepository = ServiceLocator.userRepository

    protected val giftRepository = ServiceLocator.giftRepository

    protected val blacklistRepository = ServiceLocator.itemRepository

    /**
     * Stopped on stream stop, on leaving the room and in onCleared; no method in this class starts
     * it.
     */
    protected val feedTracker = ScreenTimeTracker(
        appEventsTracker = appEventsTracker,
        timeProvider = ServerClock
    )

    /**
     * Written only in onJoinRoom. loadProfile and openTips suspend on awaitFirstMatching until it
     * holds a value, so they do nothing before the first successful join.
     */
    protected val joinRoomParametersEvent = MutableLiveData<LiveRoomParameters>()

    /**
     * Carries only join, leave and stop-stream events (TYPE_JOIN_ROOM, TYPE_LEAVE_ROOM,
     * TYPE_STOP_STREAM) and is exposed read-only as roomEvents.
     */
    protected val roomResult = MutableLiveData<Event>()

    /**
     * Carries admin messages, bans, message errors, gifts, reports, blacklist and favourite
     * results, and is exposed as infoMessages.
     */
    protected val infoMessageEvent = MutableLiveData<Event>()

    protected val streamEvent = MutableLiveData<Event>()

    /**
     * Starts false. It becomes true in onJoinRoom and false on a join error or a leave; it is
     * written with value, so those handlers must run on the main thread.
     */
    private val joinedRoom = MutableLiveData<Boolean>(false)

    /**
     * Profile of the login passed to the constructor; reportProfile reads its current value and
     * does nothing while it is still empty.
     */
    private val profilLiveData: LiveData<StaticProfilData> =
        profileRepository.profileLiveData(userLogin, { }, viewModelScope)

    private val roomEvent = MutableLiveData<Any>()

    /**
     * UUID of the most recently enqueued gift work; giftState follows the work info of whatever
     * UUID it holds.
     */
    private val giftIdDoLiveData = MutableLiveData<UUID?>()

    /**
     * Written only through setTipsEnabled, from room parameters or a TipEnable payload.
     */
    val tipsStatusLiveData = MutableLiveData<Boolean>(false)

    val liveTroomTitleEvent = MutableLiveData<String>("")

    /**
     * Set from room parameters or a TipPurpose payload; openTips prefers it over the purpose in
     * the join parameters.
     */
    val tipPurposeLiveData = MutableLiveData<String?>(null)

    /**
     * Text for sendPublicMessage; it is cleared to null after each send attempt, whether the send
     * fails or not.
     */
    val messageInput = MutableLiveData<String?>("")

    /**
     * Holds the queue of pending TipEvent actions. loadProfile and openTips append to the queue
     * and dispatchAction removes from it.
     */
    private val roomState = MutableStateFlow(WebcamRoomUiState())

    val roomEvents: LiveData<Event> = roomResult

    val infoMessages: LiveData<Event> = infoMessageEvent

    val streamEvents: LiveData<Event> = streamEvent

    val profile: LiveData<StaticProfilData> = profilLiveData

    /**
     * keepAlive keeps the converted flow collected even when no UI observes it, until
     * viewModelScope is cancelled.
     */
    val roomInfo = (liveRepository.camsDao.observeByIds(roomId) as Flow<List<CamsViewData>>)
        .asLiveData(viewModelScope.coroutineContext)
        .keepAlive(viewModelScope)

    /**
     * Each emission of rankingLiveData (ids added by blockStream) rebuilds the pipeline with a new
     * message window for this room. Admin entries are routed to onAdminMessage and dropped, and
     * public lists are filtered against those ids. The debounce passes on only a list followed by
     * 1000 ms without a newer one.
     */
    val messages: LiveData<List<UICamMessage>> = liveRepository.rankingLiveData.switchMap { ids ->
        val messageWindow = (getWebcamMessageWindowUseCase.getUnreadCount(getRoomId()) as Flow<Message2>)
            .mapNotNull { state ->
                when (state) {
                    is Message2.Admin -> {
                        // flowOn(Dispatchers.IO) moves this mapNotNull onto IO, and onAdminMessage
                        // uses postValue, which accepts calls from any thread.
                        onAdminMessage(state.message)
                        null
                    }
                    is Message2.Public -> state.messages as List<ChatMessage2>
                }
            }
        filterMessages(messageWindow, ids)
            .debounce(1000L)
            .flowOn(Dispatchers.IO)
            .asLiveData(viewModelScope.coroutineContext)
    }

    /**
     * Keeps only tips whose state is 0; after updateTip writes a non-zero state, the tip drops out
     * of this list.
     */
    val pendingTips: LiveData<List<LiveTip>> = (liveRepository.liveTipDao.observeAll() as Flow<List<LiveTip>>)
        .map { tips -> tips.filter { it.state == 0 } }
        .asLiveData(viewModelScope.coroutineContext)

    val tipUpdates = liveRepository.liveTipCount
        .asLiveData(viewModelScope.coroutineContext)

    /** Number of viewers online in the room. */
    val viewersCount: LiveData<Int> = (liveRepository.camsDao.observeAll() as Flow<List<CamsViewData>>)
        .map { viewers -> viewers.count { it.isOnline } }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Binder supplied by the ServiceBoundViewModel base; payloadLiveData derives the service
     * payload stream from it.
     */
    private val serviceBinderLiveData: LiveData<IBinder?> = binderSource

    val roomParameters: LiveData<LiveRoomParameters> = joinRoomParametersEvent

    val isInRoom: LiveData<Boolean> = joinedRoom

    /**
     * Yields 0 while either the user or the room parameters is null, and otherwise the mode
     * computed by UserPrivilegeResolver from both.
     */
    val userMode: LiveData<Int> = userRepository.userLive
        .combine(roomParameters) { user, parameters ->
            if (user != null && parameters != null) UserPrivilegeResolver.getMode(user, parameters) else 0
        }
        .distinct()

    // The first pending action of the room state, re-emitted on every state change.
    val currentAction: LiveData<TipEvent?> = liveData(viewModelScope.coroutineContext) {
        // Because the liveData builder restarts this block when it becomes active again and a
        // StateFlow replays its current value, a returning observer first receives the current
        // head of the queue.
        roomState.collect { state -> emit(state.tips.firstOrNull()) }
    }

    /**
     * Only a NodeService.LocalBinder leads to the service's payloadData. A null or other binder, a
     * missing service or a null payload each map to an empty MutableLiveData that never emits, so
     * nothing reaches handlePayload from this path until the service is bound.
     */
    private val payloadLiveData: LiveData<Payload> = serviceBinderLiveData.switchMap { binder ->
        ((binder as? NodeService.LocalBinder)?.service?.payloadData as LiveData<Payload>?)?.switchMap { payload ->
            if (payload != null) MutableLiveData(payload) else MutableLiveData()
        } ?: MutableLiveData()
    }

    /**
     * A null UUID gives a LiveData holding null. Otherwise the gift work's info is mapped to a
     * UiState through workInfoToResult.
     */
    val giftState: LiveData<UiState?> = giftIdDoLiveData.switchMap { uuid ->
        uuid?.let { id ->
            giftRepository.getWorkInfo(id).map { workInfo -> workInfo.workInfoToResult() }
        } ?: MutableLiveData(null)
    }

    /**
     * Maps a recipient user id to the UUID of its latest gift send; a second gift to the same user
     * replaces the entry, so cancelGift can reach only the latest one.
     */
    private val giftUuidMap = HashMap<Int, UUID>()

    /**
     * One observer serves both payload sources: payloadLiveData observes it, and payloadFlow calls
     * its onChanged in onEach.
     */
    private val payloadObserver = Observer<Payload> { payload ->
        handlePayload(payload = payload)
    }

    /**
     * Its handle is passed to the join use case, and onCleared cancels it.
     */
    private val cancelController = CancelController()

    /**
     * A cold flow: nothing happens until joinRoom launches it in viewModelScope.
     */
    private val payloadFlow: Flow<Payload> = (joinWebcamRoomUseCase.getPagedItems(roomId, cancelController.getHandle()) as Flow<Payload>)
        .onEach(payloadObserver::onChanged)

    /**
     * Launched in init only for the collection itself; its elements are not read here.
     */
    private val getWebcamViewWindowFlow = getWebcamViewWindowUseCase.getFriendsCount(roomId)

    /**
     * Each emitted parameter set is pushed into the title, tips-enabled and tip-purpose state
     * through applyRoomParams.
     */
    private val webcamRoomParametersFlow = (getWebcamRoomParamsUseCase.getFollowersCount(roomId) as Flow<WebRoomParams>)
        .onEach { applyRoomParams(it) }

    /**
     * Property initializers run before this block, so the observer, controller and flows used here
     * already exist.
     */
    init {
        // observeForever needs no lifecycle owner, which is why onCleared must remove this
        // observer.
        payloadLiveData.observeForever(payloadObserver)
        joinRoom()
        // Both flows run in viewModelScope and stop when it is cancelled in clearing.
        getWebcamViewWindowFlow.launchIn(viewModelScope)
        webcamRoomParametersFlow.launchIn(viewModelScope)
    }

    private fun handlePayload(payload: Payload) {
        // Each branch acts only on content that getContentIfNotConsumed returns. A null result
        // matches no is-branch and falls into else, which does nothing.
        when (payload) {
            // @formatter:off
            is CamsPayload -> when (val data = payload.getContentIfNotConsumed()) {
                is CamsPayload.JoinRoom             -> onJoinRoom(data.toLiveRoomParameters())
                is CamsPayload.JoinRoomError        -> onJoinRoomError(data.toException())
                is CamsPayload.LeaveRoom            -> onLeaveRoom(reason = data.toEnum(), text = null)
                is CamsPayload.StartStream          -> onStreamStart(data.toLiveRoomParameters())
                is CamsPayload.StopStream           -> onStreamStop()
                is CamsPayload.AdminMessage         -> onAdminMessage(data.message)
                is CamsPayload.BanUser              -> onUserBanned(data.userId, data.reason)
                is CamsPayload.ChangeTitle          -> onTitleChanged(data.title)
                is CamsPayload.PublicMessageError   -> onPublicMessageError(data.toException())
                is CamsPayload.ErrorPayload         -> Logger2.exception("CamsException", data.toException())
                else -> Unit
            }
            // @formatter:on
            is PaymentPayload -> when (payload) {
                is PaymentPayload.TipPurpose -> {
                    // A null result, or content that is not a TipPurpose, ends handling of this
                    // payload.
                    val data = payload.getContentIfNotConsumed() as? PaymentPayload.TipPurpose ?: return
                    setTipPurpose(purpose = data.purpose)
                }
                is PaymentPayload.TipEnable -> {
                    val data = payload.getContentIfNotConsumed() as? PaymentPayload.TipEnable ?: return
                    setTipsEnabled(enabled = data.enabled)
                }
                else -> Unit
            }
        }
    }

    /**
     * A null tipsEnabled counts as disabled. Title and purpose pass through as they are, null
     * included.
     */
    private fun applyRoomParams(params: WebRoomParams) {
        onTitleChanged(params.roomTitle)
        setTipsEnabled(params.tipsEnabled ?: false)
        setTipPurpose(params.tipsPurpose)
    }

    /**
     * For example, with blockedIds [5] and messages from users 3, 5 and 7, only the messages from
     * 3 and 7 remain. With null or empty ids, every message is kept.
     */
    private fun filterMessages(
        source: Flow<List<ChatMessage2>>,
        blockedIds: List<Int>?
    ): Flow<List<UICamMessage>> = source.map { messages ->
        val visible = if (blockedIds.isNullOrEmpty()) {
            messages
        } else {
            messages.filter { !blockedIds.contains(it.userId) }
        }
        visible.map { UICamMessage(it) }
    }

    /**
     * The binder must be a NodeService.LocalBinder; any other type throws ClassCastException here.
     */
    override fun onServiceBound(binder: IBinder) {
        onNodeConnected(binder as NodeService.LocalBinder)
    }

    protected open fun onNodeConnected(binder: NodeService.LocalBinder) {
    }

    /**
     * Room state is set synchronously, so isInRoom and roomParameters update before the join event
     * is posted. The event carries a localized text and Success(parameters).
     */
    open fun onJoinRoom(parameters: LiveRoomParameters) {
        Logger2.info("onJoinRoom -> $parameters")
        joinedRoom.value = true
        joinRoomParametersEvent.value = parameters
        val message = getApplication<Application>().resources.getString(
            StringRes.cams_streaming_connection_room
        )

        roomResult.postValue(
            Event(
                type = TYPE_JOIN_ROOM,
                message = message,
                state = UiState.Success(parameters)
            )
        )
    }

    /**
     * The event's message is the exception's message, or null when no exception is given.
     */
    open fun onJoinRoomError(e: Throwable?) {
        Logger2.info("onJoinRoomError -> $e")
        joinedRoom.value = false
        roomResult.postValue(
            Event(
                type = TYPE_JOIN_ROOM,
                message = e?.message,
                state = UiState.Error(null, e)
            )
        )
    }

    abstract fun onStreamStart(parameters: LiveRoomParameters)

    /**
     * The stop event is posted before the tracker stops.
     */
    open fun onStreamStop() {
        roomResult.postValue(
            Event(
                type = TYPE_STOP_STREAM,
                message = null,
                state = UiState.Success(null)
            )
        )
        feedTracker.stop()
    }

    /**
     * A non-null text is used as it is. handlePayload always passes null, so its message comes
     * from the reason; for example, KICKED_BY_STREAMER maps to cams_leave_room_reason_1302. A null
     * or unlisted reason maps to the generic cams_leave_room_reason.
     */
    open fun onLeaveRoom(reason: LiveDisconnectReason?, text: String?) {
        val message = text ?: getApplication<Application>().resources.run {
            when (reason) {
                LiveDisconnectReason.BANNED_BY_MODERATOR -> getString(StringRes.cams_leave_room_reason_1)
                LiveDisconnectReason.KICKED_BY_MODERATOR -> getString(StringRes.cams_leave_room_reason_1301)
                LiveDisconnectReason.KICKED_BY_STREAMER -> getString(StringRes.cams_leave_room_reason_1302)
                LiveDisconnectReason.MULTIPLE_CONNECTIONS -> getString(StringRes.cams_leave_room_reason_1006)
                LiveDisconnectReason.BLACKLISTED -> getString(StringRes.cams_leave_room_reason_1401)
                else -> getString(StringRes.cams_leave_room_reason)
            }
        }
        Logger2.info("onLeaveRoom -> $reason, $message")
        // Cleared synchronously, before the leave event is delivered.
        joinedRoom.value = false
        roomResult.postValue(
            Event(
                type = TYPE_LEAVE_ROOM,
                message = message,
                state = UiState.Success(reason)
            )
        )
        feedTracker.stop()
    }

    /**
     * Launching on Main lets callers on any thread update the value with setValue; the returned
     * Job lets a caller wait for the write.
     */
    fun setTipPurpose(purpose: String?): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            tipPurposeLiveData.value = purpose
        }
    }

    open fun onTitleChanged(title: String?) {
    }

    open fun onAdminMessage(message: String) {
        // The admin text travels inside Success, and the event's message field stays null.
        infoMessageEvent.postValue(
            Event(
                type = TYPE_ADMIN_MESSAGE,
                message = null,
                state = UiState.Success(message)
            )
        )
    }

    /**
     * For example, with roomId 42, a LivecastViewModel banning id 42 posts owner_left_room.
     * Banning the signed-in user with reason "spam" posts the with-reason string, a space and
     * "spam".
     */
    open fun onUserBanned(userId: Int, reason: String?) {
        var message = reason

        val roomUserId = roomId

        // Handled only when the banned id equals either the room id or the signed-in user's id; a
        // missing user counts as id 0. Other bans post nothing.
        if (userId == roomUserId ||
            userId == (userRepository.userLive.value?.id ?: 0)
        ) {
            val resources = getApplication<Application>().resources
            // The message depends on the concrete subclass. A LivecastViewModel gets
            // owner_left_room when the banned id is the room's own id. A subclass
            // that is neither type keeps the raw reason.
            if (LivecastViewModel::class.isInstance(this)) {
                message = if (userId == roomUserId) {
                    resources.getString(StringRes.owner_left_room)
                } else if (reason != null) {
                    String.format(
                        "%s %s",
                        resources.getString(StringRes.banned_user_by_moderator_with_reason),
                        reason
                    )
                } else {
                    resources.getString(StringRes.banned_user_by_moderator)
                }
            } else if (BroadcastViewModel::class.isInstance(this)) {
                message = if (reason != null) {
                    String.format(
                        "%s %s",
                        resources.getString(StringRes.banned_user_stream_by_moderator_with_reason),
                        reason
                    )
                } else {
                    resources.getString(StringRes.cams_leave_room_reason_1)
                }
            }

            infoMessageEvent.postValue(
                Event(
                    type = TYPE_USER_BANNED,
                    message = message,
                    state = UiState.Success(null)
                )
            )
        }
    }

    open fun onPublicMessageError(e: Throwable?) {
        infoMessageEvent.postValue(
            Event(
                type = TYPE_MESSAGE_ERROR,
                message = e?.message,
                state = UiState.Error(null, e)
            )
        )
    }

    /**
     * Enqueues the send and posts TYPE_SENT_GIFT with the recipient id at once, without waiting
     * for the work to finish. The UUID is then stored per recipient and pointed to by giftState.
     */
    fun startGift(userId: Int, userLogin: String, giftId: Int) {
        val uuidLoading = giftRepository.enqueueGiftSend(userId, userLogin, giftId, 6000L)
        infoMessageEvent.postValue(
            Event(
                type = TYPE_SENT_GIFT,
                message = null,
                state = UiState.Success(userId)
            )
        )
        giftUuidMap[userId] = uuidLoading
        // Written with value, so this method must be called on the main thread.
        giftIdDoLiveData.value = uuidLoading
    }

    fun successGift(userId: Int = roomId) {
    }

    /**
     * Does nothing when no gift UUID is stored for the user; the map entry is removed before the
     * send is cancelled.
     */
    fun cancelGift(userId: Int = roomId) {
        val uuidGift = giftUuidMap.remove(userId) ?: return
        giftRepository.cancelGiftSend(uuidGift)
    }

    /**
     * Only the refreshItem result is logged; no event is posted for the UI.
     */
    fun blockUser(userId: Int) {
        viewModelScope.launch {
            val result = blacklistRepository.refreshItem(userId)
            Logger2.debug("blockUser: $result")
        }
    }

    /** Hides the user's messages in this room's chat. */
    fun blockStream(userId: Int) = liveRepository.addRankingId(userId)

    /**
     * The result of fetchById is ignored, and no event is posted.
     */
    fun kickUser(userId: Int) {
        viewModelScope.launch {
            kickUserUseCase.fetchById(userId)
        }
    }

    fun removeTip(id: Int) {
        liveRepository.remove(id)
    }

    fun setTipsEnabled(enabled: Boolean): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            tipsStatusLiveData.value = enabled
        }
    }

    /**
     * Writes a copy with the new state on IO. Any non-zero state removes the tip from pendingTips.
     */
    fun updateTip(liveTip: LiveTip, state: Int): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            liveRepository.liveTipDao.update(liveTip.copy(state = state))
        }
    }

    /**
     * Waits concurrently for the current user and the first join parameters. If userLogin is the
     * signed-in user, nothing is queued. Otherwise a ShowTipsEvent is appended to roomState and
     * appears on currentAction once earlier actions are dispatched.
     */
    fun loadProfile(userLogin: String) {
        viewModelScope.launch {
            val results = buildList {
                add(async { userRepository.userFlow.first() })
                add(async { joinRoomParametersEvent.awaitFirstMatching { true } })
            }.awaitAll()
            val user = results[0] as? User
            val webcamRoomParameters = results[1] as? LiveRoomParameters
            if (user?.login == userLogin) return@launch

            // Compares with the login given to this view model, not with the signed-in user.
            val isRoomOwner = userLogin == getUserLogin()

            val isMod = webcamRoomParameters?.isMod == true

            val isBroadcaster = webcamRoomParameters?.isSpecial == true

            val isTipEnabled = webcamRoomParameters
                ?.tipsSettings?.enabled == true

            // A title is passed only for the room's own login, and a blank title becomes null.
            val title = if (isRoomOwner) {
                webcamRoomParameters?.title
            } else null

            val roomTitle = title?.takeIf { it.isNotBlank() }
                ?.let(::textOf)

            val tipsEvent = TipEvent.ShowTipsEvent(
                userLogin = userLogin,
                itemCount = roomId,
                isEnabled = isTipEnabled,
                isSpecial = isBroadcaster,
                isVisible = isMod,
                payload = roomTitle
            )

            roomState.update { it.copy(tips = it.tips + tipsEvent) }
        }
    }

    /**
     * Uses the login given to the constructor.
     */
    fun reloadProfile() {
        loadProfile(userLogin = userLogin)
    }

    /**
     * The purpose comes from tipPurposeLiveData when it is set, and otherwise from the join
     * parameters' tipsSettings. For example, a null live value with a parameter purpose of "goal"
     * yields "goal".
     */
    fun openTips() {
        viewModelScope.launch {
            val parameters = joinRoomParametersEvent.awaitFirstMatching { true }
            val purpose = tipPurposeLiveData.value
                ?: parameters?.tipsSettings?.purpose
            val action = TipEvent.OpenTipsEvent(getRoomId(), getUserLogin(), purpose)
            roomState.update { it.copy(tips = it.tips + action) }
        }
    }

    /**
     * Returns true as soon as the send is launched, before it completes; the send's result is not
     * checked.
     */
    fun sendProfileMessage(profileData: StaticProfilData, message: String): Boolean {
        viewModelScope.launch {
            sendAdminMessageUseCase.searchByName(profileData.id, message)
        }
        return true
    }

    /**
     * A null input sends nothing. After the send, failures are only logged, and the input is
     * cleared with postValue either way.
     */
    fun sendPublicMessage() {
        val text = messageInput.value ?: return
        viewModelScope.launch {
            (sendPublicMessageUseCase.searchByTitle(getRoomId(), text) as Result<*>).onFailure {
                Logger2.error(it)
            }

            messageInput.postValue(null)
        }
    }

    /**
     * Does nothing until profilLiveData has a value. Success posts a localized confirmation, and
     * failure posts the error's message with UiState.Error.
     */
    fun reportProfile(reason: String) {
        val profileData = profilLiveData.value ?: return
        viewModelScope.launch {
            val result = reportStreamUserUseCase
                .reportUser(profileData.id, reason, Delay.Immediate)
                .awaitResult()
            result.onSuccess {
                infoMessageEvent.postValue(
                    Event(
                        type = TYPE_REPORT_PROFILE,
                        message = getApplication<App>()
                            .getString(StringRes.profil_report_complete),
                        state = UiState.Success(null)
                    )
                )
            }
            result.onFailure {
                infoMessageEvent.postValue(
                    Event(
                        type = TYPE_REPORT_PROFILE,
                        message = it.message,
                        state = UiState.Error(null, it)
                    )
                )
            }
        }
    }

    /**
     * Acts only when the requested state differs from the current one. Adding calls refreshItem
     * and removing calls refreshStatus. On success the event carries a pair of the profile id and
     * !blacklisted; any other state is posted unchanged. Only then is the profile of this view
     * model's login re-synced.
     */
    fun setBlacklisted(profileData: StaticProfilData, blacklisted: Boolean) {
        if (profileData.getOnBlacklist() != blacklisted) {
            viewModelScope.launch {
                val result = if (blacklisted) {
                    blacklistRepository.refreshItem(profileData.id)
                } else {
                    blacklistRepository.refreshStatus(profileData.id)
                }
                val state = result.outcomeToResult()!!
                infoMessageEvent.postValue(
                    Event(
                        type = TYPE_BLACKLIST,
                        message = null,
                        // A success carries (the profile's id, whether its room may be watched
                        // now), which the blocked-live dialog reads; the id of a room is its owner's.
                        state = if (state is UiState.Success) UiState.Success(profileData.id to !blacklisted) else state
                    )
                )
                if (state is UiState.Success) {
                    profileRepository.syncProfile(getUserLogin(), viewModelScope)
                }
            }
        }
    }

    /**
     * The message is set only on success. The posted state always comes from outcomeToResult, and
     * on success the added profile is re-synced when its login is non-null.
     */
    fun addToFavourites(profileData: StaticProfilData) {
        viewModelScope.launch {
            val result = profileRepository
                .updateRelation(profileData.id, Relation.FAVORITE)
            val isSuccess = result is FeatureResult.Success<*>
            val succes = if (isSuccess) {
                getApplication<App>().getString(StringRes.profil_favourite_added)
            } else null
            infoMessageEvent.postValue(
                Event(
                    type = TYPE_ADD_TO_FAVOURITES,
                    message = succes,
                    state = result.outcomeToResult()!!
                )
            )
            if (isSuccess) {
                profileData.login?.let { profileRepository.syncProfile(it, viewModelScope) }
            }
        }
    }

    /**
     * Cancelling first keeps a second join from handling every payload twice.
     */
    fun joinRoom() {
        payloadFlowJob?.cancel()
        payloadFlowJob = payloadFlow.launchIn(viewModelScope)
    }

    fun getRoomId(): Int = roomId

    fun getUserLogin(): String = userLogin

    /**
     * List minus removes the first entry equal to action, so the next queued action becomes the
     * head that currentAction emits.
     */
    fun dispatchAction(action: TipEvent) {
        roomState.update { it.copy(tips = it.tips - action) }
    }

    /**
     * The tracker and join handle are stopped and the forever observer is removed before the base
     * class clears.
     */
    override fun onCleared() {
        feedTracker.stop()
        cancelController.cancel()
        payloadLiveData.removeObserver(payloadObserver)
        super.onCleared()
    }

    companion object {

        /**
         * Event type codes: 1, 2 and 5 are posted on roomEvents, and the rest on infoMessages.
         */
        const val TYPE_JOIN_ROOM = 1
        const val TYPE_LEAVE_ROOM = 2

        const val TYPE_STOP_STREAM = 5

        const val TYPE_ADMIN_MESSAGE = 6
        const val TYPE_USER_BANNED = 7

        const val TYPE_ADD_TO_FAVOURITES = 8
        const val TYPE_BLACKLIST = 9

        const val TYPE_REPORT_PROFILE = 11

        const val TYPE_SENT_GIFT = 12
        const val TYPE_MESSAGE_ERROR = 13
    }
}

/** Keeps this LiveData observed, so it stays active, until [scope] ends. */
private fun <T> LiveData<T>.keepAlive(scope: CoroutineScope): LiveData<T> = also { live ->
    val observer = Observer<T> { }
    // An empty observer is enough to keep the LiveData active.
    live.observeForever(observer)
    // The coroutine suspends until scope is cancelled, and the finally block then detaches the
    // observer, so the LiveData is released with the scope.
    scope.launch { try { awaitCancellation() } finally { live.removeObserver(observer) } }
}
