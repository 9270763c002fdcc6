package presenters

import android.view.View

/** Runs the action of a button with a title. */
interface ActionPresenter {
    fun onActionClick(view: View)
}
