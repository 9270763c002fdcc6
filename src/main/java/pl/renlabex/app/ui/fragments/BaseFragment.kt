package pl.renlabex.app.ui.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.utils.interfaces.Disposable2
import presenters.PhotoViewModel

/**
 * Base of the section list screens: the tiles' action handler (released with the view), the parent's
 * app bar shown selected while the list can scroll up.
 */
abstract class BaseFragment : pl.fenrira.core.utils.interfaces.BaseFragment() {

    private var actionHandler: PhotoViewModel? = null
    private var appBarList: RecyclerView? = null
    private var appBar: View? = null

    val presenter: PhotoViewModel
        get() = actionHandler ?: throw IllegalStateException("Action handler not set")

    fun setActionHandler(handler: PhotoViewModel) {
        (actionHandler as? Disposable2)?.onDispose()
        actionHandler = handler
    }

    fun attachAppBar(list: RecyclerView, appBar: View?) {
        appBarList = list
        this.appBar = appBar ?: return
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = updateAppBar()
        })
    }

    private fun updateAppBar() {
        val list = appBarList ?: return
        appBar?.isSelected = list.canScrollVertically(-1)
    }

    /** Called when a list update is applied: the app bar state follows the new content. */
    fun onContentLoaded() = updateAppBar()

    fun hideSoftInput() {
        val view = view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (actionHandler as? Disposable2)?.onDispose()
        actionHandler = null
        appBarList = null
        appBar = null
    }
}
