/*
 * Handles the account-settings data for the signed-in user. It exposes the session's user,
 * counters and search-filter flows from SessionFlows, with LiveData views of them. Account changes
 * such as email, login, password, names, birth date, deletion and suspension are forwarded to
 * service2 through shared call helpers, and each call returns a FeatureResult. Of these calls,
 * only updateBirthDate writes its result back into the stored user. Other changes to session state
 * go through updateUser and updateCounters. syncSearch does not call the API directly; it starts a
 * background sync task with the given search.
 */
package app.comments

import app.account.AccountDelete
import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import app.feature.FeatureResult
import pl.fenrira.core.extensions.awaitResult
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.extensions.resume
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Search
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiCallHelper
import pl.fenrira.core.utils.SessionFlows
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.LegacyApiService
import app.search.SearchSyncTask
import java.util.Locale

class UserRepository(
    private val application: Application,
    private val service: LegacyApiService,
    private val service2: ApiService,
) {

    /**
     * All three flows are built from the same application, so they share the session state that
     * updateUser and updateCounters change below.
     */
    val userFlow = SessionFlows.userFlow(application)
    val countersFlow = SessionFlows.countersFlow(application)
    val searchFlow = SessionFlows.filterFlow(application)

    val userLive = userFlow.asLiveData()
    private val countersLive = countersFlow.asLiveData()
    val searchLive = searchFlow.asLiveData()

    suspend fun removePendingEmail(): FeatureResult<*> =
        resume(service2) { deleteEmail() }

    suspend fun fetchPendingEmail(): FeatureResult<*> =
        awaitResult(
            apiService = service2,
            call = { getEmail() },
            transform = { it.pendingEmail }
        )

    suspend fun requestAccountDeletion(
        reasonId: Int,
        reason: String?
    ): FeatureResult<*> =
        resume(service2) { deleteAccount(reasonId, reason) }

    /**
     * The service call is cast to a Call of Api2Response so that callAndHandle can read its result
     * field, and a null result becomes an empty list.
     */
    suspend fun fetchAreaCodes(): FeatureResult<*> =
        ApiCallHelper.callAndHandle(
            call = { service2.getAreaCodes() as retrofit2.Call<pl.fenrira.core.sync.responses.Api2Response<*>> },
            block = { it.result ?: emptyList<Any>() }
        )

    /**
     * requireNotNull throws inside the mapper when the response has no result. Otherwise each
     * entry becomes an AccountDelete with its id and label.
     */
    suspend fun fetchDeleteOptions() =
        networkCallImpl(
            { service2.getDeletionReasons() },
            mapper = { response ->
                requireNotNull(response.result).map { AccountDelete(it.id, it.label) }
            }
        )

    /**
     * The [day], [month] and [year] are sent and stored as yyyy-MM-dd, the form the
     * session's user carries, so (5, 3, 1990) becomes "1990-03-05".
     */
    suspend fun updateBirthDate(
        day: Int,
        month: Int,
        year: Int
    ) = "%04d-%02d-%02d".format(Locale.ROOT, year, month, day).let { date ->
        resume(service2, { setBirthday(date) }) { }.also { result ->
            // The stored user gets the new date only when the call returned a value
            if (result is FeatureResult.Success<*>) {
                // apply changes the user object passed to the block and returns that same object
                // as the new user.
                result.data?.let { SessionFlows.updateUser(application) { it.apply { birthDate = date } } }
            }
        }
    }

    suspend fun updateDescription(description: String): FeatureResult<*>? =
        resume(service2, { setDescription(description) })

    suspend fun updateEmail(
        password: String,
        newEmail: String
    ): FeatureResult<*> =
        resume(service2) { changeEmail(password, newEmail) }

    suspend fun updateLogin(login: String): FeatureResult<*> =
        resume(service2) { changeLogin(login) }

    suspend fun updatePassword(
        oldPassword: String,
        newPassword: String
    ): FeatureResult<*> =
        resume(service2) { changePassword(oldPassword, newPassword) }

    /**
     * A null name is sent as an empty string, so (null, "Smith") sends "" and "Smith".
     */
    suspend fun updateProfile(firstName: String?, lastName: String?) =
        resume(service2, { setNames(firstName ?: "", lastName ?: "") }) { }

    suspend fun updateWebsite(website: String): FeatureResult<*> =
        resume(service2) { setWebsite(website) }

    suspend fun requestAccountSuspension() =
        resume(service2) { suspendAccount() }

    /**
     * The search fields go into a bundle under the keys SearchSyncTask reads. force is always
     * true, and the request always asks for page 1 with a limit of 250.
     */
    fun syncSearch(search: Search) {
        SyncLocalBroadcastReceiver.startSync(
            application,
            SearchSyncTask::class.java.name,
            bundleOf(
                "force" to true,
                "gender" to search.gender,
                "ageStart" to search.ageStart,
                "ageEnd" to search.ageEnd,
                "miejscowoscId" to search.placeId,
                "wojewodztwoId" to search.provinceId,
                "krajId" to search.countryId,
                "nazwa" to search.locationName,
                "login" to search.login,
                "distance" to search.distance,
                "page" to 1,
                "limit" to 250
            )
        )
    }


    /**
     * The block gets the current Counters and returns the value that SessionFlows stores.
     */
    fun updateCounters(block: (Counters) -> Counters) {
        SessionFlows.updateCounters(application, block)
    }

    /**
     * SessionFlows stores the User the block returns. This is also the source of userFlow and
     * userLive.
     */
    fun updateUser(block: (User) -> User) {
        SessionFlows.updateUser(application, block)
    }

    suspend fun checkLogin(value: String): FeatureResult<*> =
        resume(service2) { validateLogin(value) }

}
