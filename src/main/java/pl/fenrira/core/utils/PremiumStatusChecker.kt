/*
 * Answers two suspending questions about premium for the given activity, using the session
 * repository and a status provider created once per instance. checkCondition returns false without
 * consulting the provider when the session user already has premium, otherwise it returns the
 * provider's answer. runAction reports whether the purchase ends in Success.
 */
package pl.fenrira.core.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import pl.fenrira.core.utils.interfaces.SessionRepository
import premium.PremiumStatusProvider

class PremiumStatusChecker(
    private val activity: FragmentActivity,
    private val client: SessionRepository
) : ConditionalSuspendAction(), Resolver {
    private val statusRepository = PremiumStatusProvider.create(activity)

    override suspend fun checkCondition(): Boolean {
        val sessionData = client.currentSession()
        if (sessionData.user.hasPremium()) return false
        val hasPremiumFlow = statusRepository.observeHasPremium(activity).asFlow().filterNotNull()
        // first suspends until the LiveData holds a non-null value.
        return hasPremiumFlow.first()
    }

    override suspend fun runAction(): Boolean {
        // Skip the intermediate states and check the first one after them
        val purchaseResultFlow = statusRepository.observePurchaseState(activity).asFlow()
            .dropWhile {
                it is PremiumStatusProvider.PurchaseState.Pending ||
                    it is PremiumStatusProvider.PurchaseState.Processing
            }
        return purchaseResultFlow.first() is PremiumStatusProvider.PurchaseState.Success
    }
}
