/*
 * Hosts a two-page ViewPager2 with swiping turned off. Page 0 is a ViewersPrimaryFragment and page
 * 1 a ViewersRegularFragment, and the toolbar title follows the current page. The viewersArgs
 * argument sets the flag handed to page 0 and whether to open on page 1. While resumed, it listens
 * on the event bus for a text event that switches to page 1. A back press on page 1 returns to
 * page 0 before the fragment is left.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.appbar.ToolbarPagerTitle
import app.values.TextHolder
import com.squareup.otto.Subscribe
import androidx.appcompat.widget.Toolbar
import pl.renlabex.app.R
import pl.fenrira.core.events.navargs.ViewersArgs
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.BaseFragment

/**
 * Each of these calls findViewById on every access, so it yields null when the inflated layout
 * lacks the id.
 */
private val View.pager: ViewPager2? get() = findViewById(R.id.pager)
private val View.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
private val View.nav_close: View? get() = findViewById(R.id.nav_close)

class ViewersFragment : BaseFragment() {

    
    // Read only when the adapter builds page 0, so a later change does not reach a page that
    // already exists.
    private var ownerMode: Boolean = false
    private var startOnRegulars: Boolean = false

    // Always targets page 1. Posting runs the switch on a later UI pass, after the adapter set in
    // onViewCreated is in place; the result is the post flag, or null when there is no view.
    private fun selectPage(smooth: Boolean = false) = view?.pager?.post { view?.pager?.setCurrentItem(1, smooth) }

    override fun handleArguments(arguments: Bundle) {
        if (arguments.containsKey("viewersArgs")) {
            arguments.getParcelable<ViewersArgs>("viewersArgs")!!.let {
                ownerMode = it.fetchNewData
                startOnRegulars = it.openRegulars
            }
        }
    }

    // On page 1 it moves to page 0 and returns true, so that back press only undoes the page
    // change. On page 0 it returns false.
    override fun isBackBlocked(): Boolean {
        if (view!!.pager!!.currentItem > 0) {
            view?.pager?.setCurrentItem(0)
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_viewers, container, false)

    // Delivered only while the fragment is registered on the bus, between onResume and onPause.
    // runCatching drops any exception thrown by the page switch.
    @Subscribe
    fun onCustomEvent(event: TextHolder) {
        if (event.text == "action=Viewers:Regular")
            runCatching { selectPage(true) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ToolbarPagerTitle.detach(view!!.pager!!)
    }

    override fun onPause() {
        super.onPause()
        EventBus2.getDefault().unregister(this)
    }

    // Registering here and unregistering in onPause limits event delivery to the resumed state.
    override fun onResume() {
        super.onResume()
        EventBus2.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.pager!!.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            isUserInputEnabled = false
            adapter = PagerAdapter(this@ViewersFragment)
            if (startOnRegulars) selectPage()
        }

        ToolbarPagerTitle.attach(view.toolbar!!, view.pager!!).titleProvider =
            object : ToolbarPagerTitle.TitleProvider {
                override fun getTitle(position: Int): String? = when (position) {
                    0 -> getString(R.string.viewers)
                    1 -> getString(R.string.regulars)
                    else -> null
                }
            }
        view.nav_close!!.setOnClickListener { goBack() }
    }

    private class PagerAdapter(private val fragment: ViewersFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        /**
         * The else branch is unreachable while getItemCount returns 2.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> ViewersPrimaryFragment.newInstance(fragment.ownerMode)
            1 -> ViewersRegularFragment()
            else -> throw IllegalArgumentException("Page count must be <= 2")
        }
    }

    companion object {
    }
}
