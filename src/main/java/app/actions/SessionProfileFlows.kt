/*
 * Turns the session user stream into a profile stream for one login. Session emissions are
 * filtered and deduplicated, then transformLatest cancels the running inner stream and starts a
 * new one on each remaining emission. For another login the profile is observed first to resolve
 * an id, and features are then observed by that id. For the session's own login, features are
 * observed by the session id directly. In every branch, Success and Error keep their payload with
 * gaps filled from the other source, and Loading is re-emitted without data.
 */
package app.actions

import app.comments.FeatureRepository
import app.comments.UserRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import pl.fenrira.core.models.UserProfile

class SessionProfileFlows(
    private val sessionRepository: UserRepository,
    private val profileRepository: FeatureRepository,
) : SessionLoader {

    override fun load(userLogin: String): Flow<FeatureResult<UserProfile>> {
        return sessionRepository
            .userFlow
            .filter {
                // Session users with id 0 are dropped, so no feature stream starts until a nonzero
                // id arrives.
                it.id != 0
            }.distinctUntilChangedBy {
                // The key is a List, compared element by element, so an emission that changes only
                // fields outside this list, such as id or avatar96, is suppressed and does not
                // restart the inner streams.
                listOf(
                    it.login,
                    it.age,
                    it.isMale,
                    it.isBanned,
                    it.isVerifed,
                    it.locale,
                    it.localisations,
                    it.featureUpdateLast,
                )
            }.transformLatest { currentUser ->
                if (currentUser.login != userLogin) {
                    // Another user's profile: resolve its id first, then fill a missing avatar from the static data.
                    emitAll(
                        profileRepository
                            .observeProfile(
                                userLogin = userLogin,
                            ).dropWhile {
                                // Only leading profiles with id 0 are skipped; once a nonzero id
                                // has been seen, every later emission passes this step.
                                it.id == 0
                            }.distinctUntilChangedBy {
                                // The features stream below restarts only when the resolved id
                                // changes, not on other profile updates.
                                it.id
                            }.transformLatest { userProfile ->
                                emitAll(
                                    profileRepository.observeFeatures(userProfile.id).map {
                                        when (it) {
                                            is FeatureResult.Success -> {
                                                val user =
                                                    it.data?.let { features ->
                                                        when (features.avatar) {
                                                            // The profile's avatar is used only when the
                                                            // features carry none; a features avatar of "a.jpg"
                                                            // stays even if the profile has "b.jpg".
                                                            null -> features.copy(avatar = userProfile.avatar)
                                                            else -> features
                                                        }
                                                    }
                                                // The numeric status becomes a Boolean: only 1 gives
                                                // true, so 0, 2 or any other value gives false.
                                                FeatureResult.successWithStatus(
                                                    data = user,
                                                    status = it.status == 1,
                                                )
                                            }

                                            is FeatureResult.Error -> {
                                                val user =
                                                    it.data?.let { features ->
                                                        when (features.avatar) {
                                                            null -> features.copy(avatar = userProfile.avatar)
                                                            else -> features
                                                        }
                                                    }
                                                // The error keeps whatever data came with it,
                                                // patched with the same avatar fallback, so callers
                                                // can still show stale content.
                                                FeatureResult.errorFromThrowable(
                                                    throwable = it.error,
                                                    data = user,
                                                )
                                            }

                                            is FeatureResult.Loading -> {
                                                // Any data on the incoming Loading is discarded.
                                                FeatureResult.loading()
                                            }
                                        }
                                    }
                                )
                            }
                    )
                } else {
                    // Own profile: the session user supplies a missing avatar and a hidden age.
                    emitAll(
                        profileRepository.observeFeatures(currentUser.id).map {
                            // No profile lookup is needed here, because the session user already
                            // carries the id.
                            when (it) {
                                is FeatureResult.Success -> {
                                    val user =
                                        it.data?.let { features ->
                                            val ageChecked =
                                                when {
                                                    // The owner always sees their own age: with
                                                    // ageIsHidden true and session age 30, the copy has
                                                    // ageIsHidden false and age 30.
                                                    features.ageIsHidden ->
                                                        features.copy(
                                                            ageIsHidden = false,
                                                            age = currentUser.age,
                                                        )

                                                    else -> features
                                                }
                                            // The avatar check runs on the age-adjusted copy, so
                                            // both fixes end up in one object; the fallback is the
                                            // session's avatar96.
                                            when (ageChecked.avatar) {
                                                null -> ageChecked.copy(avatar = currentUser.avatar96)
                                                else -> ageChecked
                                            }
                                        }
                                    // The same status mapping as for other users applies: true
                                    // only when status is 1.
                                    FeatureResult.successWithStatus(
                                        data = user,
                                        status = it.status == 1,
                                    )
                                }

                                is FeatureResult.Error -> {
                                    val user =
                                        it.data?.let { features ->
                                            val ageChecked =
                                                when {
                                                    features.ageIsHidden ->
                                                        features.copy(
                                                            ageIsHidden = false,
                                                            age = currentUser.age,
                                                        )

                                                    else -> features
                                                }
                                            when (ageChecked.avatar) {
                                                null -> ageChecked.copy(avatar = currentUser.avatar96)
                                                else -> ageChecked
                                            }
                                        }
                                    // Error data gets the same age and avatar patching as Success,
                                    // so the owner's view stays consistent when loading fails.
                                    FeatureResult.errorFromThrowable(
                                        throwable = it.error,
                                        data = user,
                                    )
                                }

                                is FeatureResult.Loading -> {
                                    // Loading carries no data, so a partial profile is not shown
                                    // while features are reloading.
                                    FeatureResult.loading()
                                }
                            }
                        }
                    )
                }
            }
    }
}
