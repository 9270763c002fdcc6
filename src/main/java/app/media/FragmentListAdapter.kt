/*
 * Feeds a ViewPager2 from an AsyncListDiffer. submitList diffs the new list, the differ notifies
 * this adapter, and each page's fragment comes from builderBlock, given the item and its position.
 * Page identity comes from the subclass's getStableId, which is used by both getItemId and
 * containsItem. While the lifecycle owner's handle is live, pause and resume of fragments in the
 * manager are reported to fragments that implement FullscreenCallback.
 */
package app.media

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.ui.interfaces.FullscreenCallback
import pl.fenrira.core.utils.interfaces.Disposable2
import java.util.concurrent.CancellationException

abstract class FragmentListAdapter(
    fm: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    itemCallback: DiffUtil.ItemCallback<Any>,
    private val builderBlock: (item: Any, position: Int) -> Fragment
) : FragmentStateAdapter(fm, lifecycleOwner.lifecycle) {
    companion object {
        private fun dispatchCommit(
            adapter: FragmentListAdapter,
            commitCallback: (Int, Int) -> Unit,
            previousItemCount: Int
        ) {
            commitCallback.invoke(previousItemCount, adapter.itemCount)
        }
    }

    private val differ = AsyncListDiffer(this, itemCallback)

    init {
        // The handle owns the registration, and disposing it unregisters the callbacks. Passing
        // false means only fragments held directly by fm are reported, not their child fragments.
        lifecycleOwner.disposableHandle {
            val visibility = VisibilityCallbacks()
            fm.registerFragmentLifecycleCallbacks(visibility, false)
            FragmentDisposable(fm, visibility)
        }
    }

    protected fun getItem(position: Int): Any = differ.currentList[position]

    fun submitList(values: List<Any>, commitCallback: (previousSize: Int, currentSize: Int) -> Unit) {
        // Read before submitting so the callback gets the old and new sizes; for example, 3 pages
        // followed by 5 gives (3, 5).
        val previousItemCount = itemCount
        differ.submitList(values) { dispatchCommit(this, commitCallback, previousItemCount) }
    }

    override fun getItemCount(): Int = differ.currentList.size

    protected abstract fun getStableId(item: Any): Long

    override fun getItemId(position: Int): Long {
        return getStableId(getItem(position))
    }

    /**
     * Must agree with getItemId so FragmentStateAdapter can tell which saved fragments still
     * belong to the list; the scan is linear in the list size.
     */
    override fun containsItem(itemId: Long): Boolean {
        return differ.currentList.any { getStableId(it) == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val item = getItem(position)
        return builderBlock.invoke(item, position)
    }

    private class VisibilityCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Paused reports false to FullscreenCallback fragments, and resumed reports true. Other fragments are
         * ignored.
         */
        override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
            (fragment as? FullscreenCallback)?.onFullscreenChanged(false)
        }

        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
            (fragment as? FullscreenCallback)?.onFullscreenChanged(true)
        }
    }

    private class FragmentDisposable(
        private val manager: FragmentManager,
        private val callback: VisibilityCallbacks
    ) : Disposable2 {
        override fun onDispose() {
            try {
                manager.unregisterFragmentLifecycleCallbacks(callback)
            } catch (e: Exception) {
                // Any other failure while unregistering is swallowed; cancellation still
                // propagates.
                if (e is CancellationException)
                    throw e
            }
        }
    }
}
