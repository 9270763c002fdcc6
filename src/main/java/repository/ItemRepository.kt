/*
 * Exposes suggestions as a flow that first emits a loading result, then relays every emission from
 * a SuggestionDataSource built from the DAO and the API.
 */
package repository

import app.database.dao.UserSuggestionDao
import app.feature.FeatureResult
import data.SuggestionDataSource
import domain.SuggestionRepository
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import app.billing.coroutines.BasePageSource
import pl.fenrira.core.utils.interfaces.ApiService

class ItemRepository(dao: UserSuggestionDao, api: ApiService) :
    SuggestionRepository {

    private val dataSource = SuggestionDataSource(dao, api)

    override fun getSuggestions() = flow {
        emit(FeatureResult.loading())
        // Only the first page is requested, with key 0 and 25 items.
        emitAll(dataSource.getResults2(
            BasePageSource.LoadParams(
                key = 0,
                loadSize = 25
            )
        ))
    }

}
