/*
 * Holds a shared coroutine scope that runs on a background executor's dispatcher, plus a helper
 * that cancels the jobs of several live requests at once.
 */
package app.billing.coroutines

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

object BillingCoroutines {

    private val executorProvider = pl.fenrira.core.utils.ExecutorProvider()

    val supervisorJob = SupervisorJob()

    val scope = CoroutineScope(executorProvider.backgroundExecutor.asCoroutineDispatcher())

    @JvmStatic
    fun cancelRequests(vararg request: LiveRequest<*, *>,
        e: CancellationException? = null) {
        // Passes the same optional cause to each request in argument order; with no requests
        // nothing happens.
        request.forEach {
            it.cancelJob(e)
        }
    }
}
