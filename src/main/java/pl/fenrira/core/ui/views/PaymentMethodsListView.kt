/*
 * Shows payment methods as a selectable two-column grid. It supplies the base list view with the
 * item layout binding, a grid layout manager, spacing decoration and a diff callback. Rows are
 * matched by payment method type and redrawn only when the whole item differs.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.Type
import ui.decoration.GridItemDecoration
import pl.fenrira.core.models.PaymentMethod
import app.resources.BindingVariables
import app.resources.LayoutIds

open class PaymentMethodsListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsSelectableListView<PaymentMethod>(context, attrs, defStyleAttr) {
    override val bindingType: Type<*> = Type<ViewDataBinding>(LayoutIds.item_grid_payment_method, BindingVariables.item)
    final override val itemCallback: DiffUtil.ItemCallback<PaymentMethod>
        get() = diffCallback

    override var layoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, 2)
    /**
     * The 12 is scaled by screen density and truncated to pixels, so a density of 2.0 gives 24 px
     * and 2.625 gives 31 px.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemDecoration((12 * resources.displayMetrics.density).toInt(), 0, 92)
    }

    /**
     * Two entries with the same type count as the same row in the diff. Full equality then decides
     * whether that row is rebound.
     */
    private class PaymentMethodsDiffCallback: DiffUtil.ItemCallback<PaymentMethod>() {
        override fun areItemsTheSame(oldItem: PaymentMethod, newItem: PaymentMethod): Boolean = oldItem.type == newItem.type

        override fun areContentsTheSame(oldItem: PaymentMethod, newItem: PaymentMethod): Boolean = oldItem == newItem
    }

    companion object {
        /**
         * One stateless instance is shared by every view of this class.
         */
        private val diffCallback = PaymentMethodsDiffCallback()
    }
}
