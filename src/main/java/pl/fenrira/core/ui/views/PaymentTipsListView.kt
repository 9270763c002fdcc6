/*
 * Shows tip amounts as a selectable flexbox list that wraps in rows, with free space spread
 * between the items. It gives the base list view its layout binding, its layout manager and a diff
 * callback that identifies tips by value.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.Type
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import pl.fenrira.core.models.PaymentTip
import app.resources.BindingVariables
import app.resources.LayoutIds

open class PaymentTipsListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsSelectableListView<PaymentTip>(context, attrs, defStyleAttr) {
    override val bindingType: Type<*> = Type<ViewDataBinding>(LayoutIds.item_tip_value, BindingVariables.item)
    /**
     * This getter is not final, so a subclass may return its own callback instead of the shared
     * one.
     */
    override val itemCallback: DiffUtil.ItemCallback<PaymentTip>
        get() = diffCallback

    override var layoutManager: RecyclerView.LayoutManager = FlexboxLayoutManager(context).apply {
        flexDirection = FlexDirection.ROW
        justifyContent = JustifyContent.SPACE_BETWEEN
    }

    /**
     * A tip is identified by its value alone. Two tips with the same value but different other
     * fields keep one row and are only rebound, because areContentsTheSame checks full equality.
     */
    private class PaymentTipsDiffCallback: DiffUtil.ItemCallback<PaymentTip>() {
        override fun areItemsTheSame(oldItem: PaymentTip, newItem: PaymentTip): Boolean = oldItem.value == newItem.value

        override fun areContentsTheSame(oldItem: PaymentTip, newItem: PaymentTip): Boolean = oldItem == newItem
    }

    companion object {
        /**
         * One stateless instance is shared by all views of this class.
         */
        private val diffCallback = PaymentTipsDiffCallback()
    }
}
