/*
 * Binder for header rows: each bind passes the holder to RecyclerViewUtils.resetWidthOnAttach, and
 * invoke forwards to bind.
 */
package pl.renlabex.app.ui.fragments

import com.github.nitrico.lastadapter.Holder
import pl.fenrira.core.utils.RecyclerViewUtils

internal object TextHolderBinder : (Holder<*>) -> Unit {
    fun bind(holder: Holder<*>) {
        RecyclerViewUtils.resetWidthOnAttach(holder)
    }

    override fun invoke(p1: Holder<*>) {
        bind(p1)
    }
}
