package pl.fenrira.core.feature.payment.presentation

import app.recycler.ItemTypeBuilder
import pl.fenrira.core.utils.interfaces.MultiSelect

internal class BundleItemBuilder(private val selection: MultiSelect<Any?>) : kotlin.jvm.functions.Function1<ItemTypeBuilder, Unit> {
    override fun invoke(builder: ItemTypeBuilder) {
        // Each bound bundle row reflects whether it is currently selected.
        builder.onBind(
            SelectionBinder(selection)
        )
    }
}
