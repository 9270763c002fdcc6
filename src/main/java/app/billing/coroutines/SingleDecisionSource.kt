/*
 * Loads one page of decisions of a single DecisionSymbol type, stamps each item with that type,
 * saves them in the DecisionStore and observes that type from the store.
 */
package app.billing.coroutines

import app.database.dao.DecisionStore
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.UsersDecisionsApiResponse
import pl.fenrira.core.utils.interfaces.ApiService

class SingleDecisionSource(
    private val dao: DecisionStore,
    private val service: ApiService,
    private val type: DecisionSymbol,
    private val lastloadedpage: Int = 0,
    private val pageSize : Int = 25,
    ) : LiveRequest<Api2Response<UsersDecisionsApiResponse.DecisionResult>, List<UserDecisionData>>() {

    /**
     * With lastloadedpage 0 and pageSize 25, fewer than 25 items counts as empty; isSameResult
     * applies the same threshold.
     */
    override suspend fun checkEmpty(value: List<UserDecisionData>?) = (value?.size ?: 0) < lastloadedpage + pageSize

    override suspend fun process(result: List<UserDecisionData>?) {
        // Null or empty results write nothing; each item's type is overwritten so parseBody's type
        // filter finds it.
        result?.takeIf { it.isNotEmpty() }?.run {
            onEach { it.type = type.type }
            dao.saveDecisions(*toTypedArray())
        }
    }

    override fun isSameResult(result: List<UserDecisionData>?): Boolean =
        result.isNullOrEmpty() || result.size < lastloadedpage + pageSize


    override fun createCall() = service.getDecisionsList(pageSize, lastloadedpage, type.type)

    /**
     * The row cap lastloadedpage+pageSize, e.g. 25+25 gives 50, covers the rows before this page
     * as well as the page itself.
     */
    override suspend fun parseBody() = dao.observeByKey(lastloadedpage+pageSize, type.type)

    override suspend fun transform(value: Api2Response<UsersDecisionsApiResponse.DecisionResult>) = value.result?.data

}
