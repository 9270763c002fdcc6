/*
 * Turns repository notification streams into LiveData for a notifications screen and runs the
 * accept, refuse and navigation actions that the list's items trigger. The selected group in
 * groupLiveData drives groupedLiveData through switchMap, so every selectGroup call drops the old
 * stream and builds a new list, with a header in front. Item actions run in viewModelScope and
 * report their outcome as a one-shot text through actionNotificationFlow, which
 * notificationsLiveData reads. Navigation requests go through postDestination into
 * destinationLiveData, so they can also come from IO coroutines.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.comments.FeatureRepository
import app.comments.NotificationRepository
import app.comments.UserRepository
import app.resources.StringRes
import app.star.AcceptLanbeRexUseCase
import app.star.DiscardLanbeRexUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import pl.fenrira.core.extensions.toConsumableHandle
import pl.fenrira.core.extensions.filterNotNull
import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.models.NotificationGroup
import pl.fenrira.core.models.NotificationType
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.models.Photo2
import pl.fenrira.core.models.User1
import pl.fenrira.core.ui.views.NotificationView
import pl.fenrira.core.utils.MapperFactory
import pl.fenrira.core.utils.MapperFactory.ContextMapper
import pl.fenrira.core.utils.ResultListMerger
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.Refreshable

/**
 * Takes the star use cases by injection but gets its repositories from ServiceLocator when the
 * object is built, so those repositories must be set up before this view model is created.
 */
