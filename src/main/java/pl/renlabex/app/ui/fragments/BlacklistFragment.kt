/*
 * Shows a two-page ViewPager2 that moves between the user's own blacklist and the "their" list,
 * with the toolbar title following the page, and routes page selection, refresh, block, unblock
 * and report calls to a BlacklistViewModel. onViewCreated first subscribes to the view model's
 * events, then builds the pager and toolbar, then installs one BlacklistActions object as both the
 * layout's actions binding and the presenter. Successful events become snackbars whose undo button
 * calls back into the view model, and error events go to ErrorHandler. Menu choices made inside
 * the child pages reach this fragment by walking up two parent fragments from the clicked view.
 */
package pl.renlabex.app.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import pl.renlabex.app.R
import pl.renlabex.app.databinding.FragmentBlacklistBinding
import pl.fenrira.core.presenter.BlacklistPresenter
import pl.fenrira.core.viewmodels.BlacklistViewModel
import pl.fenrira.core.device.ErrorHandler
import pl.fenrira.core.device.TextFormatter
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.UserBlacklist
import pl.fenrira.core.models.UserData
import pl.fenrira.core.ui.FloatingSnackbar
import pl.fenrira.core.ui.dialogs.SolnotixDialog
import pl.fenrira.core.ui.dialogs.MenuBottomSheetDialogFragment
import pl.fenrira.core.ui.helpers.DialogHelper
import pl.fenrira.core.ui.helpers.ToolbarMediator
import pl.fenrira.core.utils.ActivityHelper
import pl.fenrira.core.utils.EventBus
import pl.fenrira.core.utils.Resource
import pl.fenrira.core.utils.autoCleared
import pl.fenrira.core.utils.interfaces.BaseFragment
import pl.fenrira.core.utils.interfaces.ViewDisposable

class BlacklistFragment : BaseFragment() {

    private val viewModel by viewModels<BlacklistViewModel>()

    /**
     * Assigned in onCreateView and later read by onBackPressed, setupPager, setupToolbar and
     * BlacklistActions.onSwitchToTheirTab.
     */
    private var binding by autoCleared<FragmentBlacklistBinding>()

    /**
     * setupListeners sets this to the same BlacklistActions instance bound as the layout's
     * actions, and MenuItemClickListener calls onReportClick through it.
     */
    var presenter by autoCleared<BlacklistPresenter>()

    private var toolbarMediator by autoCleared<ToolbarMediator>()

