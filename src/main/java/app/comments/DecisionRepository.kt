/*
 * Keeps one process-wide repository that wipes stored decision data for a user key and reports
 * when the wipe is done. refresh() returns a LiveData that already holds a loading result, hands
 * the wipe to the single-thread executor, and returns at once. The worker clears the preferences
 * for the key and the DAO's decisions, then switches to the main executor to post a success that
 * carries the current time. getOrCreate builds the instance on its first call only, so arguments
 * passed on later calls, including key, are ignored.
 */
package app.comments

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.coroutines.DecisionsSource
import app.billing.coroutines.SingleDecisionSource
import pl.fenrira.core.App
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ExecutorProvider
import pl.fenrira.core.utils.interfaces.ApiService
import app.database.dao.DecisionStore
import app.feature.FeatureResult

class DecisionRepository private constructor(
    private val executor: ExecutorProvider,
    private val dao: DecisionStore,
    private val service: ApiService,
    private val key: String
) {
    private val liveDataLazy = lazy { MutableLiveData<FeatureResult<Any>>() }
    private val pendingDecisions = DecisionsSource(dao, service, key)

    private val neutralDecisions = SingleDecisionSource(dao, service, DecisionSymbol.NEUTRAL)
    private val pairDecisions = SingleDecisionSource(dao, service, DecisionSymbol.PAIR)
    private val yesDecisions = SingleDecisionSource(dao, service, DecisionSymbol.YES)

    private fun postCurrentTime(result: MutableLiveData<FeatureResult<Any>>) {
        result.postValue(FeatureResult.factory.successWithStatus(System.currentTimeMillis()))
    }

    /**
     * Runs on the background executor; the success is queued only after both clears return, so
     * observers never see success while data remains.
     */
    private fun clearAndRefresh(result: MutableLiveData<FeatureResult<Any>>) {
        MetadataDecisions.clearPrefs(App.getContext(), key)
        dao.clearDecisions()
        executor.mainExecutor.execute {
            postCurrentTime(result)
        }
    }

    fun refresh(): LiveData<FeatureResult<Any>> {
        // The loading value is set at construction, so an observer attached before the worker runs
        // still sees loading rather than nothing.
        val newData = MutableLiveData<FeatureResult<Any>>(FeatureResult.factory.loading())
        executor.singleThreadExecutor.execute {
            clearAndRefresh(newData)
        }
        return newData
    }

    companion object {
        /**
         * Read and written only inside the synchronized getOrCreate, which guards it across
         * threads.
         */
        private var instance: DecisionRepository? = null

        @Synchronized
        fun getOrCreate(
            executor: ExecutorProvider,
            application: Application,
            service: ApiService,
            key: String = Session.getCurrentUser(application).login
        ): DecisionRepository {
            if (instance == null) {
                instance = DecisionRepository(
                    executor,
                    AppDatabase.getDatabase(application).decisionStore(),
                    service,
                    key
                )
            }

            // Cannot fail, since the check above assigns instance under the same lock.
            return instance!!
        }
    }
}
