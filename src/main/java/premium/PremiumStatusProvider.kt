package premium

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Premium offer and purchase state shared by the app's screens. No store offer is known to the app
 * until billing reports one, so premium is reported as not available and no purchase as done.
 */
class PremiumStatusProvider private constructor() {
    sealed class PurchaseState {
        object Pending : PurchaseState()
        object Processing : PurchaseState()
        object Success : PurchaseState()
        object Failed : PurchaseState()
    }

    private val hasPremium = MutableLiveData(false)
    private val purchaseState = MutableLiveData<PurchaseState>(PurchaseState.Pending)

    fun observeHasPremium(context: Context): LiveData<Boolean> = hasPremium

    fun observePurchaseState(context: Context): LiveData<PurchaseState> = purchaseState

    companion object {
        private val instance by lazy { PremiumStatusProvider() }

        @JvmStatic
        fun create(context: Context): PremiumStatusProvider = instance
    }
}
