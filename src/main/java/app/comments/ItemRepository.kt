/*
 * Sends block or unblock requests for an item id and mirrors each outcome into the local id sync
 * table. Each method awaits the API call through ApiCallHelper, then updates the table on the IO
 * dispatcher according to Success or Error, and returns the same result. One shared instance comes
 * from getInstance.
 */
package app.comments

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.fenrira.core.utils.ApiCallHelper
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.interfaces.ApiService
import app.feature.FeatureResult

class ItemRepository(
    private val application: Application,
    private val service: ApiService
) {
    private val database = AppDatabase.getDatabase(application)

    suspend fun refreshItem(
         itemId: Int
    ): FeatureResult<Unit?> {
        val result = ApiCallHelper.executeCall {
            service.addToBlackList(itemId)
        }
        withContext(Dispatchers.IO) {
            // Success keeps the id with value 0 and Error removes it; any other result kind leaves
            // the table as it is.
            when(result) {
                is FeatureResult.Success -> {
                    database.idListSyncDao().replaceId(itemId, 0)
                }
                is FeatureResult.Error -> {
                    database.idListSyncDao().removeId(itemId)
                }
                else -> Unit
            }
        }
        return result as FeatureResult<Unit?>
    }

    suspend fun refreshStatus(
        itemId: Int
    ): FeatureResult<Unit?> {
        val result = ApiCallHelper.executeCall {
            service.removeFromBlackList(itemId)
        }
        withContext(Dispatchers.IO) {
            // The reverse of refreshItem: Success removes the id and Error writes it back with
            // value 0.
            when(result) {
                is FeatureResult.Success -> {
                    database.idListSyncDao().removeId(itemId)
                }
                is FeatureResult.Error -> {
                    database.idListSyncDao().replaceId(itemId, 0)
                }
                else -> Unit
            }
        }
        return result as FeatureResult<Unit?>
    }

    companion object {
        /**
         * Once set, later getInstance calls return it and ignore their arguments.
         */
        private var instance: ItemRepository? = null

        /**
         * Synchronized makes the check and the creation one step, so concurrent first calls share
         * one instance.
         */
        @Synchronized
        fun getInstance(application: Application, service: ApiService): ItemRepository {
            return instance ?: create(application, service).also { instance = it }
        }

        private fun create(application: Application, service: ApiService): ItemRepository {
            return ItemRepository(
                application = application,
                service = service
            )
        }
    }
}
