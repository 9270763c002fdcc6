package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import pl.fenrira.core.ui.views.TipBadgeView.TipAmount

class TipViewModel : ViewModel() {

    /**
     * Only tips of 2, 5, 10, 20 and 50 map to badges. Any other value, including null, throws once
     * an amount is emitted, so set tipLive before avatarUrlLive.
     */
    private class TipBadgeFactory(private val tip : Int?) : Function1<String, TipAmount> {

        override fun invoke(p1: String) : TipAmount =
                when (tip) {
                    2 -> TipAmount.Level2(p1)
                    5 -> TipAmount.Level5(p1)
                    10 -> TipAmount.Level10(p1)
                    20 -> TipAmount.Level20(p1)
                    50 -> TipAmount.Level50(p1)
                    else -> throw IllegalArgumentException("Tip value = $tip not supported")
                }

    }

    val avatarUrlLive = MutableLiveData<String>()

    val tipLive = MutableLiveData<Int?>()

    val badgeLive = tipLive.switchMap { tip ->
        avatarUrlLive.map(TipBadgeFactory(tip))
    }
}
