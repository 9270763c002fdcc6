/*
 * Switches the app bar's view between visible and invisible based on the current destination id.
 * The id can arrive as a menu selection callback or as a TreeNode pushed through LiveData, and
 * both paths apply the same rule.
 */
package pl.renlabex.app.ui

import android.view.View
import androidx.lifecycle.Observer
import app.appbar.BaseViewController
import pl.renlabex.app.R
import pl.fenrira.core.utils.interfaces.SelectionController
import pl.fenrira.core.utils.interfaces.TreeNode

internal class AppBarVisibilityObserver(private val appBar: BaseViewController) :
    SelectionController.SelectionCallback,
    Observer<TreeNode> {

    override fun onSelectionChanged(
        menu: SelectionController,
        selected: Boolean
    ) {
    }

    override fun onItemSelectionChanged(menu: SelectionController, id: Int, selected: Boolean) {
        appBar.view.visibility =
            when (id) {
                // INVISIBLE keeps the bar's layout space; any other id, unknown ones included,
                // makes the bar visible.
                R.id.destination_settings, R.id.destination_chat -> View.INVISIBLE
                else -> View.VISIBLE
            }
    }

    override fun onChanged(value: TreeNode) {
        appBar.view.visibility =
            when (value.id) {
                R.id.destination_settings, R.id.destination_chat -> View.INVISIBLE
                else -> View.VISIBLE
            }
    }
}