    /**
     * Holds the callback from setupPager that forwards each selected position to
     * viewModel.setPage.
     */
    private var pagerCallback by autoCleared<ViewPager2.OnPageChangeCallback?>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBlacklistBinding.inflate(inflater, container, false).apply {
            // Binding to viewLifecycleOwner ties the layout's LiveData updates to the view's
            // lifetime rather than the fragment's.
            lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeEvents(viewModel)
        setupPager()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On page 1 this jumps back to page 0 and consumes the back press by returning true. On page 0
     * it returns false, so the back press is not consumed here.
     */
    override fun onBackPressed(): Boolean {
        return binding.pager.let {
            if(it.currentItem > 0) {
                it.currentItem = 0
                return true
            }

            return false
        }
    }

    private fun setupPager(): ViewPager2 {
        return binding.pager.apply {
            pagerCallback = object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel.setPage(position)
                }
            }.also {
                registerOnPageChangeCallback(it)
            }
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Swiping is turned off, so the page changes only through setCurrentItem, as in
            // onBackPressed and onSwitchToTheirTab.
            isUserInputEnabled = false
            adapter = BlacklistPagerAdapter(this@BlacklistFragment)
            // The toolbar is linked only after the adapter is in place, so the mediator gets a
            // pager that already has its pages.
            setupToolbar(this)
        }
    }

    private fun setupToolbar(pager: ViewPager2) {
        toolbarMediator = ToolbarMediator.create(binding.toolbar, pager).apply {
            setTitleProvider(object : ToolbarMediator.TitleProvider {
                // Only positions 0 and 1 have titles. Any other position yields null, which the
                // two-page adapter never produces.
                override fun getTitle(position: Int): String? {
                    when (position) {
                        0 -> return resources.getString(R.string.blacklist)
                        1 -> return resources.getString(R.string.blacklist_their)
                    }

                    return null
                }
            })
        }
    }

    private fun setupListeners() {
        // One object serves the layout's click handlers and the presenter. It keeps a nullable
        // fragment reference that onDispose clears.
        val listener = BlacklistActions(this)
        binding.actions = listener
        presenter = listener
    }

    /**
     * Null events are skipped. The observer is bound to viewLifecycleOwner, so it stops receiving
     * events once the view is destroyed.
     */
    private fun observeEvents(viewModel: BlacklistViewModel): Observer<Event?> {
        val observer = Observer<Event?> {
            it?.let { handleEvent(it) }
        }
        viewModel.events.observe(viewLifecycleOwner, observer)
        return observer
    }

    private fun handleEvent(event: Event) {
        // Errors are shown at once. Success runs in lifecycleScope once the fragment is started:
        // it hides the keyboard, waits, then picks a snackbar by event.type (1 block, 2 unblock, 3
        // report). Other types, and states that are neither Error nor Success, do nothing.
        when(val state = event.state) {
            is Resource.Error -> {
                ErrorHandler.showError(this, state.error)
            }
            is Resource.Success<*> -> {
                lifecycleScope.launchWhenStarted {
                    ActivityHelper.hideKeyboard(lifecycleActivity?.currentFocus)
                    // The 500 ms pause comes after the keyboard hide request, so the snackbar
                    // appears only after it.
                    delay(500L)
                    when(event.type) {
                        1 -> showBlockedSnackbar(state)
                        2 -> showUnblockedSnackbar(state)
                        3 -> showReportSnackbar(state)
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Like the other two snackbar helpers, this does nothing unless state.data is a UserBlacklist.
     * Undo passes that entry's id to the matching view-model undo call.
     */
    private fun showBlockedSnackbar(state: Resource.Success<*>) {
        (state.data as? UserBlacklist)?.let {
            val msg = resources.getString(R.string.blacklist_added_user, it.displayName)
            showUndoSnackbar(msg) { viewModel.undoBlock(it.id) }.show()
        }
    }

    private fun showUnblockedSnackbar(state: Resource.Success<*>) {
        (state.data as? UserBlacklist)?.let {
            val msg = resources.getString(R.string.blacklist_removed_user, it.displayName)
            showUndoSnackbar(msg) { viewModel.undoUnblock(it.id) }.show()
        }
    }

    private fun showReportSnackbar(state: Resource.Success<*>) {
        (state.data as? UserBlacklist)?.let {
            // Unlike the block and unblock messages, the report message does not include the
            // user's name.
            val msg = resources.getString(R.string.blacklist_report_abuse)
            showUndoSnackbar(msg) { viewModel.undoReport(it.id) }.show()
        }
    }

    /**
     * The snackbar is built here but not shown, so callers must call show(). It anchors to
     * bottom_navigation_container when the activity has one, otherwise to android.R.id.content,
     * and to null when no activity is attached.
     */
    private fun showUndoSnackbar(msg: String, action: () -> Unit): FloatingSnackbar {
        return FloatingSnackbar.make(
            requireActivity(),
            resources.getInteger(R.integer.FloatingSnackbarDurationShort)
        ).apply {
            setAnchorView(
                lifecycleActivity?.run {
                    findViewById<View>(R.id.bottom_navigation_container)
                        ?: findViewById<View>(android.R.id.content)
                }
            )
            setText(TextFormatter.format(msg))
            setAction(R.string.undo) { action() }
        }
    }

    /**
     * The menu is shown through the page fragment's childFragmentManager, so findFragment returns
     * the menu sheet. Two parentFragment hops, sheet to page to pager owner, must land on
     * BlacklistFragment. Any throwable, including a failed check, makes the handler return false.
     * Otherwise it returns true, even for item ids it does not match.
     */
    private class MenuItemClickListener(private val user: UserBlacklist) : MenuBottomSheetDialogFragment.OnMenuItemSelectedListener {

        override fun onMenuItemSelected(dialog: MenuBottomSheetDialogFragment, itemId: Int, view: View): Boolean = try {
            val fragment = view.findFragment<Fragment>().parentFragment?.parentFragment
            check(fragment is BlacklistFragment) { "Invalid parent fragment" }
            val viewModel = fragment.viewModel
            when(itemId) {
                R.id.menu_action_blacklist_block -> {
                    viewModel.blockUser(user)
                }
                R.id.menu_action_blacklist_unblock -> {
                    viewModel.unblockUser(user)
                }
                R.id.menu_action_report_profile -> {
                    // Reporting goes through the presenter so the user can type a reason first,
                    // rather than calling the view model directly.
                    fragment.presenter.onReportClick(view, user)
                }
            }
            true
        }
        catch (e: Throwable) {
            false
        }
    }

    /**
     * onBackClick, onRefresh, onReportClick and onSwitchToTheirTab go through requireFragment and
     * throw IllegalStateException after onDispose. onOptionsClick and onItemClick find fragments
     * from the view instead.
     */
    private class BlacklistActions(fragment: BlacklistFragment) : BlacklistPresenter, ViewDisposable, SwipeRefreshLayout.OnRefreshListener {

        var fragment: BlacklistFragment? = fragment

        private fun requireFragment(): BlacklistFragment = checkNotNull(fragment) { "Fragment already disposed" }

        override fun onBackClick(view: View) {
            requireFragment().onSupportBackPressed()
        }

        override fun onOptionsClick(view: View, userBlacklist: UserBlacklist) {
            val fragmentManager = view.findFragment<Fragment>().childFragmentManager
            // BlacklistMy entries and visible BlacklistTheir entries get the options menu, while
            // hidden BlacklistTheir entries get the hidden dialog. Because the when expression has
            // no else branch, UserBlacklist has only these two cases.
            val dialog: BottomSheetDialogFragment = when(userBlacklist) {
                is UserBlacklist.BlacklistMy -> {
                    createOptionsMenu(view.context, userBlacklist)
                }
                is UserBlacklist.BlacklistTheir -> {
                    when(userBlacklist.isHidden) {
                        true -> {
                            createHiddenDialog(userBlacklist)
                        }
                        else -> {
                            createOptionsMenu(view.context, userBlacklist)
                        }
                    }
                }
            }
            // The dialog goes into the child manager of the fragment that owns the clicked view,
            // which is the parent chain MenuItemClickListener walks.
            DialogHelper.show(fragmentManager, dialog)
        }

        override fun onItemClick(view: View, userBlacklist: UserBlacklist) {
            // Each entry opens its profile by posting a ProfileOpenEvent with its id and login,
            // except hidden BlacklistTheir entries, which show the hidden dialog instead.
            when(userBlacklist) {
                is UserBlacklist.BlacklistMy -> {
                    EventBus.instance().post(ProfileOpenEvent(user = userBlacklist.id, login = userBlacklist.login))
                }
                is UserBlacklist.BlacklistTheir -> {
                    when(userBlacklist.isHidden) {
                        true -> {
                            DialogHelper.show(view.findFragment<Fragment>().childFragmentManager, createHiddenDialog(userBlacklist))
                        }
                        else -> {
                            EventBus.instance().post(ProfileOpenEvent(user = userBlacklist.id, login = userBlacklist.login))
                        }
                    }
                }
            }
        }

        override fun onUserSelected(view: View, userData: UserData, list: List<UserData>?, index: Int) {
        }

        override fun onDispose() {
            fragment = null
        }

        override fun onRefresh() {
            requireFragment().viewModel.refresh()
        }

        /**
         * The reason is read from the EditText only when the positive button is pressed. Cancel
         * has no listener, so it only closes the dialog. requireFragment is called again inside
         * the click, so it throws if the actions were disposed while the dialog was open.
         */
        override fun onReportClick(view: View, userBlacklist: UserBlacklist) {
            val editText = EditText(view.context)
            AlertDialog.Builder(requireFragment().requireActivity())
                .setTitle(R.string.report_abuse)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.profile_menu_report_abuse, DialogInterface.OnClickListener { _, _ ->
                    requireFragment().viewModel.reportUser(userBlacklist, editText.text.toString())
                })
                .create()
                .show()
        }

        /**
         * The switch to page 1 is animated. With swiping off, this and onBackPressed are the only
         * moves between pages in this file.
         */
        override fun onSwitchToTheirTab(view: View) {
            requireFragment()
                .binding
                .pager
                .setCurrentItem(1, true)
        }

        private fun createOptionsMenu(context: Context, blacklist: UserBlacklist): MenuBottomSheetDialogFragment {
            val listener = BlacklistFragment.MenuItemClickListener(blacklist)
            // This is 2 dp in pixels, truncated by toInt: density 3.0 gives 6 px on every side,
            // and density 1.5 gives 3 px.
            val padding = (context.resources.displayMetrics.density * 2).toInt()
            val config = MenuBottomSheetDialogFragment.ViewConfig(insetPadding = Rect(padding, padding, padding, padding))
            // Each subtype gets its own menu resource, so the item ids that MenuItemClickListener
            // receives depend on the entry type.
            val menu = when(blacklist) {
                is UserBlacklist.BlacklistMy -> {
                    R.menu.blacklist_my_options_menu
                }
                is UserBlacklist.BlacklistTheir -> {
                    R.menu.blacklist_their_options_menu
                }
            }
            return MenuBottomSheetDialogFragment.newInstance(menu, config).apply {
                this.listener = listener
            }
        }

        private fun createHiddenDialog(blacklist: UserBlacklist): SolnotixDialog {
            // The hidden dialog shows only the entry's avatar96 image and a fixed title, with no
            // options.
            return SolnotixDialog.Builder(4106)
                .setAvatar(blacklist.avatar96)
                .setTitle(R.string.solnotix_title_blacklist)
                .build()
        }
    }

    private class BlacklistPagerAdapter(owner: Fragment) : FragmentStateAdapter(owner) {

        override fun getItemCount(): Int = 2

        /**
         * Position 0 is the own list and position 1 is the "their" list, matching the toolbar
         * titles. Any other position throws.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> BlacklistMyFragment()
            1 -> BlacklistTheirFragment()
            else -> throw IllegalArgumentException("Page count must be <= 2")
        }
    }
}
