/*
 * Supplies a profile for a login, sends abuse reports and switches blacklisting on or off.
 * observeProfile fetches the repository profile and server metadata concurrently, and falls back
 * to the session loader's full profile to build UserMetadata. The two actions run their use cases
 * in viewModelScope and report each outcome as a text event through one channel exposed as
 * eventFlow. setBlacklisted also returns a LiveData that later gets the profile id, or 0 if its
 * job is cancelled.
 */
package profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.actions.AdLoaderFactory
import app.actions.BannerFactory
import app.actions.SessionLoader
import app.comments.FeatureRepository
import app.feature.FeatureResult
import app.menu2.ChatTarget
import app.resources.StringRes

import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import java.util.concurrent.CancellationException

import pl.fenrira.core.extensions.buildMapSuspend
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.extensions.liveDataFromBlock
import pl.fenrira.core.models.UserMetadata
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.Delay

import retrofit2.awaitResponse

class UserProfileViewModel(
  private val profileRepository: FeatureRepository,
  private val getUserProfileUseCase: SessionLoader,
  private val setBlacklistUseCase: AdLoaderFactory,
  private val reportUserUseCase: BannerFactory,
) : ViewModel() {

  /**
   * Created with no capacity argument, so it is a rendezvous channel: each send suspends the
   * launching coroutine until a collector of eventFlow takes the event.
   */
  private val eventChannel = Channel<TextProvider>()
  /**
   * receiveAsFlow hands each event to only one collector, so two observers split the events rather
   * than each seeing all of them.
   */
  val eventFlow = eventChannel.receiveAsFlow()

  fun observeProfile(userLogin: String): LiveData<ChatTarget.FullTarget> =
    liveDataFromBlock(viewModelScope.coroutineContext) {
      // Both lookups start inside one coroutineScope, so this block resumes only after both async
      // jobs finish, and a failure in either cancels the other.
      val output = buildMapSuspend<String, Any?> { map ->
        coroutineScope {
          map.put(
            "static_profile",
            async { profileRepository.observeProfile(userLogin).first() }
          )
          map.put(
            "user_metadata",
            async {
              ApiClient.instance.api.getUserMetadataByLogin(userLogin).awaitResponse().body()?.getData()
            }
          )
        }
      }

      // Without metadata, build it from the full user profile instead
      val userMetadata = output["user_metadata"] as? UserMetadata ?: run {
        // Skips Loading results and takes the first settled one. If it holds no UserProfile, the
        // block returns without emitting, so the LiveData stays empty.
        val legacyData = getUserProfileUseCase.load(userLogin)
          .dropWhile { it is FeatureResult.Loading }
          .first()
          .let { it as FeatureResult<*> }
          .getOrNull() as? UserProfile ?: return@liveDataFromBlock

        legacyData.run {
          UserMetadata(
            id = id,
            login = login,
            name = name,
            description = description,
            myDecision = myDecision,
            theirDecision = theirDecision,
          )
        }
      }

      // The first argument is the fixed string "blacklist", whichever source supplied the
      // metadata.
      emit(ChatTarget.FullTarget("blacklist", userLogin, userMetadata))
    }

  fun reportAbuse(userLogin: String, reason: String) {
    viewModelScope.launch {
      // Uses only the first profile emission, to read its id for the report.
      val reportedUser = profileRepository.observeProfile(userLogin).first()

      (reportUserUseCase
        .create(
          reportedUser.id,
          0,
          reason,
          Delay.Immediate,
        )
        .run() as Result<*>)
        .onSuccess {
          eventChannel.send(DecisionTextFactory.create(StringRes.blacklist_report_abuse))
        }
        .onFailure { eventChannel.send(DecisionTextFactory.fromThrowable(it)) }
    }
  }

  fun setBlacklisted(userLogin: String, blacklisted: Boolean): LiveData<Int> {
    // The LiveData is returned at once; its value arrives later through postValue from the
    // launched job.
    return MutableLiveData<Int>()
      .apply {
        viewModelScope.launch {
          (setBlacklistUseCase.createAd(userLogin, blacklisted, Delay.Immediate)
            .run() as Result<*>)
            .onSuccess {
              try {
                val profileId = profileRepository.observeProfile(userLogin).first().id
                postValue(profileId)
              } catch (e: Exception) {
                // Rethrowing keeps cancellation from being treated as a lookup error, which would
                // send an error event from a cancelled job.
                if (e is CancellationException) throw e
                eventChannel.send(DecisionTextFactory.create(StringRes.error_unknown_problem))
              }

              // This message is still sent when the id lookup above failed, so the user then
              // receives both the error text and the add or remove text.
              if (blacklisted) {
                eventChannel.send(
                  DecisionTextFactory.create(StringRes.blacklist_added_user, userLogin)
                )
              } else {
                eventChannel.send(
                  DecisionTextFactory.create(StringRes.blacklist_removed_user, userLogin)
                )
              }
            }
            .onFailure { eventChannel.send(DecisionTextFactory.fromThrowable(it)) }
        }.invokeOnCompletion {
          // Only cancellation posts 0. A normal finish or a caught failure posts nothing here.
          if (it is CancellationException) {
            postValue(0)
          }
        }
      }
  }
}
