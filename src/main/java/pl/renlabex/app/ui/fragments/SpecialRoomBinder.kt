/*
 * On each bind of a special room row, resets the row width, then sets the stopwatch's time from
 * the bound room's datetime and starts it.
 */
package pl.renlabex.app.ui.fragments

import app.databinding.StopwatchBinding
import com.github.nitrico.lastadapter.Holder
import pl.fenrira.core.utils.RecyclerViewUtils

internal object SpecialRoomBinder : (Holder<*>) -> Unit {

    fun bind(holder: Holder<*>) {
        RecyclerViewUtils.resetWidthOnAttach(holder)

        // Throws ClassCastException for any other binding. If model or room is null, the stopwatch
        // gets a null time.
        val binder = holder.binding as StopwatchBinding


        binder.stopwatch.time = (
            binder.model?.room?.datetime
        )
        binder.stopwatch.start()
    }

    override fun invoke(p1: Holder<*>) {
        bind(p1)
    }
}
