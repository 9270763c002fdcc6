/*
 * Serves paged notifications through a NotificationsPager built from the API service and the local
 * cache, running each load, refresh and removal on Dispatchers.IO.
 */
package app.comments

import app.database.dao.NotificationDaoBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.billing.coroutines.BasePageSource
import app.billing.coroutines.NotificationsPager
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.models.NotificationGroup
import pl.fenrira.core.utils.interfaces.ApiService

class NotificationRepository(
        service: ApiService,
        cache: NotificationDaoBase,
) {

    private val repository = NotificationsPager(service, cache)

    /**
     * Each read calls getSource() again instead of returning a stored value.
     */
    val notificationsFlow
        get() = repository.getSource()

    suspend fun loadNotifications(page: Int, loadSize: Int) =
        withContext(Dispatchers.IO) {
            // page and loadSize pass unchanged into the pager's load parameters.
            val params = BasePageSource.LoadParams(page, loadSize)
            repository.getResults(params)
        }

    suspend fun refreshNotifications() {
        withContext(Dispatchers.IO) {
            repository.requestNext()
        }
    }

    suspend fun markAsRead(notification: NotificationData) {
        withContext(Dispatchers.IO) {
            // Deletes the notification from the cache DAO; nothing is sent to the API here.
            repository.dao.delete(notification)
        }
    }

    companion object {
        /**
         * The eight groups in a fixed order, with All first.
         */
        val notificationGroups = listOf(
            NotificationGroup.All, NotificationGroup.Favorite, NotificationGroup.Friend, NotificationGroup.StarClub,
            NotificationGroup.Service, NotificationGroup.Comment, NotificationGroup.Live, NotificationGroup.Photo
        )
    }
}
