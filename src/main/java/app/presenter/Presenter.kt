package app.presenter

import android.view.View

/** Runs a screen's single action, e.g. retry after an error. */
interface Presenter {
    fun onClick(view: View)
}
