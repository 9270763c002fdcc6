/*
 * A single-selection list view built on a RecyclerView, with its data and selection kept in a
 * ViewModel. setData writes a list into the ViewModel's state flow, and attachObserver collects
 * each non-empty list and submits it to the adapter. After each submit it waits for a pending
 * selection request. Clicks and requests both go through selectItem, and the tracker callback
 * posts the first selected key back to the ViewModel as selectedValue. On first attach the view
 * registers its item callbacks and type handler once, then posts layoutRunnable to animate and
 * attach the adapter.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import appbar.isSkeleton
import appbar.showSkeleton
import app.media.DiffAdapter
import pl.fenrira.core.R.anim as AnimRes
import app.resources.BindingVariables
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import pl.fenrira.core.extensions.awaitFirst
import pl.fenrira.core.models.ConsumableEvent
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.ui.interfaces.SelectionTracker
import pl.fenrira.core.utils.interfaces.KeyedItem

abstract class AbsSelectableListView<T : KeyedItem>
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MvvmFrameLayout<AbsSelectableListView.SelectableViewModel<T>>(context, attrs, defStyleAttr) {

    /**
     * The ViewModel is looked up from the view tree's store owner on first access, so it must not
     * be read before the view sits in such a hierarchy, or it throws IllegalStateException. It is
     * keyed by the class's simple name, so two instances of one subclass under the same owner
     * share data and selection.
     */
    @Suppress("UNCHECKED_CAST")
    override val viewModel by lazy {
        (findViewTreeViewModelStoreOwner()?.let { ViewModelProvider(it) }
                ?: throw IllegalStateException())
            .get(javaClass.simpleName, SelectableViewModel::class.java) as SelectableViewModel<T>
    }

    val selectedValue get() = viewModel.selectedValue

    protected lateinit var adapter: DiffAdapter

    /**
     * These guards let the callbacks and the handler be registered only on the first attach, even
     * if the view is attached again.
     */
    private var typeHandlerBound = false
    private var holderCallbacksBound = false

    abstract var layoutManager: RecyclerView.LayoutManager

    abstract val bindingType: Type<*>

    abstract val itemCallback: DiffUtil.ItemCallback<T>

    open val layoutAnimation = AnimRes.layout_cams_animation

    private val recyclerView = RecyclerView(context)
    /**
     * Once scrollToPosition sets this flag, later attaches no longer post layoutRunnable.
     */
    private var scrolledManually = false

    init {
        recyclerView.id = ViewCompat.generateViewId()
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The listener removes itself after the first attach, so the layout manager and the
        // default decoration are added only once.
        recyclerView.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(view: View) {
                recyclerView.layoutManager = layoutManager // attach only when view attached
                defaultItemDecoration?.let {
                    recyclerView.addItemDecoration(it)
                }
                view.removeOnAttachStateChangeListener(this)
            }

            override fun onViewDetachedFromWindow(view: View) {
                view.removeOnAttachStateChangeListener(this)
            }
        })

        // The RecyclerView is added as child 0, filling the frame, through the protected ViewGroup
        // call that does not request a layout.
        attachViewToParent(
            recyclerView,
            0,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        adapter = DiffAdapter(diffUtil = itemCallback)
    }

    /**
     * Lazy, so createItemDecoration is first called from the attach listener.
     */
    val defaultItemDecoration by lazy { createItemDecoration() }

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    protected open fun onBindItem(binding: ViewDataBinding, position: Int, currentPosition: Int) {
        // Selection is looked up by the item's key, not its position, so the same item stays
        // highlighted after a diffed update moves it. Both the view's selected state and the
        // binding variable are set, so layouts can use either one.
        adapter.applyOnTracker { selection ->
            val isSelected = selection.containsItemKey((adapter.items[position] as KeyedItem).key)
            binding.root.isSelected = isSelected
            binding.setVariable(BindingVariables.selected, isSelected)
        }
    }

    protected open fun onCreateItem(binding: ViewDataBinding, position: Int, currentPosition: Int) {
        // Item bindings share the view tree's lifecycle owner, so LiveData bound in item layouts
        // is observed with the host's lifecycle.
        binding.lifecycleOwner = findViewTreeLifecycleOwner()
    }

    protected open fun onClickItem(binding: ViewDataBinding, position: Int, currentPosition: Int) {
        val item = adapter.items[position] as KeyedItem
        selectItem(item, position)
    }

    protected open fun onRecycleItem(binding: ViewDataBinding, position: Int, currentPosition: Int) = Unit

    override fun onAttachedToWindow() {
        // The holder callbacks and the type handler are bound before layoutRunnable is posted, so
        // the adapter already knows its item type when it is attached.
        bindHolderCallbacks()
        bindTypeHandler()
        // After `scrollToPosition`, the attach-time animation is skipped. Note that the adapter is
        // attached to the RecyclerView only through `layoutRunnable`.
        if (!scrolledManually) {
            post(layoutRunnable)
        }
        super.onAttachedToWindow()
    }

    fun setData(list: List<T>) = viewModel.setData(list)

    fun clearSelection() {
        // The selectedValue update is posted, so observers see null a moment later, while the
        // tracker clears right away.
        viewModel.setSelected(null)
        adapter.applyOnTracker { selection ->
            selection.clearSelection(false)
        }
    }

    fun scrollToPosition(position: Int, onTop: Int) {
        scrolledManually = true
        recyclerView.showSkeleton(position, onTop)
    }

    /**
     * launchWhenStarted pauses collection below STARTED. suspendCoroutine holds the block until
     * the submit callback runs, so the key lookup below sees the list that was actually submitted.
     * Example: the list has keys 1, 2 and 3 and the request has key 3. indexOfFirst gives 2, and
     * item 2 is selected 100 ms later.
     */
    override fun attachObserver(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.isEmptyFlow.collectLatest {
                suspendCoroutine { cont ->
                    adapter.submit(it) {
                        if (recyclerView.isSkeleton) {
                            postDelayed(layoutRunnable, 666L)
                        }
                        cont.resume(Unit)
                    }
                }
                // This waits for a selection request. The handle is consumed, so one request
                // selects at most once. If the item is not in the list, nothing is selected.
                // A newer list ends the wait and is submitted in its place.
                viewModel.selectionEvent.awaitFirst()
                    ?.contentIfNotConsumed
                    ?.let { itemToSelect ->
                        it.indexOfFirst { item -> item.key == itemToSelect.key }.takeIf { pos -> pos >= 0 }
                            ?.let { position ->
                                postDelayed({ selectItem(itemToSelect, position) }, 100L)
                            }
                    }
            }
        }
    }

    private fun bindHolderCallbacks() {
        if (!holderCallbacksBound) {
            holderCallbacksBound = true
            bindingType
                .onCreate { onCreateItem(it.binding, it.adapterPosition, it.layoutPosition) }
                .onBind { onBindItem(it.binding, it.adapterPosition, it.layoutPosition) }
                .onRecycle { onRecycleItem(it.binding, it.adapterPosition, it.layoutPosition) }
                .onClick { onClickItem(it.binding, it.adapterPosition, it.layoutPosition) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindTypeHandler() {
        if (!typeHandlerBound) {
            typeHandlerBound = true
            // Only the first tracked key is reported, which matches selectItem keeping one item at
            // most.
            adapter
                .withSelectionTracker(SelectionTracker(recyclerView)) { tracker, _ ->
                    val first = tracker.keys.first() as T
                    viewModel.setSelected(first)
                }
                .lastAdapter()
                .handler(object : TypeHandler {
                    // Every item, at any position, maps to the single bindingType.
                    override fun getItemType(item: Any, position: Int): AbsType<*> = bindingType
                })
        }
    }

    private val layoutRunnable = Runnable {
        applyLayoutAnimation()
    }

    private fun applyLayoutAnimation() {
        // A value of 0 skips the animation, but the adapter is still attached.
        if (layoutAnimation != 0) {
            val controller = AnimationUtils.loadLayoutAnimation(context, layoutAnimation)
            recyclerView.layoutAnimation = controller
            recyclerView.scheduleLayoutAnimation()
        }
        adapter.attachTo(recyclerView)
    }

    private fun selectItem(item: KeyedItem, position: Int) {
        // Clearing before selecting keeps at most one item selected, whether the selection comes
        // from a click or a request.
        adapter.applyOnTracker { selection ->
            selection.clearSelection(false)
            selection.select(item, position)
        }
    }

    /**
     * The data is set at once, while the selection goes through postValue. The observer submits
     * the list first and then reads the pending request.
     */
    fun setDataAndSelect(list: List<T>, selectedItem: T) {
        viewModel.setData(list)
        viewModel.postSelection(selectedItem)
    }

    open class SelectableViewModel<T : KeyedItem> : ViewModel() {

        private val dataState = MutableStateFlow<List<T>>(listOf())
        /**
         * Despite its name, this flow emits only non-empty lists. An empty setData never reaches
         * the adapter, and the previous items stay shown. StateFlow also drops a list equal to the
         * current one.
         */
        val isEmptyFlow = dataState.filter { list -> list.isNotEmpty() }

        private val selectedData = MutableLiveData<T?>()
        val selectedValue: LiveData<T?> = selectedData

        private val selectionEventData = MutableLiveData<ConsumableHandle<T>?>()
        val selectionEvent: LiveData<ConsumableHandle<T>?> get() = selectionEventData

        fun setData(list: List<T>) {
            dataState.value = list
        }

        fun postSelection(selectedItem: T) {
            // Wrapping the item in a ConsumableEvent lets the observer take it only once, even if
            // the LiveData is read again.
            selectionEventData.postValue(ConsumableEvent(selectedItem))
        }

        /**
         * postValue lets this be called from any thread, and the value reaches observers later on
         * the main thread. If several posts come before it is delivered, only the last one
         * arrives.
         */
        fun setSelected(keyedItem: T?) = selectedData.postValue(keyedItem)
    }
}
