package app.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import content.DecisionContent
import contract.shouldRefresh
import app.decision2.DecisionOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.toInt
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.User
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.sync.upload.UploadResult
import pl.fenrira.core.utils.interfaces.DecisionStateSource

class ProfileViewModel(
    private val profileLogin: String,
    private val filterMode: FilterMode,
    private val profileState: MutableStateFlow<StaticProfilData>,
    private val uploadResults: Flow<UploadResult>,
    private val galleryState: MutableStateFlow<GalleryState>,
    private val decisionState: MutableStateFlow<DecisionUiState>
) : ViewModel() {

    /**
     * A buffer of one lets tryEmit succeed without a waiting collector. A request that arrives
     * while the buffer is full is dropped.
     */
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun refresh() {
        refreshRequests.tryEmit(Unit)
    }

    private fun isOwnProfile(profile: StaticProfilData, user: User): Boolean = profile.id == user.id

    private fun matchesFilter(profile: StaticProfilData, filter: Filter): Boolean = profile.gender == filter.gender

    /**
     * The block mutates the current value in place and never assigns a new one, so StateFlow
     * collectors are not notified of the change.
     */
    private fun updateProfile(block: StaticProfilData.() -> Unit) {
        profileState.value.block()
    }

    private fun applyMutualDecision(state: DecisionState) {
        if (state is DecisionState.Success) {
            updateProfile {
                // This marks their decision as YES. It falls back to subtype 0 when the success
                // state carries no symbol.
                decisionTheir = "YES"
                subtypeTheir = state.theirSymbol?.subtype ?: 0
            }
        }
    }

    private fun observeGallery(
        photoId: Int,
        position: Flow<Int>,
        user: Flow<User>,
        userProfile: Flow<Resource<UserProfile>>
    ) {
        viewModelScope.launch {
            combineTransform(position, profileState, user, userProfile) { index, profile, currentUser, resource ->
                if (profile.id == 0) return@combineTransform
                if (currentUser.id == 0) return@combineTransform
                // The list is copied, so the stream and gift insertions below do not touch
                // profile.photos.
                val list = ArrayList<Any>(profile.photos)
                if (isOwnProfile(profile, currentUser)) {
                    galleryState.update { state ->
                        val photosCount = profile.photosCount
                        state.copy(
                            items = list,
                            position = index,
                            isLastPage = false,
                            counter = IntRange(index + 1, photosCount),
                            currentPhoto = if (index >= 0 && index < photosCount) {
                                GalleryPhoto(profile.photos[index])
                            } else {
                                null
                            }
                        )
                    }
                } else {
                    if (list.size > 0) {
                        // The Gift(0) entry is appended after the photos, and only when there is
                        // at least one photo.
                        list.add(Gift(0))
                    }
                    var hasStream = false

                    // A live stream, when present, takes the first slot of the gallery
                    fun insertStream(userProfile: UserProfile) {
                        val stream = userProfile.userStream?.copy(login = userProfile.login)
                        if (stream != null) {
                            hasStream = true
                            list.add(0, stream)
                        }
                    }

                    // The Resource values built here are discarded. The branches matter only
                    // because they call insertStream, which sets hasStream and prepends the
                    // stream.
                    when (resource) {
                        is Resource.Success -> Resource.success(
                            resource.data?.let { insertStream(it) },
                            resource.source == 1
                        )
                        is Resource.Error -> Resource.error(
                            resource.error,
                            resource.data?.let { insertStream(it) }
                        )
                        is Resource.Loading -> Resource.loading()
                    }
                    galleryState.update { state ->
                        val photosCount = profile.photosCount
                        // A stream always selects slot 0, ahead of any saved initialIndex or
                        // requested photoId. If photoId is not among the photos, indexOfFirst
                        // yields -1.
                        val selectedIndex = when {
                            hasStream -> 0
                            state.initialIndex > -1 -> state.initialIndex
                            photoId > 0 -> profile.photos.indexOfFirst { photo -> photo.id == photoId }
                            else -> -1
                        }
                        val counter = if (index == 0 && hasStream) {
                            IntRange(0, 0)
                        } else {
                            // Without a stream the counter is one-based, so index 2 shows 3 of
                            // photosCount. With a stream the index is used as is, because slot 0
                            // holds the stream.
                            IntRange(maxOf(0, (!hasStream).toInt() + index), photosCount)
                        }
                        // With a stream at slot 0, index 0 shows the stream, so there is no photo.
                        // Other indices still index profile.photos directly, without shifting by
                        // one for the stream.
                        val currentPhoto = if (index == 0 && hasStream || index < 0 || index >= photosCount) {
                            null
                        } else {
                            GalleryPhoto(profile.photos[index])
                        }
                        val isLastPage = if (index == 0 && hasStream || photosCount == 0) {
                            null
                        } else {
                            // The last page is reached once index passes every photo plus the
                            // stream slot. For example, 3 photos and a stream give 4 slots, so
                            // index 4 or more is the last page.
                            index >= photosCount + hasStream.toInt()
                        }
                        state.copy(list, photoId, selectedIndex, index, isLastPage, counter, currentPhoto)
                    }
                }
                emit(Unit)
            }.collect()
        }
    }

    private fun observeDecisions(
        user: Flow<User>,
        filter: Flow<Filter>,
        decisionStates: Flow<DecisionStateSource.State>
    ) {
        viewModelScope.launch {
            // This flag remembers across upload results whether progress was seen. That way the
            // first result after progress is reported as finished.
            var uploading = false
            launch {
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
                    val isProfileOwner = currentUser.login == profileLogin
                    var theirSymbol: DecisionSymbol? = null
                    // Voting options are built only for someone else's profile. The owner falls
                    // through to the upload status instead.
                    if (!isProfileOwner && !isOwnProfile(profile, currentUser)) {
                        // This return skips the update while the profile has not been loaded.
                        if (profile.id == 0) return@combine
                        val options = buildList {
                            // Once a vote exists, only the decided pair is offered. A YES with an
                            // unknown subtype falls back to the plain YES symbol.
                            if (profile.alreadyVoted()) {
                                val mySymbol = if (profile.decisionMy == "YES") {
                                    DecisionSymbol.parse(profile.subtypeMy) ?: DecisionSymbol.YES
                                } else {
                                    DecisionSymbol.NO
                                }
                                // Their symbol is shown only for a mutual YES.
                                if (profile.isMutually && profile.decisionTheir == "YES") {
                                    theirSymbol = DecisionSymbol.parse(profile.subtypeTheir) ?: DecisionSymbol.YES
                                }
                                add(DecisionOption.Decided(mySymbol, theirSymbol))
                            } else if (filterMode == FilterMode.Ignore || matchesFilter(profile, currentFilter)) {
                                // The selected symbol is moved to the front
                                val symbols = buildList {
                                    addAll(source.symbols)
                                    if (source.selected != null) {
                                        // This removes the selected symbol before re-adding it
                                        // first, so it appears once. It assumes selected is one of
                                        // source.symbols, since indexOf returns -1 otherwise.
                                        removeAt(indexOf(source.selected))
                                        add(0, source.selected)
                                    }
                                }
                                addAll(symbols.map { symbol -> DecisionOption.Choice(DecisionValue.YES, symbol) })
                                add(DecisionOption.divider())
                            }
                            add(DecisionOption.close())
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
                    // Collecting uploadResults here suspends this combine block until that flow
                    // ends.
                    uploadResults
                        .map { result ->
                            if (result is UploadResult.Progress) {
                                uploading = true
                                DecisionOption.Upload(true, false, result.current, result.size)
                            } else {
                                // The result is marked finished only when progress preceded it. A
                                // non-progress result with no upload running reports false.
                                val finished = uploading
                                uploading = false
                                DecisionOption.Upload(false, finished)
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
                // Upload results are watched only while the user is the profile owner. Results for
                // which shouldRefresh holds trigger a reload.
                user
                    .transform { currentUser ->
                        if (currentUser.login == profileLogin) {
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
