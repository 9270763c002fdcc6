/*
 * Reads the bundle id from a view holder. It returns null when the holder is not an
 * ItemViewHolder, its item is not a LoginItem, or the id is null.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.recyclerview.widget.RecyclerView
import app.payment.model.LoginItem
import app.recycler.ItemViewHolder

internal object ViewHolderIdMapper : kotlin.jvm.functions.Function1<RecyclerView.ViewHolder, String?> {
    override fun invoke(vh: RecyclerView.ViewHolder): String? =
        ((vh as? ItemViewHolder)?.item as? LoginItem)?.id
}
