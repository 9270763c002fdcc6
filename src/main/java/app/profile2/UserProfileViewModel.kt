/*
 * Exposes user-profile operations as LiveData, each running a suspending block in the ViewModel's
 * coroutine context and emitting its result. Profile data comes from the feature repository's
 * flow, blacklist changes come from the ad-loader use case, and friend status combines a
 * concurrent profile and metadata fetch with a fallback profile load.
 */
package app.profile2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.actions.AdLoaderFactory
import app.actions.SessionLoader
import solnotix.SolnoTixExchangeDialog
import app.comments.FeatureRepository
import app.feature.FeatureResult
import app.menu2.ChatTarget
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import pl.fenrira.core.extensions.buildMapSuspend
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.extensions.liveDataFromBlock
import pl.fenrira.core.models.UserMetadata
import pl.fenrira.core.models.UserProfile
import androidx.lifecycle.LiveData
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.Delay
import retrofit2.awaitResponse

/**
 * The three collaborators are injected, so every LiveData built here shares them and the
 * viewModelScope context, which is cancelled when the ViewModel is cleared.
 */
class UserProfileViewModel(
    private val profileRepository: FeatureRepository,
    private val getUserProfileUseCase: SessionLoader,
    private val setBlacklistUseCase: AdLoaderFactory,
) : ViewModel() {

    fun prefetchAvatar(userLogin: String, type: String) = liveDataFromBlock(viewModelScope.coroutineContext) {
        // first() takes only the current profile emission and stops collecting, so later profile
        // changes never reach this LiveData.
        val feature = profileRepository.observeProfile(userLogin).first()
        emit(SolnoTixExchangeDialog.Builder(6).setAvatars(feature.avatar))

    }

    /**
     * The suppression covers the unchecked cast of the built LiveData to LiveData<Result<*>> at
     * the end of this expression.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeBlacklistState(userLogin: String, blacklist: Boolean) = liveDataFromBlock(viewModelScope.coroutineContext) {
        // Emits a single value: whatever run() returns for this login and flag.
        emit(setBlacklistUseCase.createAd(userLogin, blacklist, Delay.Immediate).run())
    } as LiveData<Result<*>>

    /**
     * Emits a [ChatTarget.FullTarget] for the user, built from the fetched metadata or, when none is available,
     * from the loaded profile. Emits nothing if the profile could not be loaded either.
     */
    fun observeFriendStatus(userLogin: String) = liveDataFromBlock(viewModelScope.coroutineContext) {
        val dataMap = buildMapSuspend<String, Any?> { map ->
            coroutineScope {
                // Both requests start in parallel, and coroutineScope resumes only after both
                // finish; a failure in one cancels the other and is rethrown.
                map.put("static_profile", async { profileRepository.observeProfile(userLogin).first() })
                map.put("user_metadata", async { ApiClient.instance.api.getUserMetadataByLogin(userLogin).awaitResponse().body()?.getData() })
            }
        }

        // The fallback runs only when the entry is missing or is not a UserMetadata. Filtering out
        // Loading makes first() wait for a settled result.
        val userMetadata = (dataMap["user_metadata"] as? UserMetadata)
            ?: getUserProfileUseCase
                .load(userLogin)
                .filter { it !is FeatureResult.Loading }
                .first()
                .let { it as FeatureResult<*> }
                .getOrNull()
                ?.let { it as UserProfile }
                ?.let {
                    // Copies the six shared fields from the loaded profile.
                    UserMetadata(
                        id = it.id,
                        login = it.login,
                        name = it.name,
                        myDecision = it.myDecision,
                        theirDecision = it.theirDecision,
                        description = it.description
                    )
                }
                ?: return@liveDataFromBlock

        emit(ChatTarget.FullTarget("friend", userLogin, userMetadata))
    }
}