@HiltViewModel
class NotificationsViewModel @Inject constructor(
    application: Application,
    private val acceptLanbeRexUseCase: AcceptLanbeRexUseCase,
    private val discardLanbeRexUseCase: DiscardLanbeRexUseCase
) :
    AndroidViewModel(application),
    Refreshable,
    NotificationView.OnNotificationClickListener {
    private val mapper = MapperFactory.SenderInfoMapper
    private val contextCreator = ContextMapper(application)

    private val dependencies: UserRepository = ServiceLocator.userRepository
    private val primaryService: NotificationRepository = ServiceLocator.notificationRepository
    private val accountantService: FeatureRepository = ServiceLocator.featureRepository

    private val destinationLiveData = MutableLiveData<Destination>()

    /**
     * Starts as NotificationGroup.All, so the first groupedLiveData build loads the full list
     * without waiting for selectGroup.
     */
    private val groupLiveData = MutableLiveData<NotificationGroup>(NotificationGroup.All)

    /**
     * Each destination is its own handle: peekContent returns the instance itself, so the object
     * posted is the payload the observer reads.
     */
    sealed class Destination : ConsumableHandle<Destination>() {
        override fun peekContent(): Destination {
            return this
        }

        class EmptyDestination : Destination()
        class ShowAllDestination : Destination()
        sealed class GroupDestination : Destination() {
            /**
             * The vararg keeps the offered groups as an array; openGroups fills it by spreading
             * NotificationRepository.notificationGroups.
             */
            class GroupsSelectedDestination(vararg val types: NotificationGroup) : GroupDestination()
            class GroupSelectedDestination(val type: NotificationGroup) : GroupDestination()
        }

        class ProfileDestination(val userId: Int, val userLogin: String, val photoId: Long) :
            Destination()

        class UserDestination(val userId: Int, val userLogin: String, val photoId: Long) :
            Destination()
    }

    /**
     * Seeded from groupLiveData's starting value, so it holds All until selectGroup changes both
     * values together.
     */
    private val refreshHeaderFlow = MutableStateFlow(groupLiveData.value)
    /**
     * Must be called on the main thread, because it sets groupLiveData.value directly and not
     * through postValue.
     */
    fun selectGroup(group: NotificationGroup) {
        groupLiveData.value = group
        refreshHeaderFlow.value = group
    }

    fun getDestinationLiveData() = destinationLiveData.filterNotNull()
    fun getGroupLiveData(): LiveData<NotificationGroup> = groupLiveData

    /**
     * The seed is a handle whose content is null, so the collector below emits nothing until a
     * real message arrives.
     */
    private val actionNotificationFlow =
        MutableStateFlow<ConsumableHandle<String?>>(toConsumableHandle { null })

    val notificationsLiveData = liveData {
        actionNotificationFlow.collect {
            // Reads through contentIfNotConsumed, so a message the collector has already handled
            // does not come back; null and empty strings are skipped.
            val content = it.contentIfNotConsumed
            if (!content.isNullOrEmpty()) {
                emit(content)
            }
        }
    }

    /**
     * switchMap cancels the previous group's liveData block, so only the most recently selected
     * group's stream can emit.
     */
    val groupedLiveData = groupLiveData.switchMap { group ->
        liveData(viewModelScope.coroutineContext) {
            val baseFlow: Flow<FeatureResult<List<Any>?>> = if (group is NotificationGroup.All) {
                // The All group loads the first page of at most 100 entries; a successful result
                // with status 1 passes through unchanged.
                primaryService.loadNotifications(0, 100)
                    .map { result ->
                        if (result is FeatureResult.Success<*> && result.status == 1) {
                            return@map result
                        } else {
                            // Any other result, such as a status other than 1 or a failure, gets a
                            // LoadingData(true) entry appended to its list.
                            return@map ResultListMerger.appendTransformed<Any>(result) {
                                LoadingData(true)
                            }
                        }
                    }
            } else {
                // Other groups filter the cached notificationsFlow by group.typeEqual and always
                // wrap the filtered list as a success.
                primaryService.notificationsFlow
                    .map { result ->
                        return@map FeatureResult.factory.successWithStatus(
                            result.orEmpty().filter {
                                group.typeEqual(it.type)
                            }
                        )
                    }
            }

            // Puts a header in front of every result, built from the group's context text and the
            // number of new NotificationData entries. For example, three entries of which two are
            // new NotificationData give a count of 2; a null list gives 0.
            baseFlow
                .map { result ->
                    return@map ResultListMerger.prependTransformed(
                        result,
                        { notifications ->
                            HeaderData(
                                contextCreator.apply(group),
                                notifications?.count { data ->
                                    data is NotificationData && data.isNew
                                } ?: 0
                            )
                        }
                    )
                }
                .flowOn(Dispatchers.IO).collect { result ->
                    dependencies.updateCounters {
                        // Every emitted result resets the user's notification counter to zero
                        // before the list reaches observers.
                        return@updateCounters it.apply {
                            notifications = 0
                        }
                    }
                    emit(result)
                }
        }
    }

    /**
     * Flattens the friend-invite notifications into one list: each invite contributes the items
     * that MapperFactory.mapper.itemsOf returns for it, in the stream's order.
     */
    private val friendInvitesLiveData = liveData(viewModelScope.coroutineContext) {
        primaryService.notificationsFlow
            .map { notifs ->
                notifs.orEmpty().filter {
                    it.type == NotificationType.FRIEND_INVITE
                }
            }.collect { friendInvites ->
                val mergeItems = friendInvites.flatMapTo(mutableListOf()) {
                    MapperFactory.mapper.itemsOf(it)
                }

                emit(mergeItems)
            }
    }

    /**
     * On success it marks the notification as read and uses the returned data as the message. On
     * error it uses the error text. Any other result gives null and returns without emitting
     * anything.
     */
    private fun handleCoupleInvite(data: NotificationData, action: String): Job =
        viewModelScope.launch {
            val pendingResult = accountantService.submitCoupleMessage(data.user.id, action)

            val stringMessage = when (pendingResult) {
                is FeatureResult.Success<*> -> {
                    primaryService.markAsRead(data)
                    pendingResult.data as String?
                }

                is FeatureResult.Error<*> -> {
                    pendingResult.error.message
                }

                else -> null
            }

            val message = stringMessage ?: return@launch
            actionNotificationFlow.emit(ConsumableEvent(message))
        }

    /**
     * Follows the same success, error and other-result steps as handleCoupleInvite, but sends the
     * decision through decideRequest.
     */
    private fun handleFriendInvite(data: NotificationData, action: String): Job =
        viewModelScope.launch {
            val pendingResult = accountantService.decideRequest(data.user.id, action)
            val stringMessage = when (pendingResult) {
                is FeatureResult.Success<*> -> {
                    primaryService.markAsRead(data)
                    pendingResult.data as String?
                }

                is FeatureResult.Error<*> -> {
                    pendingResult.error.message
                }

                else -> null
            }

            val message = stringMessage ?: return@launch
            actionNotificationFlow.emit(ConsumableEvent(message))
        }

    /**
     * Only STAR_SOMEONE starts a request. Every other type that onAction sends here, namely
     * PREMIUM_BUY and PREMIUM_END, posts EmptyDestination instead.
     */
    private fun handleStarNotification(data: NotificationData, action: String) {
        when (data.type) {
            NotificationType.STAR_SOMEONE -> {
                viewModelScope.launch(Dispatchers.IO) {
                    val values = MapperFactory.mapper.valuesOf(data)
                    // With no values there is no star id, so the coroutine ends without a message.
                    if (values.isEmpty()) return@launch
                    // The first value is cast to NotificationValue.Star, and its productId is
                    // narrowed to Int as the star id.
                    val starId = (values[0] as NotificationValue.Star).productId.toInt()

                    // "accept" calls the accept use case, while "refuse" and "reject" both call
                    // discard. Any other action text gives null.
                    val starMessage = when (action) {
                        "accept" -> {
                            val message = when (acceptLanbeRexUseCase.accept(starId)) {
                                is FeatureResult.Success<*> -> {
                                    primaryService.markAsRead(data)
                                    getApplication<Application>().resources.getString(
                                        StringRes.given_star_accept
                                    )
                                }

                                else -> null
                            }
                            message
                        }

                        "refuse", "reject" -> {
                            val message = when (discardLanbeRexUseCase.discard(starId)) {
                                is FeatureResult.Success<*> -> {
                                    primaryService.markAsRead(data)
                                    getApplication<Application>().resources.getString(
                                        StringRes.given_star_refuse
                                    )
                                }

                                else -> null
                            }

                            message
                        }

                        else -> null
                    }

                    // A null message, whether from an unknown action or a failed call, falls back
                    // to the error_unknown_problem string. For example, "reject" with a failed
                    // discard still emits that generic error.
                    val message = starMessage
                        ?: getApplication<Application>().resources.getString(StringRes.error_unknown_problem)
                    return@launch actionNotificationFlow.emit(toConsumableHandle { message })
                }
            }

            else -> showEmpty()
        }
    }

    fun postDestination(destination: Destination) {
        // Uses postValue so that callers on Dispatchers.IO, such as onPhotoClick and the star
        // handler, can post a destination safely.
        destinationLiveData.postValue(destination)
    }

    fun onItemOpen(item: NotificationData?) {
        // Posts only when the mapper returns a destination for the item; a null result does
        // nothing.
        mapper.apply(item)?.let(::postDestination) ?: return
    }

    fun markAllAsRead() {
        viewModelScope.launch {
            primaryService.refreshNotifications()
        }
    }

    fun openSettings() {
        postDestination(Destination.ShowAllDestination())
    }

    fun openPhoto(user: User1, photoId: Long) {
        postDestination(Destination.ProfileDestination(user.id, user.login.orEmpty(), photoId))
    }

    fun openGroups() {
        postDestination(Destination.GroupDestination.GroupsSelectedDestination(*NotificationRepository.notificationGroups.toTypedArray()))
    }

    fun openProfile(user: User1, photoId: Long) {
        postDestination(Destination.UserDestination(user.id, user.login.orEmpty(), photoId))
    }

    fun showEmpty() {
        postDestination(Destination.EmptyDestination())
    }

    fun onAction(
        data: NotificationData?,
        action: String
    ) {
        // A null item does nothing; types without a handler also fall through with no effect.
        if (data == null) return

        when (data.type) {
            NotificationType.COUPLE_INVITE -> handleCoupleInvite(data, action)
            NotificationType.FRIEND_INVITE -> handleFriendInvite(data, action)
            NotificationType.PREMIUM_BUY, NotificationType.STAR_SOMEONE, NotificationType.PREMIUM_END -> handleStarNotification(
                data,
                action
            )

            else -> return
        }
    }

    override fun onAvatarClick(item: NotificationData) {
        // Opens the profile only when the sender has a non-zero id or a non-empty login, and
        // always passes photo id 0.
        if (item.user.id != 0 || item.user.login.isNotEmpty()) {
            openProfile(item.user, 0L)
        }
    }

    override fun onPhotoClick(item: NotificationData) {
        if (item.user.id != 0 || item.user.login.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // Takes the first Photo2 among the item's values; with none, the coroutine returns
                // without posting.
                val photo = item.values?.filterIsInstance<Photo2>()?.let {
                    if (it.isNotEmpty()) {
                        return@let it.get(0)
                    }

                    return@let null
                } ?: return@launch

                // A non-zero photo id opens that photo for the first User1 found in the values,
                // not for item.user; if there is no such user, nothing happens.
                if (photo.photoId != 0L) {
                    val filtered = item.values?.filterIsInstance<User1>()?.firstOrNull()

                    if (filtered != null) {
                        openPhoto(filtered, photo.photoId)
                    }
                } else {
                    // Here the photo id is 0, so this opens item.user's profile exactly as
                    // onAvatarClick does.
                    openProfile(item.user, photo.photoId)
                }
            }
        }
    }

    override fun refresh() {
        viewModelScope.launch {
            // Calls loadNotifications with the same first page of 100 entries that the All group
            // uses.
            primaryService.loadNotifications(0, 100)
        }
    }

    companion object
}
