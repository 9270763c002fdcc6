package decisions

import app.feature.FeatureResult
import app.paging3.DecisionStream
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.models.UserDecisionData

/** The decision lists (pairs, yes and neutral, no) and their stored metadata. */
interface DecisionSource {
    fun getPairFlow(): DecisionStream<Int, UserDecisionData>

    fun getYesNeutralFlow(): DecisionStream<Int, UserDecisionData>

    fun getNoFlow(): DecisionStream<Int, UserDecisionData>

    fun getMetadata(): Flow<FeatureResult<MetadataDecisions>>
}
