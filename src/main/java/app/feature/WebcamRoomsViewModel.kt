/*
 * Loads webcam rooms from a `FeedItemSource` as `FeatureResult` states and turns actions into
 * one-shot `RoomDestination` events on `destinations`. `refresh` bumps a counter, which restarts
 * the source flow through `transformLatest`. `stateIn` starts that flow with a loading result and
 * shares it while subscribed. `navigate` posts destinations, but for a verification request it
 * first checks the session from `UserRepository`. When a login is given, `init` waits for the
 * first loaded result and posts either that user's room or a no-transmission message.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.cams.FeedItemSource
import app.comments.UserRepository
import app.resources.StringRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.models.LiveRoom
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.ObjectCallback
import pl.fenrira.core.utils.interfaces.Refreshable

class WebcamRoomsViewModel(
    private val webcamRoomsUseCase: FeedItemSource,
    private val sessionRepository: UserRepository,
    private val userLogin: String?
) : ViewModel(), Refreshable, ObjectCallback<WebcamRoomsViewModel.RoomDestination> {

    /**
     * Only changes of this value matter. `MutableStateFlow` ignores equal values, so `refresh`
     * increments it to guarantee a new emission.
     */
    private val refreshTrigger = MutableStateFlow(0)

    // Every refresh restarts collection of the use case's room flow
    private val roomList = refreshTrigger.transformLatest {
        // When the trigger changes, `transformLatest` cancels collection of the previous
        // `invoke()` flow. Each emitted list is wrapped as a success result.
        emitAll(webcamRoomsUseCase.invoke().map { FeatureResult.factory.success(it) })
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), FeatureResult.factory.loading<List<FeedItemSource.Item>>())

    val rooms: LiveData<FeatureResult<*>> = roomList.asLiveData(viewModelScope.coroutineContext)

    /**
     * Writable backing field, exposed read-only through `destinations`.
     */
    private val _destinations = MutableLiveData<RoomDestination>()
    val destinations: LiveData<RoomDestination>
        get() = _destinations


    interface WebcamRoomsViewModelFactory {
        fun create(userLogin: String?): WebcamRoomsViewModel
    }

    companion object {
        fun createFactory(
            factory: WebcamRoomsViewModelFactory,
            userLogin: String?
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // `cast` checks that the instance built by the factory is of the requested
                    // class before it is returned.
                    return modelClass.cast(factory.create(userLogin))!!
                }
            }
        }
    }

    fun navigate(destination: RoomDestination) {

        // Launched in `viewModelScope` because `first()` suspends until a session value is
        // available.
        viewModelScope.launch {
            // Every destination except `VerifyDestination` is posted unchanged.
            if (destination !is RoomDestination.VerifyDestination) {
                _destinations.postValue(destination)
            } else {
                // Takes the first value of userFlow; a null session throws on the next line
                // instead of being treated as unverified.
                val session = sessionRepository.userFlow.first()

                // An unverified user gets a message built from `live_verification_required`
                // instead of the requested destination.
                if (!session.isVerifed()) {
                    _destinations.postValue(
                        RoomDestination.MessageDestination(
                            DecisionTextFactory.fromStringRes(StringRes.live_verification_required)
                        )
                    )
                } else {
                    _destinations.postValue(destination)
                }
            }
        }
    }

    init {
        if (userLogin != null) {
            viewModelScope.launch {
                // `dropWhile` skips the initial Loading value from `stateIn`. Because sharing is
                // `WhileSubscribed`, this collection itself starts the upstream flow.
                val res = roomList.dropWhile { it is FeatureResult.Loading }.first()
                // Any non-success result, or null data, posts nothing.
                if (res is FeatureResult.Success) {
                    // For example, with login "ann", the first `Normal` item whose room user's
                    // login is "ann" posts a `LiveRoomDestination`. If none match, a
                    // `no_transmission` message is posted instead.
                    res.data?.let { data ->
                        data.filterIsInstance<FeedItemSource.Item.Normal>()
                            .firstOrNull { it.room.user.login == userLogin }?.let { item ->
                                _destinations.postValue(
                                    RoomDestination.roomDestination(
                                        item.room
                                    )
                                )
                            } ?: _destinations.postValue(RoomDestination.MessageDestination(
                            DecisionTextFactory.fromStringRes(
                                StringRes.no_transmission)))
                    }
                }

            }
        }
    }



    /**
     * The `ObjectCallback` entry point, which applies the same verification rules as `navigate`.
     */
    override fun accept(destination: RoomDestination) {
        navigate(destination)
    }

    override fun refresh() {
        // For example, 0 becomes 1, which emits a new value and reloads the rooms.
        refreshTrigger.update { it + 1 }
    }


    /**
     * The event's content is the destination object itself.
     */
    sealed class RoomDestination : pl.fenrira.core.models.ConsumableHandle<RoomDestination>() {

        override fun peekContent(): RoomDestination {
            return this
        }


        class UrlDestination(val url: String) : RoomDestination()

        class VerifyDestination : RoomDestination()

        class ReloadDestination : RoomDestination()

        class MessageDestination(val  message: TextProvider) : RoomDestination()

        class LiveRoomDestination(val room: LiveRoom) : RoomDestination()

        companion object {

            @JvmStatic
            fun verifyDestination(): VerifyDestination {
                // A new instance is made on each call, so repeated requests are distinct event
                // objects.
                return VerifyDestination()
            }

            @JvmStatic
            fun reloadDestination(): ReloadDestination {
                return ReloadDestination()
            }

            fun urlDestination(): UrlDestination {
                // Always returns the same fixed address.
                return UrlDestination("https://community.example/tipy")
            }

            @JvmStatic
            fun roomDestination(room: LiveRoom): LiveRoomDestination {
                return LiveRoomDestination(room)
            }
        }
    }



}
