/*
 * Sends profile, feature, school and relation changes to two API services, and reads profiles and
 * feature lists back as cold flows of FeatureResult. Feature lists are joined with a
 * FeatureJoiner, sorted through an ItemDescriptor and tagged before they are emitted. Profile data
 * comes from profileManager as a Flow or LiveData, and refreshes run on the IO dispatcher. The
 * class holds only its injected dependencies, so calls need no particular order.
 */
package app.comments

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pl.fenrira.core.extensions.awaitResource
import pl.fenrira.core.extensions.awaitResult
import pl.fenrira.core.extensions.enqueueCallAlternate
import pl.fenrira.core.extensions.enqueueCallRetrying
import pl.fenrira.core.extensions.resume
import pl.fenrira.core.extensions.withGenderTag
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.Relation
import pl.fenrira.core.models.School
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.sync.responses.FeatureListResponse
import pl.fenrira.core.ui.interfaces.FeatureJoiner
import pl.fenrira.core.ui.interfaces.ItemDescriptor
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.DataRepository
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.FeatureTags
import app.feature.FeatureResult

class FeatureRepository(
    private val application: Application,
    private val legacy: LegacyApiService,
    private val service: ApiService,
    private val profileManager: DataRepository,
) {
    /**
     * Builds a Gson body with the feature's name, the type's type value and the data map nested
     * under feature_data, then sends it through updateFeature.
     */
    suspend fun updateFeatureData(feature: Feature, type: FeatureType, data: Map<String, Any>) = service
        .resume({
            // The map goes through org.json and is parsed again so that it becomes a Gson element
            // that can be added as a nested object, so mapOf("a" to 1) ends up as
            // "feature_data":{"a":1}.
            val element = JsonParser.parseString(JSONObject(data).toString())
            updateFeature(
                JsonObject().apply {
                    addProperty("feature_name", feature.name)
                    addProperty("feature_type", type.type)
                    add("feature_data", element)
                }
            )
        })

    /**
     * Only reads: the options from getFeature are wrapped together with the requested feature and
     * type in a Feature.Detail.
     */
    suspend fun saveFeatureDetail(feature: Feature, type: FeatureType) = service
        .awaitResult({ getFeature(feature.name, type.type) }) { options ->
            Feature.Detail(feature, type, options)
        }

    suspend fun loadSchoolById(id: Int) = service.awaitResult({ getUserSchools(id) }) { it }

    /**
     * Every profile update is passed to [callback]; a failure of the profile flow
     * is passed to [callback] as well and ends the emission.
     */
    fun profileLiveData(
        userLogin: String,
        callback: (Any) -> Unit,
        scope: CoroutineScope
    ): LiveData<StaticProfilData> = liveData(scope.coroutineContext) {
        // Because catch sits after onEach, it also catches exceptions thrown by callback; failures
        // raised in emit below it are not caught, and collectLatest cancels a pending emit when a
        // newer profile arrives.
        observeProfile(userLogin)
            .onEach { callback(it) }
            .catch { callback(it) }
            .collectLatest { emit(it) }
    }

    /**
     * Uses fetchWith, whereas refreshProfile uses sendWith; both run on IO.
     */
    suspend fun refreshProfileSync(id: String, onSuccess: StaticProfilData.() -> Unit) {
        withContext(Dispatchers.IO) { profileManager.fetchWith(id, onSuccess) }
    }

    /**
     * [Relation.NONE] removes the relation, any other value sets it.
     * The result carries the user id and the requested relation.
     */
    suspend fun updateRelation(userId: Int, relation: Relation): FeatureResult<Pair<Int, Relation>> {
        // The pair is built first so that success and error results both carry it.
        val pair = Pair(userId, relation)
        val call = when {
            relation == Relation.NONE -> legacy.deleteFriend(userId.toString())
            else -> legacy.addFriend(userId.toString(), relation.value)
        }
        // The status value 1 becomes the true flag; any result that is neither Success nor Error
        // maps to loading.
        return when (val result = call.enqueueCallRetrying { }) {
            is FeatureResult.Success<*> -> FeatureResult.successWithStatus(pair, result.status == 1)
            is FeatureResult.Error<*> -> FeatureResult.errorFromThrowable(result.error, pair)
            else -> FeatureResult.loading()
        }
    }

    suspend fun requestSchoolAccess(school: School, name: String, note: String) =
        service.resume({ addSchool(school.id, name, note) })

    suspend fun leaveSchool(school: School) = service.resume({ deleteSchool(school.id) })

    /**
     * Sends the couple decision and returns the response message, or an empty string.
     */
    suspend fun submitCoupleMessage(registeredFrom: Int, response: String) = withContext(Dispatchers.IO) {
        val call = legacy.sendCoupleDecision(registeredFrom, response)
        // The reply's errorMessage field is the text returned, so a null reply and a null field
        // both give an empty string.
        call.enqueueCallAlternate { it?.errorMessage.orEmpty() }
    }

    /**
     * Accepts or refuses the request of the given user, depending on the decision.
     */
    suspend fun decideRequest(registeredFrom: Int, event: String) = withContext(Dispatchers.IO) {
        // Any other event, such as "ignore", throws IllegalStateException before a request is
        // made, and the exception reaches the caller.
        val call = when (event) {
            "accept" -> legacy.acceptFriend(registeredFrom.toString())
            "refuse" -> legacy.rejectFriend(registeredFrom.toString())
            else -> error("Decision `$event` not accepted by any endpoint")
        }
        // A reply without a message field yields an empty string.
        call.enqueueCallRetrying { it.optString("message", "") }
    }

    /**
     * Passes value to searchSchools and returns the result unmapped.
     */
    suspend fun fetchUserDetails(value: String) = service.awaitResult({ searchSchools(value) }) { it }

    /**
     * The default resolver is obtained from application on every call that omits it.
     */
    fun observeFeatures(
        userId: Int,
        featureJoiner: FeatureJoiner = FeatureTags.defaultIcons,
        featureResolver: ItemDescriptor = FeatureTags.FeatureDisplay.obtain(application)
    ): Flow<FeatureResult<UserProfile>> = flow {
        // Each collection makes a new request and emits exactly one result; data is post-processed
        // only when it is not null.
        val result = service.awaitResource { getProfile(userId) }
        emit(
            when (result) {
                is FeatureResult.Success -> FeatureResult.successWithStatus(
                    result.data?.withSortedFeatures(featureJoiner, featureResolver),
                    result.status == 1
                )
                is FeatureResult.Error -> FeatureResult.errorFromThrowable(
                    result.error,
                    result.data?.withSortedFeatures(featureJoiner, featureResolver)
                )
                is FeatureResult.Loading -> FeatureResult.loading()
            }
        )
    }

    fun observeFeaturesOfType(
        userId: Int,
        featureType: FeatureType,
        featureJoiner: FeatureJoiner = FeatureTags.defaultIcons,
        featureResolver: ItemDescriptor = FeatureTags.FeatureDisplay.obtain(application)
    ): Flow<FeatureResult<FeatureList>> = flow {
        // Same single-emission pattern, keeping only the list that matches featureType.
        val result = service.awaitResource { getFeatures(userId) }
        emit(
            when (result) {
                is FeatureResult.Success -> FeatureResult.successWithStatus(
                    result.data?.select(featureType, featureJoiner, featureResolver),
                    result.status == 1
                )
                is FeatureResult.Error -> FeatureResult.errorFromThrowable(
                    result.error,
                    result.data?.select(featureType, featureJoiner, featureResolver)
                )
                is FeatureResult.Loading -> FeatureResult.loading()
            }
        )
    }

    /**
     * Passed straight through from profileManager.
     */
    fun observeProfile(userLogin: String): Flow<StaticProfilData> = profileManager.observe(userLogin)

    suspend fun refreshProfile(id: String, onSuccess: StaticProfilData.() -> Unit) {
        withContext(Dispatchers.IO) { profileManager.sendWith(id, onSuccess) }
    }

    /**
     * Fire and forget: the refresh lives in the caller's scope and stops when that scope is
     * cancelled; its onSuccess does nothing.
     */
    fun syncProfile(userLogin: String, scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            refreshProfile(userLogin) { }
        }
    }

    /**
     * Own features are joined and sorted, partner features are only sorted.
     */
    private fun UserProfile.withSortedFeatures(
        featureJoiner: FeatureJoiner,
        featureResolver: ItemDescriptor
    ): UserProfile = copy(
        features = featureJoiner.join(features).sortedByOrder(featureResolver),
        featuresPartner = featuresPartner.sortedByOrder(featureResolver)
    )

    /**
     * Unlike withSortedFeatures, partner features are joined here too; types other than ABOUT_ME
     * and LOOKING_FOR give FeatureList.NULL.
     */
    private fun FeatureListResponse.Result.select(
        featureType: FeatureType,
        featureJoiner: FeatureJoiner,
        featureResolver: ItemDescriptor
    ): FeatureList = when (featureType) {
        FeatureType.ABOUT_ME -> featureJoiner.join(features).sortedByOrder(featureResolver)
        FeatureType.LOOKING_FOR -> featureJoiner.join(featuresPartner).sortedByOrder(featureResolver)
        else -> FeatureList.NULL
    }

    /**
     * Sorts the items by the resolver's order, highest first.
     */
    private fun FeatureList.sortedByOrder(featureResolver: ItemDescriptor): FeatureList =
        FeatureList(total, items.sortedByDescending { featureResolver.getIconResId(it) }).withGenderTag()
}
