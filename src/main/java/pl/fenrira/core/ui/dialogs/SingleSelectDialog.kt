/*
 * A bottom-sheet dialog that lists parcelable items and hands the one the user taps to a
 * caller-supplied onSelect callback. newInstance puts the title and items in arguments and keeps
 * the callbacks in fields. onViewCreated adds the decoration, attaches click and bind handlers to
 * bindingType, then builds the adapter with a selection tracker. A tap replaces the tracker's
 * selection, the tracker listener posts the first selected key into selectedKey, and its observer
 * calls onSelect, closing the dialog with OK only when that returns true. Cancelling sets
 * CANCELED, which is the only result that lets onDismiss run onDismissAction.
 */
package pl.fenrira.core.ui.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources.Dimens
import app.resources.LayoutIds
import app.databinding.DialogListBinding as DialogSingleSelectBinding
import app.media.AsyncLastAdapter
import app.solnotix.BaseDialogFragment
import com.github.nitrico.lastadapter.Type
import com.google.android.material.bottomsheet.BottomSheetDialog
import pl.fenrira.core.models.DialogResult
import pl.fenrira.core.ui.interfaces.RecyclerViewSelectionManager
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.ParcelableKeyItem

open class SingleSelectDialog : BaseDialogFragment() {

    companion object {

        /**
         * The item callback may be null, in which case equality diffing is used; the decoration
         * may also be null and is then skipped.
         */
        fun newInstance(
            title: String?,
            items: List<Parcelable>,
            onSelect: (Parcelable) -> Boolean,
            itemClass: Class<*>,
            bindingType: Type<*>,
            itemCallback: DiffUtil.ItemCallback<Parcelable>?,
            itemDecoration: RecyclerView.ItemDecoration?
        ): SingleSelectDialog = SingleSelectDialog().apply {
            // Title and items go into arguments so they survive recreation; the callbacks, item
            // class, binding type and decoration below are plain fields and are not restored, so a
            // recreated dialog closes in onViewCreated.
            arguments = bundleOf("title" to title, "items" to ArrayList(items))
            this.onSelect = onSelect
            this.itemClass = itemClass
            this.bindingType = bindingType
            this.itemCallback = orDefaultItemCallback(itemCallback)
            this.itemDecoration = itemDecoration
        }
    }

    // Selection key wrapping a single list item
    private class ItemKey(obj: Parcelable) : ParcelableKeyItem(obj) {
        override val key get() = obj
    }

    /**
     * Both checks use equals, so an item counts as the same and unchanged exactly when it equals
     * the old one.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<Parcelable>() {
        override fun areItemsTheSame(oldItem: Parcelable, newItem: Parcelable) = oldItem == newItem

        override fun areContentsTheSame(oldItem: Parcelable, newItem: Parcelable) = oldItem == newItem
    }

    private var binding: DialogSingleSelectBinding by autoClearedValue()

    private var adapter: AsyncLastAdapter by autoClearedValue()

    /**
     * Whether this is initialized is how onViewCreated tells a dialog built by newInstance from
     * one created without it.
     */
    private lateinit var onSelect: (Parcelable) -> Boolean

    private lateinit var itemClass: Class<*>

    private lateinit var bindingType: Type<*>

    private lateinit var itemCallback: DiffUtil.ItemCallback<Parcelable>

    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Stays UNKNOWN until a cancel sets CANCELED or an accepted selection sets OK; onDismiss reads
     * it.
     */
    var result = DialogResult.UNKNOWN

    var onDismissAction: (() -> Unit)? = null

    /**
     * Holds the key of the first selected item; postValue delivers it to the observer later, on
     * the main thread.
     */
    private val selectedKey = MutableLiveData<Parcelable?>()

    override fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        super.configureBottomSheet(bottomSheetDialog)
        bottomSheetDialog.behavior.apply {
            // The collapsed height comes from a dimension resource, and isHideable lets the sheet
            // be dragged down to close.
            peekHeight = resources.getDimensionPixelSize(Dimens.ChatMaxHeight)
            isHideable = true
        }
    }

    /**
     * The !! throws if the "items" argument is missing; newInstance always sets it.
     */
    fun getItems() = requireArguments().getParcelableArrayList<Parcelable>("items")!!

    fun getTitle() = requireArguments().getString("title")

    override fun onCancel(dialog: DialogInterface) {
        // Set before super so that onDismiss, which runs after the cancel, sees CANCELED.
        result = DialogResult.CANCELED
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater,
                                          LayoutIds.dialog_single_select, container,
                                          false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Dismissals after an accepted selection, or through any other path, leave result
        // unchanged from OK or UNKNOWN, so the action is skipped.
        if (result == DialogResult.CANCELED) onDismissAction?.invoke()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early, dismissing without state checks, when the callbacks were never set.
        if (!::onSelect.isInitialized) return dismissAllowingStateLoss()
        // Gives the layout access to the fragment, for example to getTitle.
        binding.setDialog(this)
        isCancelable = true

        addDecorationIfSet()
        // Handlers are attached to bindingType before setupRecycler maps that type into the
        // adapter.
        bindItemActions()
        setupRecycler()

        selectedKey.observe(viewLifecycleOwner) {
            when {
                it != null -> {
                    // If onSelect returns false, the dialog stays open and the tapped item stays
                    // selected.
                    if (onSelect(it)) {
                        result = DialogResult.OK
                        dismissAllowingStateLoss()
                    }
                }

            }
        }
    }

    // Falls back to equality-based diffing when no callback is given
    private fun orDefaultItemCallback(callback: DiffUtil.ItemCallback<Parcelable>?): DiffUtil.ItemCallback<Parcelable> =
        callback ?: ItemDiffCallback()

    private fun setupRecycler() {
        val list = binding.list
        // The tracker listener reports only the first selected key, which is enough because taps
        // keep at most one. map3 pairs itemClass with bindingType, and into3 attaches the adapter
        // to the list.
        val lastAdapter = AsyncLastAdapter(itemCallback = itemCallback as DiffUtil.ItemCallback<Any>)
            .withSelectionTracker(RecyclerViewSelectionManager<ItemKey>(list)) { tracker, _ ->
                selectedKey.postValue(tracker.keys.firstOrNull()?.key)
            }
            .map3(itemClass, bindingType)
            .into3(list)
        // Shows the items from arguments, diffed with itemCallback.
        lastAdapter.submitList(getItems())
        adapter = lastAdapter
    }

    private fun bindItemActions() = bindingType
        .onClick {
            // Looks up the tapped item by its adapter position in the adapter's current list and
            // wraps it in a key.
            adapter.applyOnTracker<ItemKey> {
                // Clearing first keeps selection single.
                clearSelection()
                select(ItemKey(adapter.currentList2[it.adapterPosition] as Parcelable), it.adapterPosition)
            }
        }.onBind {
            adapter.applyOnTracker<ItemKey> {
                // Marks the row root as selected, so selector backgrounds follow the tracker's
                // state each time a row is bound.
                it.binding.root.isSelected =
                    isKeySelected(ItemKey(adapter.currentList2[it.adapterPosition] as Parcelable))
            }
        }

    private fun addDecorationIfSet() = with(binding.list) {
        // Runs once per view creation, so the decoration is added only once to each new list.
        itemDecoration?.let { addItemDecoration(it) }
    }
}
