/*
 * Backs a user-profile screen for one login. It loads the profile into a StateFlow and derives
 * from it the gallery pager, the reaction options, the matching search filters and the many
 * LiveData and flows that the UI reads through the getters. Collectors started in init combine
 * profileState with the session user, the decision queue, and the photo and upload streams, then
 * write their results into galleryState, photoListState, decisionState and loadingState. User
 * actions such as deciding, withdrawing, changing relations, reporting, setting the main photo and
 * saving the description call repositories or use cases in viewModelScope. Outcomes go out as
 * typed Event values on eventState, navigation as Decision values on destinationState, and text
 * messages on eventFlow.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.actions.AdLoaderFactory
import app.actions.AdRequestor
import app.actions.BannerFactory
import app.actions.ProfileLoader
import app.actions.ResponseFetcher
import app.actions.ResponseLoader
import app.actions.SessionLoader
import app.comments.FeatureRepository
import app.comments.FilterRepository
import app.comments.PhotoRepository
import app.comments.UserRepository
import app.contract.RequestFactory
import app.contract.generateId
import app.decision.Decision
import ui.state.DescriptionUiState
import errors.ApiException
import logging.Logger2
import settings.prefs.PreferencesRepository
import app.proposals.ProposalRepository
import contracts.DecisionSyncer
import wk.observeStates
import wk.sendDecision
import wk.sendNeutralDecision
import contactlist.model.Contact
import domain.usecase.ActionUseCase
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.viewModelLiveDataWithTimeout
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.Editable
import pl.fenrira.core.models.EditableHeaderData
import pl.fenrira.core.models.EditableUserProfile
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.Relation
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.User
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.models.ViewMethod
import pl.fenrira.core.models.value
import pl.fenrira.core.ui.interfaces.EditableHandler
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.toTextProvider
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.SingleLiveEvent
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.NotificationSettings
import pl.fenrira.core.utils.interfaces.ObjectCallback
import pl.fenrira.core.utils.interfaces.Refreshable
import pl.fenrira.core.utils.interfaces.SettingItem
import pl.fenrira.core.utils.interfaces.ShakeDetector
import content.DecisionContent
import contract.shouldRefresh
import app.decision2.DecisionOption
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import pl.fenrira.core.extensions.toInt
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.GiftPlug
import pl.fenrira.core.sync.upload.UploadResult

/**
 * Serves one profile screen, identified by userLogin, and plugs into it through four interfaces:
 * onShake for ShakeDetector.ShakeListener, accept for ObjectCallback, handle for EditableHandler
 * and refresh for Refreshable. initialPosition seeds both the fallback pager position and the
 * photo to preselect, and initialMutually seeds mutuallyState.
 */
