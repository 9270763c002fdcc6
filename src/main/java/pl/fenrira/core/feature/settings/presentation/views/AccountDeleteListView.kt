/*
 * Shows AccountDelete choices in a vertical list built on AbsSelectableListView, inflating
 * item_account_delete with each item bound to BR.item. Each bound row copies its root view's
 * selected flag onto its radio button. Once attached, the inner RecyclerView gets padding scaled
 * from dp. A shared DiffUtil callback matches list updates.
 */
package pl.fenrira.core.feature.settings.presentation.views

import app.account.AccountDelete
import android.content.Context
import android.util.AttributeSet
import androidx.core.view.get
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import app.databinding.RadioButtonBinding
import pl.fenrira.core.extensions.addPadding
import pl.fenrira.core.ui.views.AbsSelectableListView
import app.resources.LayoutIds
import kotlin.math.roundToInt

class AccountDeleteListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : AbsSelectableListView<AccountDelete>(context, attributeSet) {

    override var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)

    override val bindingType: Type<*> = Type<ViewDataBinding>(LayoutIds.item_account_delete, BR.item)

    /**
     * The cast needs the item layout to generate RadioButtonBinding, or it throws
     * ClassCastException. isSelected is read after the base call, so the radio shows whatever
     * selection state the base leaves on the root.
     */
    override fun onBindItem(binding: ViewDataBinding, position: Int, currentPosition: Int) {
        super.onBindItem(binding, position, currentPosition)

        (binding as RadioButtonBinding).let {
            it.radioButton.isChecked = it.root.isSelected
        }

    }

    /**
     * Child 0 must be the RecyclerView, or the get or the cast throws. At density 2.75, 4 × 2.75
     * rounds to 11 px.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 4dp converted to pixels for the inner list
        (this[0] as RecyclerView)
            .addPadding((resources.displayMetrics.density * 4).roundToInt())
    }

    override val itemCallback: DiffUtil.ItemCallback<AccountDelete> get() = diffCallback

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<AccountDelete>() {

            override fun areContentsTheSame(oldItem: AccountDelete, newItem: AccountDelete): Boolean =
                oldItem == newItem

            // Identity also uses full equality, so an entry with any changed field diffs as a
            // removal plus an insertion, not a content change.
            override fun areItemsTheSame(oldItem: AccountDelete, newItem: AccountDelete): Boolean =
                oldItem == newItem
        }
    }

}
