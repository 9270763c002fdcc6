package billing

import androidx.lifecycle.LiveData
import com.android.billingclient.api.Purchase
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * A screen's purchase flow at the store: [I] is what a purchase is made for, [P] the store's purchase. The state
 * tells the screen when the store is ready and how each purchase ends; the screen disposes of the flow with itself.
 */
abstract class BillingFlow<I, P> : Disposable2 {
    abstract val state: LiveData<State>

    /** Whether the store can take purchases. */
    abstract val isEnabled: Boolean

    /** Hands each purchase the store still holds, with what it was made for, to [listener]. */
    abstract fun setOnPurchaseListener(listener: (I, P) -> Boolean)

    abstract suspend fun launchBillingFlow(items: Array<I>)

    /** Ends a purchase that the server has taken, so that the store can sell it again. */
    abstract suspend fun finishPurchase(purchase: P)

    /** Each state is read once (getContentIfNotConsumed), so a screen made again does not act on it twice. */
    sealed class State : ConsumableHandle<State>() {
        override fun peekContent(): State = this

        sealed class Success : State() {
            class Ready : Success()
            class Purchased(val purchase: Purchase) : Success()
            class Completed : Success()
        }

        sealed class Failure : State() {
            class Cancelled : Failure()
            class ActivationFailed : Failure()
            class BillingError(val code: Int, val message: String?) : Failure()
        }
    }
}
