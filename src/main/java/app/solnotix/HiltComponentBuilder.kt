/*
 * Shows a bottom sheet that lists the viewers of a live room and opens a profile menu when a
 * viewer row is clicked. The view model supplies the filtered list, `observeViewers` hands it to
 * `updateViewers`, and `updateViewers` passes it to the diffing adapter. Each row binds
 * `UserActionHandler` as its click handler, and that handler turns the fragment's arguments into a
 * webcam chat target. The fragment lifecycle fixes the call order: `onCreateView` inflates the
 * binding, `onViewCreated` builds the recycler, and `onActivityCreated` starts observing and
 * creates the presenter.
 */
package app.solnotix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import app.factory.CamsViewModelFactory
import app.feature.CamsViewModel
import app.menu2.ChatTarget
import app.profile.menu.ChatActionTarget
import app.profile.menu.ProfileMenuLoader
import app.profile.menu.attachProfileMenuWithSelection
import com.github.nitrico.lastadapter.Type
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import pl.fenrira.core.BR
import pl.fenrira.core.R
import app.media.AsyncLastAdapter
import app.databinding.SearchFieldBinding
import app.databinding.UICamsViewBinding
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.extensions.runWithBottomSheetTransition
import pl.fenrira.core.models.AbsUserData
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.models.UICamsView
import cams.CamsViewHandler as LiveViewersPresenter
import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DisposableComponent
import ui.decoration.EdgeSpacingDecoration

class HiltComponentBuilder : HiltFragment() {

    lateinit var webcamMenu: ProfileMenuLoader

    /**
     * The factory gets the application plus the room id and login read from arguments. The view
     * model is created lazily, on first use in `observeViewers`.
     */
    private val viewModel by viewModels<CamsViewModel> { CamsViewModelFactory(requireApplicationOf(), roomId, login) }

    /**
     * These three values are assigned in `onCreateView`, `setupRecycler` and `setupPresenter` and
     * are read through `autoClearedValue` delegates.
     */
    private var binding by autoClearedValue<SearchFieldBinding>()
    private var adapter by autoClearedValue<AsyncLastAdapter>()
    private var presenter by autoClearedValue<LiveViewersPresenter>()

    /**
     * The argument keys here must match those written by `create`; the `!!` throws if the fragment
     * was built without them.
     */
    private val login get() = requireArguments().getString("userLogin")!!

    private val roomId get() = requireArguments().getInt("roomId")

    private val roomParameters get() = requireArguments().getParcelable<LiveRoomParameters>("roomParameters")!!

    /**
     * This runs after `onViewCreated`, so the binding and adapter already exist. A
     * `viewLifecycleOwner` observer receives values only once the view is started, so the
     * presenter is set before any list, and therefore any row holder, arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewers()
        setupPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate<SearchFieldBinding>(inflater, R.layout.dialog_viewers_live, container, false)!!
        // Lets LiveData expressions in the layout update while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    /**
     * Menu clicks go to the parent fragment; without a parent they are reported as not handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = parentFragment?.onOptionsItemSelected(item) ?: false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecycler()
        bindViewModel()
    }

    private fun observeViewers() {
        // A null list is ignored. Each non-null list is submitted inside the sheet's transition
        // helper rather than directly.
        viewModel.filteredCams.observe(viewLifecycleOwner) { items ->

            if (items == null)
                return@observe

            // The cast throws if the dialog is not a `BottomSheetDialog`.
            val bottomSheetDialog = (dialog as BottomSheetDialog)
            bottomSheetDialog.runWithBottomSheetTransition(Runnable {
                updateViewers(items)
            }, null)
        }
    }

    private fun bindViewModel() {
        // Exposes the view model to the layout as its `item` variable.
        binding.item = viewModel
    }

    /**
     * Row click handler that reaches the fragment through `requireValue()` from
     * `DisposableComponent`.
     */
    private class UserActionHandler(fragment: HiltComponentBuilder): DisposableComponent<HiltComponentBuilder>(fragment), LiveViewersPresenter {

        override fun onBlockClick(view: View, data: CamsViewData?) {
            if (data == null) throw IllegalArgumentException("UserData is required!")

            val webcamMenu = requireValue().webcamMenu

            val profileMenu = requireValue().attachProfileMenuWithSelection(webcamMenu,
                itemSelected = ChatActionTarget
            )

            val roomId = requireValue().roomId
            // A viewer without a login is sent as an empty string.
            val login = data.login ?: ""
            val roomParameters = requireValue().roomParameters
            // The tip value falls back to the room title when there are no tip settings or no
            // purpose. Tips count as disabled when there are no settings.
            val tipThreshold = roomParameters.tipsSettings?.purpose ?: roomParameters.title
            val tipsEnabled = roomParameters.tipsSettings?.enabled ?: false
            val isModerated = roomParameters.isMod
            val isSpecial = roomParameters.isSpecial

            profileMenu.dispatch(ChatTarget.WebcamTarget(roomId, login, tipThreshold, tipsEnabled, isModerated, isSpecial), null)
        }
    }

    private fun setupRecycler() {
        val recycler = binding.resultList

        // The callback is declared for `UICamsView` and cast so the adapter accepts it;
        // `UICamsView` is the only type mapped below.
        val diffAdapter = AsyncLastAdapter(itemCallback = viewerDiffCallback as DiffUtil.ItemCallback<Any>)
        // Each `UICamsView` uses `item_viewer_live` bound through `BR.camsView`. The presenter is
        // set once, when the holder is created, so it is read at that moment.
        diffAdapter.map3(
            UICamsView::class.java,
            Type<UICamsViewBinding>(R.layout.item_viewer_live, BR.camsView).onCreate { holder ->
                holder.binding.setViewModel(presenter)
            }
        )

        adapter = diffAdapter.into3(recycler!!)
        // 16 dp is converted to pixels; at density 2.0 that gives 32 px, passed with 0 as the
        // second value.
        recycler.addItemDecoration(
            EdgeSpacingDecoration(
                (recycler.resources.displayMetrics.density * 16).toInt(),
                0
            )
        )
    }

    private fun setupPresenter() {
        presenter = UserActionHandler(this)
    }

    private fun updateViewers(items: List<UICamsView>) {
        // The adapter diffs the new list against the old one using `viewerDiffCallback`.
        adapter.submitList(items)
    }

    /**
     * Hides the keyboard and opens the sheet fully expanded. With skipCollapsed set and a peek
     * height of 0, dragging down hides the sheet instead of collapsing it.
     */
    override fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        bottomSheetDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        bottomSheetDialog.behavior.apply {
            isFitToContents = true
            skipCollapsed = true
            isHideable = true
        }

        with (bottomSheetDialog.behavior) {
            peekHeight = 0
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    companion object {
        private val viewerDiffCallback = object : DiffUtil.ItemCallback<UICamsView>() {

            // Rows match by `stableId` and are rebound only when their `data` differs by `equals`.
            override fun areItemsTheSame(oldItem: UICamsView, newItem: UICamsView) = oldItem.stableId == newItem.stableId

            override fun areContentsTheSame(oldItem: UICamsView, newItem: UICamsView) = oldItem.data == newItem.data
        }

        /**
         * Builds the fragment with the arguments the getters above read, and also stores the user
         * privileges value.
         */
        fun create(roomId: Int, userLogin: String, roomParameters: LiveRoomParameters, userPrivileges: Int) = HiltComponentBuilder().apply {
            arguments = bundleOf("roomId" to roomId, "userLogin" to userLogin, "roomParameters" to roomParameters, "userPrivileges" to userPrivileges)
        }
    }
}
