/*
 * Runs one network-bound job that adds a user, looked up by login, to a blacklist or removes them
 * from it. createRequest puts the login and the flag into the input data, and doWork reads them
 * back by the same keys. doWork resolves the login to a profile id, calls one of two
 * item-repository methods depending on the flag, and on a success with data refreshes the cached
 * profile with the new flag. Any exception ends as a failure whose output data comes from
 * sessionStore, except cancellations other than the lookup timeout, which are rethrown.
 */
package pl.fenrira.core.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import app.comments.FeatureRepository
import app.comments.ItemRepository
import entrypoints.BlacklistWorkerComponent
import app.feature.FeatureResult
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.TaskResultConverter

class BlacklistUserWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object BlacklistWorkerCompanion {

        /**
         * Returns the builder rather than a built request, so callers can still add settings
         * before building; the work runs only while a network connection exists.
         */
        fun createRequest(userLogin: String, blacklist: Boolean): OneTimeWorkRequest.Builder {

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // These keys must match the ones read in doWork.
            val inputData = Data.Builder().put("userLogin", userLogin)
                .put("blacklist", blacklist)
                .build()

            return OneTimeWorkRequest.Builder(BlacklistUserWorker::class.java)
                .setConstraints(constraints)
                .setInputData(inputData)
        }
    }

    private val blacklistRepository: ItemRepository = ServiceLocator.itemRepository

    /**
     * Both dependencies come from the same Hilt entry point on the application context and are
     * resolved when the worker is constructed.
     */
    private val sessionStore: TaskResultConverter = EntryPointAccessors.fromApplication(
        applicationContext,
        BlacklistWorkerComponent::class.java
    ).sessionStore()

    private val profileRepository: FeatureRepository = EntryPointAccessors.fromApplication(
        applicationContext,
        BlacklistWorkerComponent::class.java
    ).profileRepository()

    override suspend fun doWork(): ListenableWorker.Result {
        try {
            val login = inputData.getString("userLogin")
            // A missing flag defaults to false, so the removal path through refreshStatus is
            // taken.
            val blacklist = inputData.getBoolean("blacklist", false)
            if (login == null) {
                throw IllegalArgumentException("Login must be specified")
            }
            // Let it break if it cannot get user details
            val user = withTimeout(10_000L) {
                // first() takes the first profile emitted; if none arrives within 10 s,
                // withTimeout throws TimeoutCancellationException, and the catch turns it into a
                // failure instead of rethrowing it.
                profileRepository.observeProfile(login).first()
            }
            // An id of zero or below is treated as no such user.
            if (user.id <= 0) {
                throw IllegalArgumentException("User doesn't exists")
            }
            // With the flag true this calls refreshItem, with false refreshStatus; both take the
            // numeric id, not the login.
            val result = if (blacklist) {
                blacklistRepository.refreshItem(user.id)
            } else {
                blacklistRepository.refreshStatus(user.id)
            }
            when (result) {
                is FeatureResult.Success -> {
                    // A success with null data counts as done but leaves the cached profile as it
                    // is.
                    if (result.data == null) {
                        return ListenableWorker.Result.success()
                    }
                    // The profile is refreshed only after a success with data, with onBlacklist
                    // set to the requested flag.
                    profileRepository.refreshProfileSync(login) {
                        onBlacklist = blacklist
                    }
                    return ListenableWorker.Result.success()
                }

                is FeatureResult.Error -> {
                    // Rethrowing hands the error to the catch, which packs it into the failure
                    // output.
                    throw result.error
                }

                else -> {
                    // Any other result type is reported as success without touching the profile.
                    return ListenableWorker.Result.success()
                }
            }
        } catch (e: Exception) {
            // Cancellation other than the profile lookup timeout is rethrown so WorkManager sees
            // the stop instead of a failed result.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            // The timeout case also ends here, with its details converted by sessionStore.toData.
            return ListenableWorker.Result.failure(sessionStore.toData(e))
        }
    }
}
