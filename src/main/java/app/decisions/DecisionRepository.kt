/*
 * Serves three decision streams and a metadata flow for DecisionSource. Each stream is a
 * DecisionsSyncUseCase built over the same database decision store and API service. They differ
 * only in the decision symbols passed: PAIR; YES and NEUTRAL; and NO twice. Metadata comes from
 * shared preferences and is read again whenever they change.
 */
package app.decisions

import android.app.Application
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.observePreferences
import pl.fenrira.core.models.UserDecisionData
import app.feature.FeatureResult
import decisions.sync.DecisionsSyncUseCase
import app.paging3.DecisionStream
import decisions.DecisionSource

class DecisionRepository(
    private val application: Application,
    private val database: AppDatabase,
    private val service: ApiService
) : DecisionSource {

    override fun getPairFlow(): DecisionStream<Int, UserDecisionData> = pairFlow

    override fun getYesNeutralFlow(): DecisionStream<Int, UserDecisionData> = yesNeutralFlow

    override fun getNoFlow(): DecisionStream<Int, UserDecisionData> = noFlow

    // Emits a loading state first, then the stored metadata each time it changes.
    override fun getMetadata() = flow {
        emit(FeatureResult.factory.loading())
        // The preferences file name is the metadata key with a trailing hyphen, and mode 0 is
        // private. On each change, the value is rebuilt through fromPrefs.
        val flow = application.getSharedPreferences("${MetadataDecisions.KEY_SHARED_PREFS}-", 0).observePreferences(
            MetadataDecisions(),
            null,
            listOf(),
        ) {
            MetadataDecisions.fromPrefs(application)
        }
        emitAll(flow {
            flow.collect {
                val status = FeatureResult.factory.successWithStatus(it)
                // successWithStatus can return null, and such values are skipped, so collectors
                // see only the loading state and non-null results.
                if (status != null) {
                    emit(status)
                }
            }
        })
    }

    /**
     * Built once at construction, so every call to getPairFlow returns this same instance.
     */
    private val pairFlow =
        DecisionsSyncUseCase(application, database.decisionStore(), service, DecisionSymbol.PAIR)

    private val yesNeutralFlow =
        DecisionsSyncUseCase(
            application, database.decisionStore(), service,
            DecisionSymbol.YES, DecisionSymbol.NEUTRAL,
        )

    private val noFlow =
        DecisionsSyncUseCase(
            application, database.decisionStore(), service,
            DecisionSymbol.NO, DecisionSymbol.NO,
        )

}
