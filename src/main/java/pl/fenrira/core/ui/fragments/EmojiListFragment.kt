/*
 * Shows one emoji category as a six-column grid and passes a tapped emoji to an outside listener.
 * newInstance stores the category index in the arguments. onCreate installs the provider with
 * EmojiManager. onViewCreated reads the index, fills EmojiListAdapter with that category's emojis
 * and attaches a RecyclerLongPressDetector. Each click on that detector looks up the adapter item
 * at the clicked position and hands it to listener.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.PaginatedAdapter
import app.resources.LayoutIds
import app.resources.ResourceIds
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiProvider
import pl.fenrira.core.ui.interfaces.ObjectConsumer
import pl.fenrira.core.ui.views.RecyclerLongPressDetector

class EmojiListFragment : Fragment() {

    /**
     * Used by onCreate, which installs it, and by onViewCreated, which reads its categories.
     */
    private val emojiProvider: EmojiProvider = o8.b_2()
    private val adapter by lazy { EmojiListAdapter() }
    private var clickListener: RecyclerLongPressDetector? = null
    /**
     * Set from outside; while it is null, taps on emojis are ignored.
     */
    var listener: EmojiSelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, not when the fragment is recreated from saved state.
        if (savedInstanceState == null) EmojiManager.install(emojiProvider)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_emojilist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ResourceIds.emojiList).apply {
            adapter = this@EmojiListFragment.adapter
            val emojis = emojiProvider.categories
            // The category index comes from ARG_CATEGORY and falls back to 0 when there are no
            // arguments; for example newInstance(2) shows categories[2], whose array is spread
            // into a list for the adapter.
            this@EmojiListFragment.adapter.replaceItems(listOf(*emojis[arguments?.getInt(ARG_CATEGORY) ?: 0].a()), true)
            clickListener = RecyclerLongPressDetector(this, object : RecyclerLongPressDetector.ItemLongPressListener {
                override fun onItemClick(view: View, position: Int) {
                    super.onItemClick(view, position)
                    listener?.apply {
                        // If getItem yields null for the position, nothing is passed to the
                        // listener.
                        this@EmojiListFragment.adapter.getItem(position)?.also { accept(it) }
                    }
                }
            })
            // The next line casts layoutManager to GridLayoutManager, so the layout must declare
            // one or the cast throws.
            this.addOnItemTouchListener(clickListener!!)
            (layoutManager as GridLayoutManager).spanCount = 6
        }
    }

    companion object {
        const val ARG_CATEGORY = "category"
        fun newInstance(category: Int) =
            EmojiListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CATEGORY, category)
                }
            }
    }

    interface EmojiSelectionListener : ObjectConsumer<n8.b_2>
    class EmojiListAdapter : PaginatedAdapter<n8.b_2>(null) {

        private var inflater: LayoutInflater? = null
        /**
         * Does nothing; onViewCreated hands over the whole category in one replaceItems call.
         */
        override fun onLoadMore() {
            // NIC
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // Cached here for onCreateViewHolder, which therefore relies on the adapter being
            // attached first; RecyclerView attaches it before asking for holders.
            inflater = LayoutInflater.from(recyclerView.context)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as EmojiViewHolder).bind(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return EmojiViewHolder(inflater!!.inflate(LayoutIds.item_emoji, parent, false))
        }

        class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(emoji: n8.b_2?) {
                // Each row's root view must be a TextView; a null item leaves the row's current
                // text as it is.
                emoji?.also { (itemView as TextView).text = it.c() }
            }
        }
    }
}
