/*
 * Keeps one process-wide repository for viewer data, built the same way as the decision
 * repository. On construction it creates two DecisionStream objects, ViewersSync and
 * ViewersPagingSource, that share the same store and service. refresh() returns a LiveData that
 * starts in loading state. On the background executor it clears the MetadataViewers preferences
 * for the key and calls two mode setters on the store. It then posts a success stamped with the
 * current time from the main executor.
 */
package app.comments

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.fenrira.core.App
import pl.fenrira.core.models.MetadataViewers
import pl.fenrira.core.models.Session
import pl.fenrira.core.sync.ViewersPagingSource
import pl.fenrira.core.sync.ViewersSync
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ExecutorProvider
import pl.fenrira.core.utils.interfaces.ApiService
import app.database.dao.ViewerStore
import app.feature.FeatureResult
import app.paging3.DecisionStream

class ViewersRepository private constructor(
    private val executor: ExecutorProvider,
    private val viewerStore: ViewerStore,
    private val service: ApiService,
    private val key: String
) {

    val primarySync: DecisionStream<*, *>
    val secondarySync: DecisionStream<*, *>

    init {
        // Throws ClassCastException if the global context is not an App instance.
        val app = App.getContext() as App
        primarySync = ViewersSync(app, viewerStore, service)
        secondarySync = ViewersPagingSource(viewerStore, service)
    }

    private fun postCurrentTime(result: MutableLiveData<FeatureResult<Any>>) {
        result.postValue(FeatureResult.factory.successWithStatus(System.currentTimeMillis()))
    }

    private fun clearAndRefresh(result: MutableLiveData<FeatureResult<Any>>) {
        // Preferences are cleared and both store calls finish, in this order, before any result is
        // queued.
        MetadataViewers.clearPrefs(App.getContext(), key)
        viewerStore.setRegularMode()
        viewerStore.setDefaultMode()
        executor.mainExecutor.execute {
            postCurrentTime(result)
        }
    }

    fun refresh(): LiveData<FeatureResult<Any>> {
        val newData = MutableLiveData<FeatureResult<Any>>(FeatureResult.factory.loading())
        executor.singleThreadExecutor.execute {
            clearAndRefresh(newData)
        }
        return newData
    }

    companion object {
        /**
         * Guarded only by the synchronized getOrCreate below.
         */
        private var instance: ViewersRepository? = null

        @Synchronized
        fun getOrCreate(
            executor: ExecutorProvider,
            application: Application,
            service: ApiService,
            key: String = Session.getCurrentUser(application).login
        ): ViewersRepository {
            // Only the first call creates the instance; a different key passed later has no
            // effect.
            if (instance == null) {
                instance = ViewersRepository(
                    executor,
                    AppDatabase.getDatabase(application).viewerStore(),
                    service,
                    key
                )
            }

            return instance!!
        }
    }
}
