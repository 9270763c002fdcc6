/*
 * Hosts a RecyclerView list under an app bar: on view creation it finds the list by id and an
 * AppBarLayout in the layout, then the base class drives the list, and each change in whether the
 * list can scroll up sets the app bar's selected state. Both views must be found before the base
 * setup runs, since that setup reads the list at once.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.LastAdapter
import com.google.android.material.appbar.AppBarLayout
import pl.renlabex.app.R
import pl.fenrira.core.utils.ViewFinder
import pl.fenrira.core.utils.autoClearedValue

open class AppBarListFragment<T : Any> : ListFragment2<T>() {

    private var _list: RecyclerView by autoClearedValue()
    private var _dependencyChild: View by autoClearedValue()

    /**
     * Both checks return false, so DiffUtil treats every item of a new list as removed and
     * re-added rather than matched to an old one.
     */
    override val diffCallback: DiffUtil.ItemCallback<in T> = NeverChangedDiffCallback()

    val appBarLayout get(): View = _dependencyChild

    private fun setAppBarSelected(isSelected: Boolean) {
        val appBarLayout = appBarLayout
        if (appBarLayout is AppBarLayout) appBarLayout.isSelected = isSelected
    }

    override fun onCanScrollUpChanged(canScrollUp: Boolean) {
        setAppBarSelected(canScrollUp)
    }

    override fun setupAdapter(adapter: LastAdapter) {

    }

    override fun getRecyclerView(): RecyclerView = _list

    /**
     * RecyclerView must have id `R.id.list` and the view must contain an [AppBarLayout].
     *
     * @param view The View returned by [onCreateView].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        _list = view.findViewById(R.id.list)
            ?: throw IllegalStateException("Cannot find view with `.id.list`")

        _dependencyChild = ViewFinder.findViewByKClass(view as ViewGroup, AppBarLayout::class)
            ?: throw IllegalStateException("Cannot find dependency child of AppBarLayout")

        // Runs last because ListFragment2.onViewCreated calls getRecyclerView(), which needs _list
        // to be set already.
        super.onViewCreated(view, savedInstanceState)
    }

    private class NeverChangedDiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = false
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = false
    }
}
