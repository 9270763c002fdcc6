package domain

import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.UserSuggestionData

/** The suggested users shown in the feeds: a loading state first, then the results. */
interface SuggestionRepository {
    fun getSuggestions(): Flow<FeatureResult<List<UserSuggestionData>>>
}
