/*
 * Checks which items on one page are online and hands the result back to the page's owners. On the
 * IO dispatcher, fetchPage collects the page's ids from every OnlineUser, sends them as one
 * comma-separated list to service.checkOnline, and reads the "online" array from a response whose
 * status is OK. The parsed ids are passed to each user's onIdsLoaded. A thrown error is reported
 * and logged, and in that case no user is called.
 */
package pl.fenrira.core.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.SyncWorker
import retrofit2.await
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import logging.Logger2

class OnlineStatusUpdater(
    private val service: LegacyApiService,
    private val page: Int,
    vararg users: OnlineUser
) : SyncWorker {

    interface OnlineUser {
        fun onIdsLoaded(vararg ids: Int)
        fun getPageIds(page: Int): List<Int>
    }

    private val users = users

    override suspend fun sync() {
        fetchPage(page, users)
    }

    @Throws(JSONException::class)
    private fun parseOnlineIds(json: JSONObject): List<Int> {
        val array = json.getJSONArray("online")

        return ArrayList<Int>(array.length()).apply {
            for (j in 0 until array.length()) add(array.getInt(j))
        }
    }

    private fun dispatchIds(ids: List<Int>, users: Array<out OnlineUser>) {
        val idsArr = ids.toIntArray()

        for (user in users) {
            user.onIdsLoaded(*idsArr)
        }
    }

    private fun joinIds(ids: List<Int>): String {
        // Duplicates from several users are sent once, e.g. ids [3, 1, 3] become "3,1".
        return ids.distinct().joinToString(",")
    }

    private suspend fun fetchPage(page: Int, users: Array<out OnlineUser>) {
        withContext(Dispatchers.IO) {
            val ids = mutableListOf<Int>()

            for (user in users) {
                ids.addAll(user.getPageIds(page))
            }

            // With no ids to check, no request is made and no user receives a callback.
            if (ids.isEmpty()) {
                return@withContext
            }

            val itemsIds = joinIds(ids);
            val result = runCatching {
                val call = service.checkOnline(itemsIds)
                val json = (call as retrofit2.Call<GenericJsonApiResponse?>?)?.await()?.json

                // A response without an OK status yields null, which ends fetchPage without
                // dispatching, just like a failure; JSON parse errors are caught by runCatching.
                if (ApiClient2.isStatusOk(json)) parseOnlineIds(json!!) else null
            }

            result.exceptionOrNull()?.let {
                // The caught Throwable is wrapped in a new Exception before it is reported.
                ErrorReporter.report(Exception(it))
                Logger2.log(it)
            }

            dispatchIds(result.getOrNull() ?: return@withContext, users)
        }
    }
}
