/*
 * Keeps one offer as JSON in private shared preferences, with an "active" flag that is raised only
 * when a different offer is saved, and exposes both as a flow. It also sends star decisions to the
 * server and then updates the local star table. On a successful call, fetchGiftedStar marks the
 * star's row accepted and confirmStar deletes it. observePendingStars refreshes that table from
 * the server and then streams the table itself, so the other two methods' changes reach its
 * collectors.
 */
package app.promo

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.asFlow
import app.starrepository.PromoSource
import app.database.dao.GiftedStarDao
import app.feature.FeatureResult
import app.offer.Offer
import gifts.toGiftedStar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import network.users.WaitingStarsApi
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.ChatFeature
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.SharedPreferencesFlow
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.LegacyApiService

class PromoRepository(
    private val application: Application,
    private val service: LegacyApiService,
    private val service2: ApiService,
    private val dao: GiftedStarDao,
    private val starApi: WaitingStarsApi
): PromoSource {
    /**
     * This preferences file holds only the two keys below, so clearPromo wiping the whole file
     * removes both the offer and its flag.
     */
    private val promoPref = application.getSharedPreferences(
        "pl.renlabex.promo", Context.MODE_PRIVATE
    )

    /**
     * The local row is looked up first; if it is missing, an error is returned and no network call
     * is made.
     */
    override suspend fun fetchGiftedStar(user: User, starId: Int): FeatureResult<Unit> {
        val giftedStar = withContext(Dispatchers.IO) {
            dao.findById(starId)
        } ?: return FeatureResult.errorFromMessage("User not found for starId=$starId")

        val result = service.networkCallImpl(
            { sendStarsDecision(starId.toString(), user.id.toString()) }
        ) { response ->
            val data = response?.json
            // Throwing inside this block is how a bad response is rejected. A missing status and a
            // status that is not OK each end the block with an exception.
            val isStatusReceived = ApiClient2.hasStatus(data)
            if (!isStatusReceived)
                throw IllegalStateException("Api response corrupted.")
            val isOk = ApiClient2.isStatusOk(data)
            if (!isOk)
                // The server's "info" text, if any, becomes the exception message.
                throw Exception(data?.optString("info"))
        }
        // The local row is marked accepted only after the server call succeeded, so a failed call
        // leaves the row as it was.
        if (result is FeatureResult.Success) {
            withContext(Dispatchers.IO) {
                dao.update(giftedStar.copy(accepted = true))
            }
        }
        return result
    }

    override suspend fun savePromo(promo: Offer) {
        val existingPromo = promoPref.getString(PROMO_VALUE, null)?.let { existing ->
            JsonConverter.deserialize<Offer>(existing, Offer::class.java)
        }
        // A first save always raises the flag, since null differs from any offer. Saving an offer
        // equal to the stored one rewrites the JSON but leaves the flag as it was.
        val shouldNotify = existingPromo != promo
        promoPref.edit {
            putString(PROMO_VALUE, JsonConverter.serialize(promo, Offer::class.java))
            if (shouldNotify) putBoolean(PROMO_ACTIVE, true)
        }
    }

    override suspend fun loadPendingStars(feature: ChatFeature, senderId: Int): FeatureResult<Int> {
        val disappearingMessage = ChatFeature.DisappearingMessage
        return networkCallImpl({ service2.exchangeDisappearingMessages(senderId) }) { response ->
            0
        }
    }

    /**
     * With observeActive true, this emits null while the flag is unset, even if an offer is
     * stored. With observeActive false, it emits the stored offer whatever the flag says. It emits
     * null whenever nothing is stored.
     */
    override fun observePromo(observeActive: Boolean): Flow<Offer?> {
        return SharedPreferencesFlow(
            promoPref,
            listOf(PROMO_VALUE, PROMO_ACTIVE)
        ) { preferences, _ ->
            val isActive = preferences.getBoolean(PROMO_ACTIVE, false)
            if (observeActive && !isActive) return@SharedPreferencesFlow null

            preferences.getString(PROMO_VALUE, null)?.let { promoString ->
                JsonConverter.deserialize(promoString, Offer::class.java)
            }
        }
    }

    override suspend fun clearPromo() {
        promoPref.edit {
            clear()
        }
    }

    /**
     * Unlike fetchGiftedStar, this sends "0" in the user id position and needs no local row
     * beforehand.
     */
    override suspend fun confirmStar(starId: Int): FeatureResult<Unit> {
       val result = service.networkCallImpl(
            { sendStarsDecision(starId.toString(), "0") }
        ) { response ->
            val data = response?.json
            val isStatusReceived = ApiClient2.hasStatus(data)
            if (!isStatusReceived)
                throw IllegalStateException("Api response corrupted.")
            val isOk = ApiClient2.isStatusOk(data)
            if (!isOk)
                throw Exception(data?.optString("info"))
        }
        if (result is FeatureResult.Success) {
            withContext(Dispatchers.IO) {
                // A star with no local row is skipped silently; the result is still the network
                // success. A discarded star leaves the list.
                val entity = dao.findById(starId) ?: return@withContext
                dao.delete(entity)
            }
        }
        return result
    }

    override fun observePendingStars(currentUser: User, limit: Int): Flow<FeatureResult<List<GiftedStar>>> {
        return flow {
            // Collectors see loading first, before any network or database work.
            emit(FeatureResult.loading<List<GiftedStar>>())
            val localStarsFlow = dao.getAll().asFlow<List<GiftedStar>>()
            val result = starApi.networkCallImpl({ getWaitingStars() }) { it.result ?: emptyList() }
            // On failure the error carries a single snapshot of the local rows, taken with
            // first(), and the flow then ends.
            if (result is FeatureResult.Error) emit(FeatureResult.errorFromThrowable<List<GiftedStar>>(result.error, localStarsFlow.first()))
            else if (result is FeatureResult.Success)
                // If the call succeeds with null data, nothing more is emitted after loading.
                result.data?.let { list ->
                    list.forEach {
                        // Every star returned by the server is stored locally, mapped with the
                        // current user; rows not in the server list are left untouched.
                        dao.insert(it.toGiftedStar(currentUser))
                    }
                    // From here the flow follows the local table, so later inserts, updates or
                    // deletes keep reaching collectors until they stop collecting.
                    emitAll(localStarsFlow.map { FeatureResult.success(it) })
                }
        }.flowOn(Dispatchers.IO)
    }

    companion object {
        private const val PROMO_VALUE = "promo_value"
        private const val PROMO_ACTIVE = "promo_active"
    }
}
