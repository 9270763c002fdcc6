/*
 * Hosts a two-page ViewPager2 with swiping turned off. Page 0 is a YesNoPrimaryFragment and page 1
 * a YesNoPairFragment, and the toolbar title follows the current page. The yesNoArgs and sectionId
 * arguments feed page 0; fetchNewData can also move the pager to page 1. While resumed, a bus text
 * event switches to page 1, and a back press on page 1 returns to page 0.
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
import pl.fenrira.core.events.navargs.YesNoArgs
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.BaseFragment

private val View.pager: ViewPager2? get() = findViewById(R.id.pager)
private val View.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
private val View.nav_close: View? get() = findViewById(R.id.nav_close)

class YesNoFragment : BaseFragment() {

    private var pairsFirst: Boolean = false
    private var sectionId: String? = null

    // openPairs is stored for page 0. fetchNewData only switches to page 1 if the pager already
    // exists; if this runs before the view is created, pager is null and the flag has no effect.
    override fun handleArguments(arguments: Bundle) {
        if (arguments.containsKey("yesNoArgs")) {
            arguments.getParcelable<YesNoArgs>("yesNoArgs")!!.let {
                pairsFirst = it.openPairs
                val pager = view?.pager
                if (it.fetchNewData && pager != null) {
                    pager.post { pager.setCurrentItem(1, false) }
                }
            }
        }
        // A missing key leaves sectionId null, and that null is passed on to page 0.
        sectionId = arguments.getString("sectionId", null)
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
        inflater.inflate(R.layout.fragment_yesno, container, false)

    // This switch is neither posted nor wrapped, and it uses setCurrentItem's default smooth
    // scroll.
    @Subscribe
    fun onCustomEvent(event: TextHolder) {
        if (event.text == "action=YesNo:Pairs")
            view?.pager?.setCurrentItem(1)
    }

    // Unhooks the pager from the toolbar title attached in onViewCreated.
    override fun onDestroyView() {
        super.onDestroyView()
        ToolbarPagerTitle.detach(view!!.pager!!)
    }

    override fun onPause() {
        super.onPause()
        EventBus2.getDefault().unregister(this)
    }

    // Registering here and unregistering in onPause limits onCustomEvent to the resumed state.
    override fun onResume() {
        super.onResume()
        EventBus2.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.pager!!.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            isUserInputEnabled = false
            adapter = PagerAdapter(this@YesNoFragment)
        }
        ToolbarPagerTitle.attach(view.toolbar!!, view.pager!!).titleProvider =
            object : ToolbarPagerTitle.TitleProvider {
                override fun getTitle(position: Int): String? = when (position) {
                    0 -> getString(R.string.yesno)
                    1 -> getString(R.string.yesno_pairs)
                    else -> null
                }
            }
        view.nav_close!!.setOnClickListener { goBack() }
    }

    private class PagerAdapter(private val fragment: YesNoFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        /**
         * Page 0 gets pairsFirst and sectionId as they stand when the adapter builds it. Any other
         * position throws, which cannot happen while the count is 2.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> YesNoPrimaryFragment.newInstance(fragment.pairsFirst, fragment.sectionId)
            1 -> YesNoPairFragment()
            else -> throw IllegalArgumentException("Page count must be <= 2")
        }
    }

    companion object {
    }
}