class ProfileViewModel(
    application: Application,
    userLogin: String,
    initialPosition: Int,
    initialMutually: Boolean,
    private val profileRepository: FeatureRepository,
    private val sessionRepository: UserRepository,
    private val proposalRepository: ProposalRepository,
    private val changeAvatarUseCase: AdRequestor,
    private val getUserProfileUseCase: SessionLoader,
    private val getUserProfileDetailsListUseCase: ProfileLoader,
    private val reportUserUseCase: BannerFactory,
    private val setBlacklistUseCase: AdLoaderFactory,
    private val setFriendUseCase: ResponseFetcher,
    private val setFavoriteUseCase: ResponseLoader,
    private val preferencesRepository: PreferencesRepository,
    private val appEventsTracker: EventTracker,
    fileUploader: RequestFactory,
    private val decisionManager: DecisionStateSource,
    private val decisionQueue: DecisionSyncer,
    private val filterStrategy: MatchMode
) : AndroidViewModel(application),
    ShakeDetector.ShakeListener,
    ObjectCallback<Decision>,
    EditableHandler,
    Refreshable {
    
    internal val login: String = userLogin
    private val api: LegacyApiService = ApiClient2.getInstance().api
    /**
     * These three come from ServiceLocator when the view model is built, not from the constructor,
     * so a Factory implementation cannot swap them.
     */
    private val photoRepository: PhotoRepository = ServiceLocator.photoRepository()
    private val filterRepository: FilterRepository = ServiceLocator.filterRepository()
    private val actionUseCase: ActionUseCase = ServiceLocator.actionUseCase()
    
    companion object {
        // Plain equality, so profileState drops a new profile only when it equals the previous one
        // in every compared field.
        private val profilesEquivalent: (StaticProfilData, StaticProfilData) -> Boolean =
            { old, new -> old == new }

        // Bridges ViewModelProvider to the Factory. The per-screen arguments are captured here and
        // handed to factory.create. filterStrategy defaults to MatchMode.Ignore, under which the
        // reaction bar shows the YES options whether or not the search filter matches.
        fun provideFactory(
            factory: Factory,
            userLogin: String,
            initialPosition: Int,
            initialMutually: Boolean,
            filterStrategy: MatchMode = MatchMode.Ignore
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The built ProfileViewModel is returned for whatever modelClass is asked for; the
            // cast is not checked.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                factory.create(userLogin, initialPosition, initialMutually, filterStrategy) as T
        }
    }

    /**
     * Takes only the per-screen arguments, so an implementation must supply every other
     * constructor dependency itself.
     */
    interface Factory {
        fun create(
            userLogin: String,
            initialPosition: Int,
            initialMutually: Boolean,
            filterStrategy: MatchMode
        ): ProfileViewModel
    }

    /**
     * Key under which fileUploader looks up this login's uploads for uploadFlow and uploadResults.
     */
    private val loginKey: String = generateId(userLogin)
    
    /**
     * Set from profileState, which makes it true once a profile with a nonzero id arrives. It is
     * cleared on each session user emission in observeSearchFilters, and loading mirrors it.
     */
    private val refreshingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    internal val loading: LiveData<Boolean> =
        refreshingState.asLiveData(viewModelScope.coroutineContext)
    
    // Each destination is acted on once: a view made again (back from a talk) does not open it
    // again.
    private val destinationState: MutableLiveData<Decision> = SingleLiveEvent()
    
    /**
     * There is one source value, so flatMapLatest subscribes to observeProfile once for the whole
     * life of the view model. Because sharing starts eagerly, it runs before any UI observes and
     * holds StaticProfilData(userLogin) until the repository delivers. An upstream error posts an
     * event of type 0 and ends the upstream, after which the last profile stays as the value.
     */
    private val profileState: StateFlow<StaticProfilData> = MutableStateFlow(userLogin)
        .flatMapLatest { profileRepository.observeProfile(it) }
        .distinctUntilChanged(profilesEquivalent)
        .onEach { refreshingState.emit(it.id != 0) }
        .catch { eventState.postValue(Event(0, null, UiState.Error(null, it))) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, StaticProfilData(userLogin))
    internal val profileFlow: StateFlow<StaticProfilData> = profileState
    private val profileLiveData: LiveData<StaticProfilData> =
        profileFlow.asLiveData(viewModelScope.coroutineContext)
    
    @Suppress("UNCHECKED_CAST")
    private val uploadFlow: Flow<Boolean> = fileUploader.lookup(loginKey) as Flow<Boolean>
    @Suppress("UNCHECKED_CAST")
    private val uploadResults: Flow<UploadResult> = fileUploader.lookup(loginKey) as Flow<UploadResult>
    /**
     * Pager state, written by observeGallery and changeAvatar. It is read by
     * selectedPhotoLiveData, by the collectors near the end of the class and by loadSelectedPhoto.
     */
    private val galleryState: MutableStateFlow<PhotoUiState> = MutableStateFlow(PhotoUiState(emptyList()))
    /**
     * Reaction bar state, rebuilt by the three-argument observeDecisions.
     */
    private val decisionState: MutableStateFlow<DecisionUiState> = MutableStateFlow(DecisionUiState())
    internal val reactionsState: StateFlow<DecisionUiState> = decisionState.asStateFlow()
    
    /**
     * It has no replay and no buffer, so emit waits for present collectors, and a message sent
     * while nothing collects is dropped.
     */
    private val eventFlow: MutableSharedFlow<TextProvider> = MutableSharedFlow()
    private val eventFlowReadOnly: SharedFlow<TextProvider> = eventFlow.asSharedFlow()
    
    /**
     * Holds the description being edited. saveEditedText changes the fields of the held object in
     * place rather than setting a new one.
     */
    private val editState: MutableStateFlow<DescriptionUiState> =
        MutableStateFlow(DescriptionUiState())
    private val editStateFlow: StateFlow<DescriptionUiState> = editState.asStateFlow()

    /**
     * Runs the details load on Dispatchers.Default. As a liveData builder, the block starts when
     * the first observer arrives and is restarted if it was cancelled after observers left.
     */
    internal val profileDetailsLiveData =
        liveData(viewModelScope.coroutineContext + Dispatchers.Default) {
            getUserProfileDetailsListUseCase.load(login).collect { emit(it) }
        }

    private val currentUserLiveData = currentUserFlow.asLiveData(viewModelScope.coroutineContext)
    private val sessionUserLiveData = sessionUserFlow.asLiveData(viewModelScope.coroutineContext)

    /**
     * True when the shown profile belongs to the session user, matched by login or id. It is
     * recomputed whenever either side emits.
     */
    private val sessionLiveData: LiveData<Boolean> = liveData(viewModelScope.coroutineContext) {
        combine(profileState, sessionUserFlow) { profile, user -> matchesUser(profile, user) }
            .collect { emit(it) }
    }

    private val photosLiveData: LiveData<List<Photo>> = liveData(viewModelScope.coroutineContext) {
        photoListState.collect { emit(it.photos) }
    }

    /**
     * -1 means no position has been picked yet, and loadUserProfile then falls back to the initial
     * position. observeGallery takes the value directly as the pager index.
     */
    private val photoPositionState: MutableStateFlow<Int> = MutableStateFlow(-1)

    private val photoCountLiveData: LiveData<Int> = liveData(viewModelScope.coroutineContext) {
        photoListState.collect { emit(it.total) }
    }

    /**
     * Built without viewModelScope's context, like selectedPhotoLiveData, so it runs on the
     * builder's default main dispatcher.
     */
    private val photoStateLiveData: LiveData<Int> = liveData {
        photoListState.collect { emit(it.position) }
    }

    /**
     * Null when the gallery has no current photo, for example on the stream page or at an
     * out-of-range index. likePhoto and loadPhoto read its value and do nothing while it is null.
     */
    private val selectedPhotoLiveData: LiveData<Photo?> = liveData {
        galleryState.collect { emit(it.currentPhoto?.photo) }
    }
    
    private val viewMethodState: MutableStateFlow<ViewMethod> = MutableStateFlow(ViewMethod.NO_VIEW)

    /**
     * Forces NO_VIEW while no photo is selected, so the stored method only shows through when
     * there is a photo. Observing it also subscribes to selectedPhotoLiveData through asFlow.
     */
    private val viewMethodLiveData: LiveData<ViewMethod> = liveData(viewModelScope.coroutineContext) {
        combine(getSelectedPhotoLiveData().asFlow(), viewMethodState) { photo, method ->
            if (photo == null) ViewMethod.NO_VIEW else method
        }.collect { emit(it) }
    }

    /**
     * Set through setLoadingState. While it is true, observeUserStatus sends no photo view event.
     */
    private val photoLoadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Keeps only the filters whose gender matches the profile, via matchesGender. WhileSubscribed
     * with no timeout stops the combine as soon as filtersLiveData stops collecting, and the last
     * list is kept as the value.
     */
    private val matchingFiltersState: StateFlow<List<Filter>> =
        combine(filterRepository.observeFilters(), profileFlow) { filters, profile ->
            filters.filter { matchesGender(profile, it) }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    private val filtersLiveData: LiveData<List<Filter>> = liveData(viewModelScope.coroutineContext) {
        matchingFiltersState.collect { emit(it) }
    }

    /**
     * One-off outcomes of actions, each an Event with an integer type, an optional message and a
     * UiState. Most writers set value directly and so must run on the main thread; a few use
     * postValue.
     */
    private val eventState: MutableLiveData<Event> = MutableLiveData()
    private val eventLiveData: LiveData<Event> = eventState
    
    private val mutuallyState: MutableLiveData<Boolean> = MutableLiveData(initialMutually)
    private val mutuallyLiveData: LiveData<Boolean> = mutuallyState
    
    private val providerState: MutableLiveData<String> = MutableLiveData()
    private val providerLiveData: LiveData<String> = providerState

    /**
     * True once the profile has a nonzero id, the same test profileState uses for refreshingState.
     */
    private val profileLoadedLiveData: LiveData<Boolean> = profileLiveData.map { it.id != 0 }
    private val eventTypeLiveData: LiveData<Int> = eventLiveData.map { it.type }
    
    /**
     * Starts as loading. observeSearchFilters replaces it with a non-loading state that carries
     * the current user, the profile and the decision state.
     */
    private val loadingState: MutableStateFlow<ProfileUiState> =
        MutableStateFlow(ProfileUiState(isLoading = true))
    private val relationState: StateFlow<ProfileUiState> = loadingState.asStateFlow()

    /**
     * Holds the photo list and the pager position. observeUserStatus writes the photos and
     * loadUserProfile writes the position, each through copy, so neither writer overwrites the
     * other's field.
     */
    private val photoListState: MutableStateFlow<ProfileState> =
        MutableStateFlow(ProfileState(emptyList()))

    @Suppress("UNCHECKED_CAST")
    private val galleryLiveData: LiveData<ProfileState> = viewModelLiveDataWithTimeout {
        photoListState.collect { emit(it) }
    } as LiveData<ProfileState>
    
    /**
     * Guards decide and decisionAction: getAndSet(true) lets only the first of overlapping calls
     * through. decisionAction clears the flag when its request ends. After decide, the flag stays
     * set until handleDecision sees a Success or Failure for this profile.
     */
    private val isDecisionBusy: AtomicBoolean = AtomicBoolean(false)
    /**
     * Same guard for setPhotoBusy, cleared when the main-photo request returns.
     */
    private val isPhotoBusy: AtomicBoolean = AtomicBoolean(false)
    
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Starts every long-lived collector in viewModelScope, so all of them are cancelled with the
     * view model. initialPosition goes to loadUserProfile as the fallback position and to
     * observeGallery as the photo id to preselect.
     */
    init {
        observeDecisions()
        observeSearchFilters()
        observeUserStatus()
        loadUserProfile(initialPosition)
        // The reaction bar and the pager pages are built from these two.
        observeDecisions(sessionUserFlow, sessionRepository.searchFlow, decisionManager.state)
        // The unchecked cast reads the profile load as a flow of FeatureResult. observeGallery
        // takes the live stream entry from it.
        @Suppress("UNCHECKED_CAST")
        observeGallery(initialPosition, photoPositionState, sessionUserFlow, getUserProfileUseCase.load(login) as Flow<FeatureResult<UserProfile>>)
    }

    /**
     * These are getters, not stored fields, so each read asks sessionRepository again. Both return
     * the same userFlow, one typed non-null and the other nullable.
     */
    private val sessionUserFlow: Flow<User>
        get() = sessionRepository.userFlow

    private val currentUserFlow: Flow<User?>
        get() = sessionRepository.userFlow
    
    /**
     * Feeds every decision state the queue reports for this login into handleDecision. The lambda
     * answers with the current profile value.
     */
    private fun observeDecisions() {
        viewModelScope.launch {
            decisionQueue.observeStates(login) { _, _ -> profileState.value }
                .onEach { handleDecision(it) }
                .launchIn(this)
        }
    }
    
    private fun observeSearchFilters() {
        viewModelScope.launch {
            // Remembers the last user, profile and decision state, so loadingState is rebuilt only
            // when one of them changes.
            var lastDecision: Any? = null
            // Example: a profile update that changes only decisionMy keeps the same id and
            // decision state, so by itself it does not rebuild loadingState.
            combine(
                currentUserFlow.distinctUntilChangedBy { it?.id },
                profileState.distinctUntilChangedBy { it.id },
                sessionUserFlow.distinctUntilChangedBy { it.id },
                decisionManager.state
            ) { currentUser, profile, _, decision ->
                val key = listOf(currentUser?.id, profile.id, decision)
                if (key != lastDecision) {
                    lastDecision = key
                    loadingState.value = ProfileUiState(false, currentUser, profile, decision)
                }
            }.launchIn(this)
            // Every session user emission clears refreshingState, even right after the profile
            // collector has set it to true.
            currentUserFlow
                .flatMapLatest { sessionUserFlow }
                .onEach { refreshingState.value = false }
                .launchIn(this)
        }
    }
    
    private fun observeUserStatus() {
        viewModelScope.launch {
            // Every new profile restarts observePhotos for this login. The photos are copied into
            // photoListState and its position is left untouched.
            profileState
                .flatMapLatest { profile ->
                    photoRepository.observePhotos(login)
                        .onEach { photos -> photoListState.update { it.copy(photos = photos) } }
                }
                .launchIn(this)
            // stateIn(this) suspends until all three sources have a value, so the analytics
            // collector below starts only after the selected-photo LiveData has emitted once.
            val viewState = combine(
                viewMethodState,
                photoLoadingState,
                getSelectedPhotoLiveData().asFlow()
            ) { method, loading, photo -> Triple(method, loading, photo) }
                .stateIn(this)
            // Only report a photo view once the state has been stable for a moment
            viewState
                .debounce(333L)
                .onEach { (method, loading, photo) ->
                    if (!loading && photo != null) {
                        // The event name is built from the view method; for example,
                        // ViewMethod.NO_VIEW gives "app_photo_view_no_view".
                        AnalyticsEvents.trackEvent(appEventsTracker, "app_photo_view_" + method.name.lowercase())
                    }
                }
                .launchIn(this)
        }
    }
    
    private fun loadUserProfile(position: Int) {
        viewModelScope.launch {
            // The profile, user and details sources only trigger a recompute, and their values are
            // ignored. onStart emits an empty list so the combine is not held back waiting for the
            // first details result.
            combine(
                photoPositionState,
                profileState.distinctUntilChangedBy { it.id },
                currentUserFlow.distinctUntilChangedBy { it?.id },
                getUserProfileDetailsListUseCase.load(login).onStart { emit(emptyList<Any>()) }
            ) { currentPosition, _, _, _ ->
                photoListState.update {
                    // Example: started with initialPosition 2 and no setPhotoPosition call yet,
                    // the position is 2; after setPhotoPosition(5) it is 5.
                    it.copy(position = if (currentPosition == -1) position else currentPosition)
                }
            }.launchIn(this)
        }
    }
    
    /**
     * Shares event type 7 with postErrorEvent, so loadPhoto's success and failure both reach
     * observers under the same type.
     */
    private fun refreshAndPostSuccess() {
        refresh()
        eventState.value = Event(7, null, UiState.Success(null))
    }
    
    fun postDestination(destination: Decision) {
        destinationState.postValue(destination)
    }
    
    /**
     * Shares type 3 with postSuccess. The error carries the boolean that was requested, and the
     * throwable's message becomes the event text.
     */
    private fun postBooleanResult(success: Boolean, throwable: Throwable?) {
        eventState.value = Event(3, throwable?.message, UiState.Error(success, throwable))
    }
    
    private fun postSuccess(value: Boolean) {
        eventState.value = Event(3, null, UiState.Success(value))
    }
    
    private fun postErrorEvent(throwable: Throwable?) {
        eventState.value = Event(7, throwable?.message, UiState.Error(null, throwable))
    }
    
    /**
     * Pairs with changeAvatar's success event and setPhotoBusy's loading event, all of type 6.
     */
    private fun postPhotoResult(photo: Photo?, throwable: Throwable?) {
        eventState.value = Event(6, throwable?.message, UiState.Error(photo, throwable))
    }
    
    /**
     * Type 5 pairs with changeRelation's success event and updateRelation's loading event.
     */
    private fun postRelationResult(relation: Relation?, throwable: Throwable?) {
        eventState.value = Event(5, throwable?.message, UiState.Error(relation, throwable))
    }
    
    /**
     * Type 4 is used by reportUser for both outcomes.
     */
    private fun postRequestError(throwable: Throwable?) {
        eventState.value = Event(4, throwable?.message, UiState.Error(null, throwable))
    }
    
    private fun postRequestSuccess() {
        eventState.value = Event(4, null, UiState.Success(null))
    }
    
    /**
     * Posts a Loading state under the given type before a request runs.
     */
    private fun postEvent(type: Int) {
        eventState.value = Event(type, null, UiState.Loading)
    }
    
    fun setViewMethod(method: ViewMethod) {
        viewMethodState.value = method
    }
    
    /**
     * A second call while a main-photo change is running returns at once. The Loading event goes
     * out before the request. Success hands over to changeAvatar, Error posts the photo with the
     * error, and any other result posts nothing.
     */
    fun setPhotoBusy(photo: Photo) {
        if (isPhotoBusy.getAndSet(true)) return
        val profile = profileState.value
        postEvent(6)
        viewModelScope.launch {
            val result = photoRepository.setMainPhoto(photo.id, login)
            if (result is FeatureResult.Success<*>) {
                changeAvatar(photo)
            } else if (result is FeatureResult.Error<*>) {
                postPhotoResult(photo, result.error)
            }
            isPhotoBusy.set(false)
        }
    }
    
    /**
     * Updates the stored profile's current photo id, then swaps the gallery's current item if it
     * is the same photo. If the gallery has no current photo, the launch returns at that point and
     * no type 6 success event is posted.
     */
    private fun changeAvatar(photo: Photo) {
        viewModelScope.launch {
            profileRepository.refreshProfile(login) { setCurrentPhotoId(photo.id) }
            val selected = galleryState.value.currentPhoto ?: return@launch
            if (selected.id == photo.id) {
                galleryState.update { it.copy(currentPhoto = PhotoItem(photo)) }
            }
            eventState.value = Event(6, null, UiState.Success(photo))
        }
    }
    
    /**
     * The success event is set right away, while the profile update runs in its own coroutine.
     * FRIEND sets friend and FAVORITE sets favourite, while NONE clears both, because each flag is
     * set from a comparison.
     */
    private fun changeRelation(relation: Relation) {
        viewModelScope.launch {
            profileRepository.refreshProfile(login) {
                friend = relation == Relation.FRIEND
                favourite = relation == Relation.FAVORITE
            }
        }
        eventState.value = Event(5, null, UiState.Success(relation))
    }
    
    /**
     * Only sends the decision. The result arrives later through decisionQueue and observeDecisions
     * into handleDecision, which clears isDecisionBusy.
     */
    fun decide(symbol: DecisionSymbol) {
        if (isDecisionBusy.getAndSet(true)) return
        decisionQueue.sendDecision(profileState.value, symbol.value, symbol)
    }
    
    /**
     * Withdraws by profile id. A Success with null data, and any result that is neither Success
     * nor Error, posts nothing. isDecisionBusy is cleared in every case once the request returns.
     * onShake passes 1, which handleProfileError treats as silent.
     */
    fun decisionAction(id: Int) {
        if (isDecisionBusy.getAndSet(true)) return
        val profile = profileState.value
        viewModelScope.launch {
            val result = proposalRepository.withdraw(profile.id)
            if (result is FeatureResult.Success<*> && result.data != null) {
                postDecisionSuccess()
            }
            if (result is FeatureResult.Error<*>) {
                handleProfileError(id, result.error)
            }
            isDecisionBusy.set(false)
        }
    }
    
    /**
     * Marks invitationSent on the stored profile and posts a type 2 success.
     */
    private fun postDecisionSuccess() {
        viewModelScope.launch {
            profileRepository.refreshProfile(login) { invitationSent = true }
        }
        eventState.value = Event(2, null, UiState.Success(null))
    }

    /**
     * With code 1 nothing is reported. For an ApiException with a nonzero code, the profile is
     * loaded, and the first successful non-null UserProfile opens the withdraw dialog with the
     * error message. If the flow ends without one, nothing is shown.
     */
    private suspend fun handleProfileError(code: Int, throwable: Throwable) {
        if (code == 1) return
        // Only API errors carrying a code lead to a profile-specific destination
        if (throwable !is ApiException || throwable.code == 0) {
            eventState.value = Event(2, null, UiState.Error(eventLiveData, throwable))
            return
        }
        val profile = getUserProfileUseCase.load(login)
            .onStart { }
            .filterIsInstance<FeatureResult.Success<*>>()
            .map { it.data as? UserProfile }
            .firstOrNull { it != null }
        if (profile != null) {
            destinationState.postValue(Decision.Dialog.withdrawDialog(profile, throwable.message))
        }
    }
    
    /**
     * A state applies when either the login or the id matches the shown profile. Request states
     * are ignored. Failure clears the busy flag and posts a FailedState destination, while other
     * non-success states return with the flag still set. For Success, only YES and NO are stored
     * as decisionMy. A mutual result also sets decisionTheir, posts a UserRedirect and passes a
     * Contact stamped with the current time to actionUseCase.
     */
    internal suspend fun handleDecision(state: DecisionState) {
        val profile = profileState.value
        if (profile.login != state.userLogin && profile.id != state.userId) {
            return
        }
        if (state is DecisionState.Request) return
        if (state !is DecisionState.Success) {
            if (state is DecisionState.Failure) {
                isDecisionBusy.set(false)
                postDestination(Decision.Failed.FailedState(state))
            }
            return
        }
        isDecisionBusy.set(false)
        val value = state.value
        val symbolName = when (value) {
            DecisionValue.YES -> "YES"
            DecisionValue.NO -> "NO"
            else -> return
        }
        profileRepository.refreshProfile(login) { decisionMy = symbolName }
        if (!state.mutually) return
        profileRepository.refreshProfile(login) { if (state.mutually) decisionTheir = "YES" }
        postDestination(Decision.Redirect.UserRedirect(profile, state.title, state.description))
        actionUseCase.execute(
            Contact(
                profile.id,
                profile.login,
                profile.avatar,
                0,
                System.currentTimeMillis(),
                false, 0, 0, false, true
            )
        )
    }
    
    /**
     * Returns false when either gender is null or empty. "all" or an exact match gives true;
     * otherwise the filter's first letter is compared. Examples: filter "male" with profile "m"
     * gives true; filter "female" with profile "k" gives true through the "f" rule; filter
     * "female" with profile "m" gives false.
     */
    private fun matchesGender(data: StaticProfilData, filter: Filter): Boolean {
        val gender = filter.gender
        var result = false
        if (gender != null && gender.isNotEmpty()) {
            val profileGender = data.gender
            if (profileGender != null && profileGender.isNotEmpty()) {
                if (filter.gender != "all" && filter.gender != data.gender) {
                    val filterGender = filter.gender!!
                    // filterGender is known to be non-empty here, so substring(0, 1) cannot throw.
                    val initial = filterGender.substring(0, 1)
                    if (initial != data.gender) {
                        if (initial == "f") {
                            result = data.gender == "k"
                        }
                        return result
                    }
                }
                result = true
            }
        }
        return result
    }
    
    /**
     * Either field is enough, so a profile with the same login but a different id still matches.
     */
    private fun matchesUser(data: StaticProfilData, user: User): Boolean {
        return data.login == user.login || data.id == user.id
    }
    
    fun setMutually(value: Boolean) {
        mutuallyState.value = value
    }
    
    /**
     * Gates the photo view analytics in observeUserStatus.
     */
    fun setLoadingState(value: Boolean) {
        photoLoadingState.update { value }
    }
    
    /**
     * Sends type 3 events: Loading first, then postSuccess with the requested value, or
     * postBooleanResult with that value and the error.
     */
    fun setProfileVisibility(value: Boolean) {
        viewModelScope.launch {
            eventState.postValue(Event(3, null, UiState.Loading))
            val result = setBlacklistUseCase.createAd(login, value, Delay.Immediate).run() as Result<*>
            result.onSuccess { postSuccess(value) }
            result.onFailure { postBooleanResult(value, it) }
        }
    }
    
    fun setProvider(provider: String) {
        providerState.value = provider
    }

    /**
     * Drives both loadUserProfile's position and observeGallery's index. Setting -1 brings back
     * the initial position in photoListState.
     */
    fun setPhotoPosition(position: Int) {
        photoPositionState.update { position }
    }

    /**
     * Unlike decide, this does not set isDecisionBusy, so it can run while a decision is pending.
     */
    fun skipProfile() {
        val profile = profileState.value
        decisionQueue.sendNeutralDecision(profile)
    }
    
    /**
     * Only a setting that is a SettingItem.Single with value false stops the undo. An error
     * result, a missing setting or any other value goes on to decisionAction(1), whose errors are
     * not reported.
     */
    override fun onShake() {
        viewModelScope.launch {
            val result = preferencesRepository.resolvePreference(NotificationSettings.SHAKE_TO_UNDO_ENABLED)
            if (result is FeatureResult.Success<*>) {
                val setting = result.data
                if (setting != null) {
                    if (setting is SettingItem.Single && setting.value != null && setting.value == false) {
                        return@launch
                    }
                }
            }
            decisionAction(1)
        }
    }
    
    /**
     * The profile reload runs on Dispatchers.IO with an empty update block.
     */
    override fun refresh() {
        refreshRequests.tryEmit(Unit)
        viewModelScope.launch(Dispatchers.IO) {
            profileRepository.refreshProfileSync(login) { }
        }
    }
    
    override fun accept(value: Decision) {
        postDestination(value)
    }
    
    /**
     * Maps each header kind to its ProfileSection destination. An Editable of any other type posts
     * nothing.
     */
    override fun handle(what: Editable) {
        var destination: Decision? = null
        when (what) {
            is EditableHeaderData.AboutMe -> destination = Decision.ProfileSection.AboutMe()
            is EditableHeaderData.LookingFor -> destination = Decision.ProfileSection.LookingFor()
            is EditableHeaderData.Location -> destination = Decision.ProfileSection.Placeholder()
            is EditableHeaderData.Share -> destination = Decision.ProfileSection.None()
            is EditableUserProfile -> destination = Decision.ProfileSection.Empty()
        }
        destination?.let { postDestination(it) }
    }
    
    /**
     * Reports by profile id, with 0 as the second argument. The outcome goes out as type 4.
     */
    fun reportUser(reason: String) {
        val profile = profileState.value
        viewModelScope.launch {
            val result = reportUserUseCase.create(profile.id, 0, reason, Delay.Immediate).run() as Result<*>
            result.onSuccess { postRequestSuccess() }
            result.onFailure { postRequestError(it) }
        }
    }
    
    /**
     * The LiveData value stays null until selectedPhotoLiveData has an active observer, because
     * its builder only runs while observed; until then this call does nothing. A successful like
     * refreshes the profile and posts a type 8 success. A false result posts a type 8 error
     * without a throwable.
     */
    fun likePhoto() {
        val photo = selectedPhotoLiveData.value ?: return
        viewModelScope.launch {
            if (photoRepository.likePhoto(profileState.value.id, photo.id)) {
                refresh()
                eventState.postValue(Event(8, null, UiState.Success(null)))
            } else {
                eventState.postValue(Event(8, null, UiState.Error(null, null)))
            }
        }
    }
    
    /**
     * Example: description "hi" and text "hi" ends at Success with no request. Otherwise the state
     * goes to InProgress, and on success the text is stored and the state becomes Success. The
     * StateFlow holds the same object throughout, so it emits nothing new for these changes.
     */
    fun saveEditedText(text: String) {
        val state = editStateFlow.value
        state.state = SaveState.Created
        if (state.description == text) {
            state.state = SaveState.Success
            return
        }
        state.state = SaveState.InProgress
        viewModelScope.launch {
            val result = sessionRepository.updateDescription(text)
            if (result is FeatureResult.Success<*> && result.data != null) {
                state.description = text
                state.state = SaveState.Success
                sessionRepository.updateUser { it }
            }
            // A failure leaves the stored description as it was and also sends a one-off TextProvider
            // through the shared flow.
            if (result is FeatureResult.Error<*>) {
                state.state = SaveState.Unknown
                eventFlow.emit(result.error.toTextProvider())
            }
        }
    }
    
    /**
     * Failures are only logged, and success posts nothing.
     */
    fun sendImage(path: String) {
        viewModelScope.launch {
            (changeAvatarUseCase.request(path) as Result<*>).onFailure { Logger2.error(it) }
        }
    }
    
    /**
     * Emits the photo's index in photoListState's list. It emits -1 when the profile has no photos
     * or the photo is absent. Example: with photos a, b and c, photo b emits 1 and also moves
     * photoPositionState to 1.
     */
    fun getPhotoCountFor(photo: Photo): LiveData<Int> {
        return liveData(viewModelScope.coroutineContext) {
            if (profileState.value.photosCount == 0) {
                emit(-1)
                return@liveData
            }
            val position = withContext(Dispatchers.Default) {
                photoListState.value.photos.indexOfFirst { it.id == photo.id }
            }
            if (position <= -1) {
                emit(-1)
                return@liveData
            }
            photoPositionState.emit(position)
            emit(position)
        }
    }
    
    /**
     * Does nothing while no photo is selected. The JSON fetch runs on Dispatchers.IO. A status-ok
     * response refreshes and posts a type 7 success; any other response becomes an ApiException
     * with the response's "info" text; a thrown error is posted as it is. The callback always runs
     * before the event.
     */
    fun loadPhoto(callback: ((Boolean) -> Unit)?) {
        val photo = selectedPhotoLiveData.value ?: return
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) { ApiClient2.fetchJsonById(photo.id) }
            }
            result.onSuccess { response ->
                if (ApiClient2.isStatusOk(response)) {
                    callback?.invoke(true)
                    refreshAndPostSuccess()
                } else {
                    callback?.invoke(false)
                    postErrorEvent(ApiException(null, response.optString("info")))
                }
            }
            result.onFailure {
                callback?.invoke(false)
                postErrorEvent(it)
            }
        }
    }
    
    /**
     * FAVORITE turns favourite on, FRIEND turns friend on and NONE turns friend off. The profile
     * is read before the coroutine starts, so the request goes to that login even if the profile
     * changes meanwhile. Success runs changeRelation before the callback, and failure posts the
     * error before the callback.
     */
    fun updateRelation(relation: Relation, callback: ((Boolean) -> Unit)? = null) {
        val profile = profileState.value
        viewModelScope.launch {
            postEvent(5)
            val result = when (relation) {
                Relation.FAVORITE -> setFavoriteUseCase.fetch(profile.login, true)
                Relation.FRIEND -> setFriendUseCase.fetch(profile.login, true)
                Relation.NONE -> setFriendUseCase.fetch(profile.login, false)
            } as Result<*>
            result.onSuccess {
                changeRelation(relation)
                callback?.invoke(true)
            }
            result.onFailure {
                postRelationResult(relation, it)
                callback?.invoke(false)
            }
        }
    }
    
    /** The pager state through the split-off collectors: current photo, page range, pages, last page, stream. */
    val photoFlowWrapper: LiveData<Any?> = liveData { galleryState.collect(PhotoEmitter(this)) }
    internal val pageRange: LiveData<Any?> = liveData { galleryState.collect(ProfileDataEmitter(this)) }
    internal val photos: LiveData<IndexedValue<*>> = liveData { galleryState.collect(ProfileStatusCollector(this)) }
    internal val lastPage: LiveData<Any?> = liveData { galleryState.collect(ProfileCountersEmitter(this)) }
    val hasStream: LiveData<Any?> = liveData { galleryState.collect(HasUserStreamEmitter(this)) }
    fun getPageRangeLiveData() = pageRange

    fun getEditStateFlow(): StateFlow<DescriptionUiState> = editStateFlow
    fun getProfileDetailsLiveData() = profileDetailsLiveData
    fun getMessagesFlow(): SharedFlow<TextProvider> = eventFlowReadOnly
    fun getEventLiveData(): LiveData<Event> = eventLiveData
    fun getEventTypeLiveData(): LiveData<Int> = eventTypeLiveData
    fun getDestinationLiveData(): LiveData<Decision> = destinationState
    fun getPhotosLiveData(): LiveData<List<Photo>> = photosLiveData
    fun getSessionLiveData(): LiveData<Boolean> = sessionLiveData
    fun getFiltersLiveData(): LiveData<List<Filter>> = filtersLiveData
    fun getPhotoCountLiveData(): LiveData<Int> = photoCountLiveData
    fun getPhotoStateLiveData(): LiveData<Int> = photoStateLiveData
    fun getProfileFlow(): StateFlow<StaticProfilData> = profileFlow
    fun getProviderLiveData(): LiveData<String> = providerLiveData
    fun getRelationStateFlow(): StateFlow<ProfileUiState> = relationState
    fun getViewMethodLiveData(): LiveData<ViewMethod> = viewMethodLiveData
    fun getProfileLoadedLiveData(): LiveData<Boolean> = profileLoadedLiveData
    fun getGalleryLiveData(): LiveData<ProfileState> = galleryLiveData
    fun getSelectedPhotoLiveData(): LiveData<Photo?> = selectedPhotoLiveData
    fun getProfileLiveData(): LiveData<StaticProfilData> = profileLiveData
    /**
     * Each call returns a new mapped LiveData.
     */
    fun getGenderLiveData(): LiveData<String?> = profileLiveData.map { it.gender }
    /** The gift the gift page offers: one of the plugs for the profile's gender, none while there is none. */
    private val giftPlugLiveData: LiveData<GiftPlug?> = liveData(viewModelScope.coroutineContext) {
        // Recomputed when the plug list changes or the profile's gender changes. randomOrNull
        // picks afresh each time and gives null for an empty result.
        combine(ServiceLocator.giftRepository.giftPlugs, profileFlow.distinctUntilChangedBy { it.gender }) { plugs, profile ->
            FilterProfilesByGenderCoroutine().filter(plugs, profile).randomOrNull()
        }.collect { emit(it) }
    }
    fun getGiftPlugLiveData(): LiveData<GiftPlug?> = giftPlugLiveData
    /**
     * Also a new LiveData on each call, built on top of a new gender LiveData.
     */
    fun getProfileMale(): LiveData<Boolean> = getGenderLiveData().map { pl.fenrira.core.utils.GenderUtils.isMale(it) }
    fun getCurrentUserLiveData() = currentUserLiveData
    /**
     * Reads galleryState directly, so unlike selectedPhotoLiveData it has a value without any
     * observer.
     */
    fun loadSelectedPhoto(): Photo? = galleryState.value.currentPhoto?.photo
    



    /**
     * Matches on id only, unlike matchesUser, which also accepts a login match.
     */
    private fun isOwnProfile(profile: StaticProfilData, user: User): Boolean = profile.id == user.id

    private fun matchesFilter(profile: StaticProfilData, filter: Filter): Boolean = matchesGender(profile, filter)

    private fun updateProfile(block: StaticProfilData.() -> Unit) {
        profileState.value.block()
    }

    private fun applyMutualDecision(state: DecisionState) {
        if (state is DecisionState.Success) {
            updateProfile {
                decisionTheir = "YES"
                subtypeTheir = state.theirSymbol?.subtype ?: 0
            }
        }
    }

    /**
     * photoId is the id of the photo to preselect, which init fills with initialPosition. Nothing
     * is emitted while the profile or the user still has id 0. The own profile gets a plain photo
     * list. Any other profile gets a trailing Gift and possibly a leading stream, and the stream
     * shifts every index by one.
     */
    private fun observeGallery(
        photoId: Int,
        position: Flow<Int>,
        user: Flow<User>,
        userProfile: Flow<FeatureResult<UserProfile>>
    ) {
        viewModelScope.launch {
            combineTransform(position, profileState, user, userProfile) { index, profile, currentUser, resource ->
                if (profile.id == 0) return@combineTransform
                if (currentUser.id == 0) return@combineTransform
                val list = ArrayList<Any>(profile.photos)
                // Example: 4 photos at index 1 give range 2..4 with photos[1] as current; index -1
                // gives range 0..4 and no current photo.
                if (isOwnProfile(profile, currentUser)) {
                    galleryState.update { state ->
                        val photosCount = profile.photosCount
                        state.copy(
                            photos = list,
                            currentPosition = index,
                            positionOverflow = false,
                            range = IntRange(index + 1, photosCount),
                            currentPhoto = if (index >= 0 && index < photosCount) {
                                PhotoItem(profile.photos[index])
                            } else {
                                null
                            }
                        )
                    }
                } else {
                    // The Gift entry is added after the photos, and only when there is at least
                    // one photo.
                    if (list.size > 0) {
                        list.add(Gift(0))
                    }
                    var hasStream = false

                    // A live stream, when present, takes the first slot of the gallery
                    fun insertStream(userProfile: UserProfile) {
                        val stream = userProfile.userStream?.copy(userLogin = userProfile.login)
                        if (stream != null) {
                            hasStream = true
                            list.add(0, stream)
                        }
                    }

                    // Only Success and Error results that carry data call insertStream; Loading
                    // leaves the list unchanged.
                    when (resource) {
                        is FeatureResult.Success -> FeatureResult.successWithStatus(
                            resource.data?.let { insertStream(it) },
                            resource.status == 1
                        )
                        is FeatureResult.Error -> FeatureResult.errorFromThrowable(
                            resource.error,
                            resource.data?.let { insertStream(it) }
                        )
                        is FeatureResult.Loading -> FeatureResult.loading<Any>()
                    }
                    galleryState.update { state ->
                        val photosCount = profile.photosCount
                        // A stream always selects slot 0. Otherwise a selection kept from before
                        // wins, then the position of photoId among profile.photos (-1 if absent),
                        // and else -1.
                        val selectedIndex = when {
                            hasStream -> 0
                            state.selectedPhotoIndex > -1 -> state.selectedPhotoIndex
                            photoId > 0 -> profile.photos.indexOfFirst { photo -> photo.id == photoId }
                            else -> -1
                        }
                        // Examples: no stream, index 2 and 5 photos gives 3..5. With a stream,
                        // index 2 gives 2..5 and index 0 gives 0..0.
                        val counter = if (index == 0 && hasStream) {
                            IntRange(0, 0)
                        } else {
                            IntRange(maxOf(0, (!hasStream).toInt() + index), photosCount)
                        }
                        // With a stream at slot 0, index 0 shows the stream, so there is no photo.
                        // Other indices are shifted by one for the stream before indexing
                        // profile.photos.
                        val photoIndex = index - hasStream.toInt()
                        val currentPhoto = if (index == 0 && hasStream || photoIndex < 0 || photoIndex >= photosCount) {
                            null
                        } else {
                            PhotoItem(profile.photos[photoIndex])
                        }
                        // Example with 3 photos and no stream: index 2 is not the last page, but
                        // index 3, the Gift slot, is. With a stream the threshold moves to 4.
                        val isLastPage = if (index == 0 && hasStream || photosCount == 0) {
                            null
                        } else {
                            index >= photosCount + hasStream.toInt()
                        }
                        state.copy(list, photoId, selectedIndex, index, isLastPage, counter, currentPhoto)
                    }
                }
                // combineTransform runs only while collected, so the bare collect() keeps the
                // gallery updates going.
                emit(Unit)
            }.collect()
        }
    }

    /**
     * Builds the reaction bar. For a viewer of someone else's profile, it lists Undo when the
     * viewer has already voted, or the YES options plus noDecision when the filter allows, and
     * always nextDecision last. For the owner it shows upload progress instead. A second coroutine
     * refreshes the profile on upload results while the session user owns it.
     */
    private fun observeDecisions(
        user: Flow<User>,
        filter: Flow<Filter>,
        decisionStates: Flow<DecisionStateSource.State>
    ) {
        viewModelScope.launch {
            // Shared by every round of the owner branch, so a finished upload is flagged only
            // after progress has been seen.
            var uploading = false
            launch {
                // Each source passes on only changes in the listed fields, so unrelated profile
                // updates do not rebuild the bar.
                combine(
                    user.distinctUntilChangedBy { currentUser -> listOf(currentUser.id, currentUser.login) },
                    profileState.distinctUntilChangedBy { profile ->
                        listOf(
                            profile.id, profile.login, profile.decisionMy, profile.decisionTheir,
                            profile.subtypeMy, profile.subtypeTheir, profile.timestamp
                        )
                    },
                    filter.distinctUntilChangedBy { currentFilter -> listOf(currentFilter.gender, currentFilter.subType) },
                    decisionStates
                ) { currentUser, profile, currentFilter, source ->
                    val isProfileOwner = currentUser.login == login
                    var theirSymbol: DecisionSymbol? = null
                    // The owner test accepts a login match as well as an id match; either one
                    // leads to the upload branch.
                    if (!isProfileOwner && !isOwnProfile(profile, currentUser)) {
                        if (profile.id == 0) return@combine
                        val options = buildList {
                            if (profile.alreadyVoted()) {
                                // A decisionMy other than "YES" always shows as NO. A YES falls
                                // back to the plain YES symbol when subtypeMy does not parse.
                                val mySymbol = if (profile.decisionMy == "YES") {
                                    DecisionSymbol.parse(profile.subtypeMy) ?: DecisionSymbol.YES
                                } else {
                                    DecisionSymbol.NO
                                }
                                // Their symbol is shown only for a mutual match with decisionTheir
                                // "YES".
                                if (profile.isMutually && profile.decisionTheir == "YES") {
                                    theirSymbol = DecisionSymbol.parse(profile.subtypeTheir) ?: DecisionSymbol.YES
                                }
                                add(DecisionOption.Undo(mySymbol, theirSymbol))
                            } else if (filterStrategy == MatchMode.Ignore || matchesFilter(profile, currentFilter)) {
                                // The selected symbol is moved to the front
                                val symbols = buildList {
                                    addAll(source.symbols)
                                    // Example: symbols A, B and C with C selected give C, A, B.
                                    // selected must be one of the symbols, since its index is
                                    // passed to removeAt.
                                    if (source.selected != null) {
                                        removeAt(indexOf(source.selected))
                                        add(0, source.selected)
                                    }
                                }
                                addAll(symbols.map { symbol -> DecisionOption.Decision(DecisionValue.YES, symbol) })
                                add(DecisionOption.noDecision)
                            }
                            add(DecisionOption.nextDecision)
                        }
                        decisionState.update { state ->
                            state.copy(
                                false,
                                DecisionContent.Vote(profile),
                                DecisionContent.Title.UserLogin(profile.login),
                                options
                            )
                        }
                        return@combine
                    }
                    // The combine lambda stays here, collecting uploads for as long as
                    // uploadResults runs. Progress shows the current amount and the size, and any
                    // other result ends the progress state.
                    uploadResults
                        .map { result ->
                            if (result is UploadResult.Progress) {
                                uploading = true
                                DecisionOption.Photo(true, false, result.current, result.size)
                            } else {
                                // Example: after Progress, Progress and then another result, the
                                // option reads finished; a second non-progress result straight
                                // after reads not finished.
                                val finished = uploading
                                uploading = false
                                DecisionOption.Photo(false, finished)
                            }
                        }
                        .collect { item ->
                            decisionState.update { state ->
                                state.copy(
                                    false,
                                    DecisionContent.Upload(),
                                    DecisionContent.Title.UserLogin(profile.login),
                                    listOf(item)
                                )
                            }
                        }
                }.collect()
            }
            launch {
                // Only when the session user owns this login are uploads followed here. Each
                // result that shouldRefresh accepts reloads the profile.
                user
                    .transform { currentUser ->
                        if (currentUser.login == login) {
                            emitAll(uploadResults)
                        }
                    }
                    .onEach { result ->
                        if (shouldRefresh(result)) {
                            refresh()
                        }
                    }
                    .collect()
            }
        }
    }
}
