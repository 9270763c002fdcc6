package app.ads

import android.view.View
import pl.fenrira.core.utils.interfaces.Disposable

/** Puts an ad into a list row's container view, by the row's position. */
interface AdViewInjector {
    fun bind(position: Int, view: View): AdBinding
}

/** The ad shown in one container: [refresh] loads a new one, disposing clears it. */
interface AdBinding : Disposable {
    fun refresh()
}
