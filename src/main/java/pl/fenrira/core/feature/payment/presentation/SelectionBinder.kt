/*
 * Sets the row root's selected state from whether the bound product's id is in the selection. A
 * missing product checks contains(null).
 */
package pl.fenrira.core.feature.payment.presentation

import app.databinding.ProductBinding
import pl.fenrira.core.utils.interfaces.MultiSelect

internal class SelectionBinder(private val selection: MultiSelect<Any?>) : kotlin.jvm.functions.Function2<ProductBinding, Int, Unit> {
    override fun invoke(binding: ProductBinding, position: Int) =
        binding.root.run {
            isSelected = selection.contains(binding.product?.id)
        }
}
