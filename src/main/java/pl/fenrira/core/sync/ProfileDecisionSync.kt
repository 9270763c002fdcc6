/*
 * Writes a user's yes or no decision onto a profile through FeatureRepository, running the update
 * on the IO dispatcher as a keyed task and returning whether every task yielded true.
 */
package pl.fenrira.core.sync

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.value
import app.comments.FeatureRepository
import syncapi.DecisionApi

/**
 * DecisionApi implementation that places the decision on the profile only.
 */
class ProfileDecisionSync(
    private val profileRepo: FeatureRepository
) : DecisionApi {

    /**
     * Lets [block] register keyed tasks, waits for all of them and returns their results by key.
     */
    private suspend fun <K, V> CoroutineScope.awaitAll(
        block: MutableMap<K, Deferred<V>>.(CoroutineScope) -> Unit
    ): Map<K, V> {
        val tasks = HashMap<K, Deferred<V>>()
        tasks.block(this)
        // awaitAll throws on the first failed task, so once it returns every task has finished and
        // getCompleted only reads stored results.
        tasks.values.awaitAll()
        return tasks.mapValues { (_, task) ->
            try {
                task.getCompleted()
            } catch (e: Exception) {
                // Cancellation is rethrown as is; any other failure from getCompleted falls back
                // to await, which gives the task's own result or exception.
                if (e is CancellationException) throw e
                task.await()
            }
        }
    }

    override suspend fun applyDecision(userId: Int, profileId: String, symbol: DecisionSymbol): Boolean {
        val results = coroutineScope {
            awaitAll<String, Boolean> {
                put("profile", async(Dispatchers.IO) {
                    profileRepo.refreshProfileSync(profileId) { val profile = this
                        // Any value other than YES or NO returns from the refresh lambda without
                        // changing the profile, yet the task below still yields true.
                        val decisionValue = when (symbol.value) {
                            DecisionValue.YES -> "YES"
                            DecisionValue.NO  -> "NO"
                            else -> return@refreshProfileSync
                        }
                        profile.decisionMy = decisionValue
                        profile.subtypeMy = symbol.subtype
                    }
                    true
                })
            }
        }
        // With only the "profile" task registered, this is true whenever the refresh finishes
        // without throwing.
        return results.values.all { it == true }
    }
}
