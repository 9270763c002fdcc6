/*
 * Presents several AbsSection objects as one RecyclerView list, mapping each adapter position to a
 * section and then to a header, footer, empty, loader, nested horizontal list or data row.
 * findSectionPosition finds the owning section by summing section item counts. resolveViewType
 * classifies the row and packs its kind together with the section index into one integer view
 * type. onCreateViewHolder and onBindViewHolder unpack that integer to route work to the section
 * or to its data adapter. Transaction batches data changes, runs them on the main thread after a
 * delay and issues one notifyDataSetChanged per pass, while a scroll listener registered during
 * attachment asks a LoadMoreListener for more data near the list end.
 */
package sections

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources.LayoutIds
import app.resources.ResourceIds
import pl.fenrira.core.extensions.inflateView

/**
 * viewPool is handed to every NestedListViewHolder created for horizontal sections, so their
 * nested lists recycle views from one shared pool.
 */
class SectionedRecyclerViewAdapter constructor(
  private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
  hasStableIds: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val sections: ArrayList<AbsSection> = ArrayList()
  /**
   * Maps a tag to the section's index in sections at the time it was added; clearSections empties
   * both together so the indexes stay in step.
   */
  private val sectionTags: HashMap<String, Int> = HashMap()
  private val scrollListener: LoadMoreScrollListener by lazy { LoadMoreScrollListener() }

  private var loadMoreListener: LoadMoreListener? = null
  private var transaction: Transaction? = null
  private var ready: Boolean = false

  init {
    setHasStableIds(hasStableIds)
    ready = true
  }

  /**
   * start is the sum of getItemCount over all preceding sections. With counts 3 and 4, position 5
   * gives start 3 in the second section.
   */
  private fun findSectionPosition(position: Int): SectionPosition? {
    var start = 0
    for (section in sections) {
      val count = section.getItemCount()
      if (position < start + count) {
        return SectionPosition(start, section)
      }
      start += count
    }
    return null
  }

  /**
   * A duplicate tag returns the section already registered and ignores the passed one. The section
   * is wired to this adapter before onAttached, and no notify call is made, so callers must
   * refresh the list themselves.
   */
  fun addSection(tag: String, section: AbsSection): AbsSection {
    if (sectionTags.containsKey(tag)) {
      return sections[sectionTags[tag]!!]
    }
    section.setSectionAdapter(this)
    sections.add(section)
    sectionTags[tag] = sections.indexOf(section)
    section.onAttached(this)
    return section
  }

  fun clearSections() {
    sectionTags.clear()
    sections.clear()
    // Clearing the transaction cancels any pending commit, so queued actions no longer reach the
    // removed sections.
    transaction?.clear()
  }

  operator fun get(tag: String): AbsSection? {
    val index = if (sectionTags.containsKey(tag)) sectionTags[tag] ?: -1 else -1
    return if (index in 0 until sections.size) sections[index] else null
  }

  fun getSection(tag: String): AbsSection? = get(tag)

  /**
   * Returns the section and its data item, or null for header, footer, empty, loader and
   * horizontal rows, which isOutOfBounds rejects through their negative ids. Example: section
   * start 3 with a header, position 5 gives item index 1.
   */
  fun getSectionItem(position: Int): Pair<AbsSection, Any?>? {
    val sectionPos = findSectionPosition(position) ?: return null
    if (sectionPos.isOutOfBounds(position)) return null
    val itemPos = sectionPos.toItemIndex(position)
    if (itemPos in 0 until sectionPos.section.dataCount) {
      return sectionPos.section to sectionPos.section.dataAdapter.getItem(itemPos)
    }
    return null
  }

  /**
   * Created lazily; Transaction.clear resets this field to null, so the next call after a clear or
   * a detach builds a fresh one.
   */
  fun getTransaction(): Transaction {
    if (transaction == null) transaction = Transaction(this)
    return transaction!!
  }

  override fun getItemViewType(position: Int): Int = resolveViewType(position)?.first ?: -1

  override fun getItemId(position: Int): Long {
    val sectionPos = findSectionPosition(position)
    if (sectionPos != null) {
      val sectionIndex = sections.indexOf(sectionPos.section)
      val sectionItemId = sectionPos.getSectionItemId(position)
      // Special rows get ids -2 to -6 in every section, so for sections after the first they are
      // shifted down by ten per section index: a footer (-3) in section 2 becomes -23. Data item
      // ids pass through unchanged.
      return if (sectionItemId < -1 && sectionIndex > 0) sectionItemId + -(sectionIndex * 10) else sectionItemId
    }
    return super.getItemId(position)
  }

  /**
   * Sections whose isVisible is false add nothing to the count.
   */
  override fun getItemCount(): Int = sections.fold(0) { acc, section ->
    acc + if (section.isVisible) section.getItemCount() else 0
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // viewType arrives in the encoding made by resolveViewType; for example 207 decodes to inner
    // type 7 in section 1.
    val (innerType, sectionIndex) = SectionPosition.decode(viewType)
    val section = sections[sectionIndex]
    if (innerType == -1) throw IllegalArgumentException("ViewType or Section not found!")
    return when (innerType) {
      SectionPosition.TYPE_HEADER -> {
        // Header, empty and footer factories are only called when the section's parameters declare
        // that view, and their results must then be non-null.
        if (!section.parameters.isHeaderProvided) throw Exception("Header View is not provided!")
        section.createHeaderViewHolder(parent)!!
      }
      SectionPosition.TYPE_EMPTY -> {
        if (!section.parameters.isEmptyProvided) throw Exception("Empty View is not provided!")
        section.createEmptyViewHolder(parent)!!
      }
      SectionPosition.TYPE_FOOTER -> {
        if (!section.parameters.isFooterProvided) throw Exception("Footer View is not provided!")
        section.createFooterViewHolder(parent)!!
      }
      SectionPosition.TYPE_LOADING -> {
        if (!section.parameters.isLoadingProvided) throw Exception("Loading View is not provided!")
        section.createLoaderViewHolder(parent)
      }
      SectionPosition.TYPE_INNER -> {
        // Sharing viewPool lets nested horizontal lists in different rows reuse each other's item
        // views.
        section.createItemViewHolder(parent)!!.also { holder ->
          (holder as? NestedListViewHolder)?.setViewPool(viewPool)
        }
      }
      else -> {
        // Undoes the shift applied to data adapter view types in resolveViewType.
        section.dataAdapter.onCreateViewHolder(parent, innerType - SectionPosition.DATA_TYPE_OFFSET)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Type and section are resolved again from the position rather than taken from the holder; a
    // position outside all sections binds nothing.
    val resolved = resolveViewType(position) ?: return
    val (innerType, sectionIndex) = SectionPosition.decode(resolved.first)
    val section = sections[sectionIndex]
    val sectionPos = resolved.second

    when (innerType) {
      SectionPosition.TYPE_HEADER -> section.bindHeaderViewHolder(holder)
      SectionPosition.TYPE_EMPTY -> section.bindEmptyViewHolder(holder)
      SectionPosition.TYPE_FOOTER -> section.bindFooterViewHolder(holder)
      SectionPosition.TYPE_LOADING -> section.bindLoaderViewHolder(holder)
      SectionPosition.TYPE_INNER -> section.bindItemViewHolder(holder)
      -1 -> {}
      else -> section.dataAdapter.onBindViewHolder(holder, sectionPos.toItemIndex(position))
    }
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    sections.forEach { it.onAttached(this) }
    scrollListener.setListener(loadMoreListener)
    recyclerView.addOnScrollListener(scrollListener)
  }

  /**
   * Detaching unregisters the scroll listener and clears the transaction, which cancels any commit
   * still waiting on its delay.
   */
  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    sections.forEach { it.onDetached(this) }
    scrollListener.setListener(null)
    recyclerView.removeOnScrollListener(scrollListener)
    transaction?.clear()
    transaction = null
  }

  /**
   * Null when no transaction exists; otherwise tells whether one is committing.
   */
  val isLoading2: Boolean?
    get() = transaction?.isCommitting

  /**
   * The listener is stored as well as applied, so onAttachedToRecyclerView can register it again
   * after a detach.
   */
  fun setLoadMoreListener(listener: LoadMoreListener?) {
    scrollListener.setListener(listener)
    loadMoreListener = listener
  }

  /**
   * Resolves the encoded view type and [SectionPosition] for a given adapter position.
   * Determines whether the position corresponds to a header, footer, loading, empty, or item view
   * within its section.
   *
   * @param position The adapter position to resolve
   * @return A Pair containing (encodedViewType, sectionPosition),
   *         or null if position doesn't map to any section
   */
  private fun resolveViewType(position: Int): Pair<Int, SectionPosition>? {
    val sectionPos = findSectionPosition(position) ?: return null
    // Order matters: header and footer take precedence over the empty state, and a horizontal
    // section collapses its data into a single TYPE_INNER row. Data adapter types are shifted by
    // DATA_TYPE_OFFSET (7), so type 0 becomes 7 and cannot collide with the reserved kinds 2 to 6.
    val innerType = when {
      sectionPos.isHeader(position) -> SectionPosition.TYPE_HEADER
      sectionPos.isFooter(position) -> SectionPosition.TYPE_FOOTER
      sectionPos.isEmpty() -> SectionPosition.TYPE_EMPTY
      sectionPos.isLoader(position) -> SectionPosition.TYPE_LOADING
      sectionPos.section.parameters.orientation == RecyclerView.HORIZONTAL -> SectionPosition.TYPE_INNER
      else -> sectionPos.section.dataAdapter.getItemViewType(sectionPos.toItemIndex(
        position
      )) + SectionPosition.DATA_TYPE_OFFSET
    }
    if (innerType == -1) return null
    val sectionIndex = sections.indexOf(sectionPos.section)
    // The section index is kept in the hundreds, so inner types must stay below 100 to decode
    // correctly; with the offset this leaves data adapter types 0 to 92.
    return SectionPosition.encode(innerType to sectionIndex) to sectionPos
  }

  /**
   * Metadata about a position within the adapter, including section start index and the section itself.
   *
   * @property startIndex The absolute position where this section begins in the adapter
   * @property section The [AbsSection] that owns this position
   */
  class SectionPosition constructor(
    private val startIndex: Int,
    val section: AbsSection
  ) {
    companion object {
      const val TYPE_HEADER: Int = 3
      const val TYPE_EMPTY: Int = 2
      const val TYPE_INNER: Int = 5
      const val TYPE_FOOTER: Int = 4
      const val TYPE_LOADING: Int = 6
      const val DATA_TYPE_OFFSET: Int = TYPE_LOADING + 1

      private const val MULTIPLIER = 100

      /**
       * Example: a header (3) in section 0 encodes to 103; data type 0 in section 2 encodes to (2
       * + 1) * 100 + 7 = 307.
       */
      fun encode(viewTypeAndSectionIndex: Pair<Int, Int>): Int =
        (viewTypeAndSectionIndex.second + 1) * MULTIPLIER + viewTypeAndSectionIndex.first

      /**
       * Reverses encode: 307 % 100 gives 7, and (307 - 7) / 100 - 1 gives section 2.
       */
      fun decode(encoded: Int): Pair<Int, Int> {
        val viewType = encoded % MULTIPLIER
        val sectionIndex = (encoded - viewType) / MULTIPLIER - 1
        return viewType to sectionIndex
      }
    }

    fun toLocalPosition(position: Int): Int = position - startIndex
    /**
     * Subtracts the header row so the first data row maps to item 0; with start 10 and a header,
     * position 12 is item 1.
     */
    fun toItemIndex(position: Int): Int =
      toLocalPosition(position) - (if (section.isHeaderProvided) 1 else 0)

    /**
     * Special rows are tested in the same order as in resolveViewType, and getItemId and
     * isOutOfBounds rely on each of their ids being below -1.
     */
    fun getSectionItemId(position: Int): Long = when {
      isHeader(position) -> -2L
      isFooter(position) -> -3L
      isEmpty() -> -4L
      isLoader(position) -> -5L
      section.parameters.orientation == RecyclerView.HORIZONTAL -> -6L
      else -> section.dataAdapter.getItemId(toItemIndex(position))
    }

    /**
     * Checks if this section is currently showing an empty state
     */
    fun isEmpty(): Boolean = section.isEmptyViewVisible

    /**
     * True for negative positions, for positions more than dataCount past the section start, and
     * for any special row.
     */
    fun isOutOfBounds(position: Int): Boolean =
      position < 0 || position > startIndex + section.dataCount || getSectionItemId(position) < -1

    fun isFooter(position: Int): Boolean =
      toLocalPosition(position) == section.getItemCount() - 1 && section.isFooterProvided

    fun isHeader(position: Int): Boolean =
      toLocalPosition(position) == 0 && section.isHeaderProvided

    /**
     * With a footer the loader sits just before it. With getItemCount() = 6 the loader is local 4 and
     * the footer local 5.
     */
    fun isLoader(position: Int): Boolean = isLoaderVisible() && if (section.isFooterProvided) {
      toLocalPosition(position) == section.getItemCount() - 2
    } else {
      toLocalPosition(position) == section.getItemCount() - 1
    }

    fun isLoaderVisible(): Boolean = section.isLoaderVisible()
  }

  /**
   * Handles the transaction queueing and committing logic with a delay.
   */
  class Transaction constructor(
    adapter: SectionedRecyclerViewAdapter
  ) {
    /**
     * Nullable so clear can drop the link; a commit that then finds it null runs no actions.
     */
    private var adapter: SectionedRecyclerViewAdapter? = adapter

    /**
     * clear uses this job to cancel every launched commit; as a SupervisorJob, one failing commit
     * does not cancel the others.
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)

    private val pendingActions: ArrayList<Runnable> = ArrayList()
    /**
     * Actions queued while a commit is running land here, so pendingActions is not changed while
     * it runs; the running pass moves them over afterwards.
     */
    private val deferredActions: ArrayList<Runnable> = ArrayList()

    private var committing: Boolean = false
    private var delayMs: Long = 100

    val isCommitting: Boolean
      get() = committing

    private fun getActionQueue(): ArrayList<Runnable> =
      if (committing) deferredActions else pendingActions

    private fun getDataAdapter(section: AbsSection): AbsSection.ItemAdapter {
      return section.dataAdapter
    }

    /**
     * Queues replacing a section's data, followed by [addCallback].
     * @param section Target section
     * @param items Whole data set to set
     * @param addCallback Callback to run on the adapter when committing
     */
    fun addSection(section: AbsSection, items: List<Any>?, addCallback: () -> Unit): Transaction {
      // The data replacement and its callback run together, in queue order, when a commit pass
      // reaches them.
      getActionQueue().add(Runnable {
        getDataAdapter(section).setItems(items)
        addCallback.invoke()
      })
      return this
    }

    /**
     * Queues a callback to be executed together with the other queued operations.
     * @param callback Operation to run on the adapter
     */
    fun addCallback(callback: () -> Unit): Transaction {
      getActionQueue().add(Runnable {
        callback.invoke()
      })
      return this
    }

    /**
     * Runs the queued operations on the main thread after a [delayMs] delay and notifies the adapter.
     * Operations queued meanwhile are committed in a follow-up pass; afterwards [commitCallback] is invoked.
     */
    fun commit(commitCallback: () -> Unit) {
      // The delay runs on the IO dispatcher, and the actions then run on the main thread because
      // they change adapter data and notify the view.
      scope.launch {
        committing = true
        delay(delayMs)
        withContext(Dispatchers.Main) {
          val adapter = adapter ?: return@withContext
          if (pendingActions.isNotEmpty()) {
            pendingActions.forEach { it.run() }
            pendingActions.clear()
            // One full refresh covers every action in the pass.
            adapter.notifyDataSetChanged()
          }

          if (deferredActions.isNotEmpty()) {
            pendingActions.addAll(deferredActions)
            deferredActions.clear()
            // Starts another delayed pass with the same callback, so commitCallback runs once,
            // after the final pass that finds deferredActions empty.
            commit(commitCallback)
          } else {
            committing = false
            commitCallback()
          }
        }
      }
    }

    fun clear() {
      // Once its job is cancelled, this transaction runs no further commits, so it also unhooks
      // itself from the adapter and getTransaction will make a new one.
      job.cancel()
      committing = false
      pendingActions.clear()
      deferredActions.clear()
      adapter?.transaction = null
      adapter = null
    }
  }

  /**
   * Scroll listener that triggers load more events when the end of the list is near.
   */
  private inner class LoadMoreScrollListener(private val enabled: Boolean = true, private val threshold: Int = 5) : RecyclerView.OnScrollListener() {
    private var listener: LoadMoreListener? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // Only downward scrolls count, and nothing fires while the listener reports that it is
      // loading, so repeated scroll events do not request more during a load.
      if (!enabled
          || listener == null
          || listener!!.isLoading()
          || dy <= 0) {
        return
      }
      val layoutManager = recyclerView.layoutManager
      when (layoutManager) {
        is StaggeredGridLayoutManager -> {
          val childCount = layoutManager.childCount
          val itemCount = layoutManager.itemCount
          // Uses the first span's first visible position. With 10 children on screen, first
          // visible 40 and 50 items, 10 + 40 >= 50 fires the request.
          val firstVisible = layoutManager.findFirstVisibleItemPositions(null).let {
            if (it != null && it.isNotEmpty()) it[0] else 0
          }
          if (childCount + firstVisible >= itemCount) {
            // The last section is always the one asked to load more.
            listener!!.onLoadMore(this@SectionedRecyclerViewAdapter.sections.last())
          }
        }
        is LinearLayoutManager -> {
          // GridLayoutManager is a LinearLayoutManager, so grids take this branch. With 50 items
          // and threshold 5, it fires once position 44 is completely visible.
          if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.itemCount - 1 - threshold) {
            listener!!.onLoadMore(this@SectionedRecyclerViewAdapter.sections.last())
          }
        }
      }
    }

    fun setListener(listener: LoadMoreListener?) {
      this.listener = listener
    }
  }

  /**
   * Callback interface for triggering load more actions.
   */
  interface LoadMoreListener {
    fun onLoadMore(section: AbsSection)
    fun isLoading(): Boolean
  }

  /**
   * Makes each holder span the whole row: full span in a staggered grid, match-parent width
   * otherwise.
   */
  abstract class SectionViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private var attached: Boolean = false

    private val attachListener: View.OnAttachStateChangeListener =
      object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
          // The listener removes itself on the first attach or detach, so the layout change is
          // applied at most once per holder.
          v.removeOnAttachStateChangeListener(this)
          if (v.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            (v.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
          } else if (v.layoutParams != null) v.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
          attached = true
        }

        override fun onViewDetachedFromWindow(v: View) = v.removeOnAttachStateChangeListener(this)
      }

    init {
      itemView.addOnAttachStateChangeListener(attachListener)
    }
  }

  /**
   * ViewHolder that contains a nested RecyclerView for horizontal scrolling lists.
   * Automatically saves and restores the layout manager state on detach/attach.
   */
  class NestedListViewHolder(parent: ViewGroup) : SectionViewHolder(
    parent.inflateView(LayoutIds.section_nested_horizontal_list, false)
  ) {

    /**
     * Holds the nested layout manager state from a detach from the window until the next attach,
     * and is cleared after it is restored.
     */
    private var savedState: Parcelable? = null

    /**
     * Returns the nested RecyclerView for external configuration
     */
    val recyclerView: RecyclerView
      get() = nestedList

    /**
     * Captured from the parent at creation so the item can extend past the parent's horizontal
     * padding through negative margins.
     */
    private val paddingLeft: Int = parent.paddingLeft
    private val paddingRight: Int = parent.paddingRight

    private val scrollStateSaver = object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
        recyclerView.layoutManager?.onRestoreInstanceState(savedState)
        savedState = null
      }

      override fun onViewDetachedFromWindow(v: View) {
        savedState = recyclerView.layoutManager?.onSaveInstanceState()
      }
    }

    /**
     * Must stay declared above the init block that reads it, since Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val nestedList = itemView.findViewById<RecyclerView>(ResourceIds.rv_nested_list)!!

    init {
      itemView.addOnAttachStateChangeListener(scrollStateSaver)
      nestedList.setHasFixedSize(true)

      (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // Negative margins equal to the parent's padding let the nested list reach both edges;
        // this is skipped when the inflated view has no margin layout params.
        it.leftMargin = -paddingLeft
        it.rightMargin = -paddingRight
        itemView.layoutParams = it
      }
    }

    /**
     * Sets adapter and automatically assigns horizontal LinearLayoutManager
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
      nestedList.run {
        isNestedScrollingEnabled = false
        this.adapter = adapter
        if (adapter != null) {
          // A new manager is created on each call, which drops any previous scroll state.
          layoutManager = LinearLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false
          )
        } else {
          this.layoutManager = null
        }
      }
    }

    /**
     * Sets shared view pool for efficient ViewHolder recycling
     */
    fun setViewPool(viewPool: RecyclerView.RecycledViewPool?) =
      nestedList.setRecycledViewPool(viewPool ?: RecyclerView.RecycledViewPool())
  }

  companion object
}
