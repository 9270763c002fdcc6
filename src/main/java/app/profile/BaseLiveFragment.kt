/*
 * Hosts a live stream and chat screen. It places a content fragment supplied by a subclass into a
 * container, routes profile menu actions to the view model or to event-bus posts, and reacts to
 * the view model's LiveData streams. A successful room event of type 1 dismisses any open
 * SolnoTixDialogFragment, then waits until the fragment is resumed and posts a runnable on the
 * main-thread handler, which commits the content fragment. The NodeService binding follows the
 * start/stop lifecycle: a rebind is scheduled after resume, and onStop unbinds. The live-mode
 * flag, which subclasses supply, decides whether open events stop streaming and whether the
 * fragment reports itself as pinned.
 */
package app.profile

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.databinding.ViewDataBinding
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.appbar.TipJar as BadgePreviewController
import app.appbar.findDialog
import app.appbar.showOnce
import pl.fenrira.core.ui.dialogs.SolnoTixDialog as SolnoTixDialogFragment
import app.solnotix.GiftDialogFragment
import app.solnotix.HiltComponentBuilder
import app.solnotix.ReportDialogFragment
import app.feature.WebcamRoomViewModel
import app.menu2.MenuItem2
import app.profile.menu.ProfileMenu
import app.profile.menu.ProfileMenuLoader
import app.resources.ResourceIds
import app.resources.StringRes
import app.stream.StreamCloseHandler
import kotlinx.coroutines.launch
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.extensions.rebindServiceAfterDelay
import pl.fenrira.core.extensions.showChildFragmentAwait
import pl.fenrira.core.extensions.unbindServiceFrom
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.LiveActivity
import pl.fenrira.core.ui.interfaces.FeatureFilter
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.DisposableComponent
import pl.fenrira.core.utils.interfaces.BindableFragment
import pl.fenrira.core.utils.interfaces.Toggleable

/**
 * Base Fragment for displaying stream & chat.
 */
abstract class BaseLiveFragment<B : ViewDataBinding, VM : WebcamRoomViewModel>(layoutId: Int) :
    BindableFragment<VM, B>(layoutId), Toggleable, FeatureFilter {
    /**
     * Created on first use and bound to the main looper. scheduleCommit and onDestroyView share
     * it, so removeCallbacks can cancel a commit that was posted but has not run yet.
     */
    protected val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * A single instance is kept so the runnable removed in onDestroyView is the same one that
     * scheduleCommit posted.
     */
    private val commitRunnable = Runnable { commitFragment() }

    lateinit var appEventsTracker: EventTracker

    companion object {

    }

    /**
     * Forwards close requests of views to the host [LiveActivity].
     */
    protected abstract class ActivityBridge<F : BaseLiveFragment<*, *>>(fragment: F) :
        DisposableComponent<F>(fragment), StreamCloseHandler {
        /**
         * This is resolved through requireValue on every access rather than stored.
         */
        protected val fragment: F get() = requireValue()

        protected val liveActivity: LiveActivity
            get() {
                // If the host is not a LiveActivity, the safe cast yields null and error throws
                // IllegalStateException.
                return requireValue().requireActivity() as? LiveActivity
                    ?: error("Host activity isn't ${LiveActivity::class}")
            }

        override fun onCloseStream(view: View, isAllowed: Boolean, closeLiveId: Boolean) {
            // Streaming stops unless the close is allowed while in live mode. For example,
            // isAllowed=false always stops it, passing closeLiveId through.
            when {
                isAllowed && requireValue().isLiveMode() -> {

                }

                else -> {
                    liveActivity.stopStreaming(closeLiveId)
                }
            }
        }
    }

    /**
     * Replaces the content of [getContainerId] with [createContentFragment].
     */
    private fun commitFragment() {
        // Any exception thrown while building or committing the transaction is reported; no
        // content fragment is placed and onFragmentCommitted is not called.
        runCatching {
            // replace swaps out any fragment already in the container. runOnCommit fires only
            // after the transaction executes, and a commit after state is saved throws, which
            // runCatching captures.
            childFragmentManager
                .beginTransaction()
                .replace(getContainerId(), createContentFragment())
                .runOnCommit { onFragmentCommitted() }
                .commit()
        }.onFailure { ErrorReporter.report(it) }
    }

    /**
     * Create fragment that's contained in [getContainerId].
     */
    protected abstract fun createContentFragment(): LiveChatFragment<*>

    /**
     * Subclass must return the id of the [android.view.ViewGroup] where live stream/chat content fragment is placed
     * for commit.
     */
    protected abstract fun getContainerId(): Int

    /**
     * Called when [commitFragment] commits the changes to [getContainerId].
     */
    protected open fun onFragmentCommitted() {

    }

    /**
     * Posts [event] on the event bus; outside live mode streaming is stopped.
     *
     * @return true if in live mode
     */
    fun handleOpenEvent(event: Any): Boolean {
        // The event is posted before the mode check, so subscribers receive it whether or not the
        // fragment is in live mode.
        EventBus2.getDefault().post(event)
        if (!isLiveMode()) {
            // If the host is not a LiveActivity, or the fragment is detached, stopStreaming is
            // skipped, but false is still returned.
            val liveActivity = activity as? LiveActivity
            liveActivity?.stopStreaming(false)
            return false
        }
        return true
    }

    /**
     * Returns true for every listed id and false otherwise. Each cast throws ClassCastException if
     * the item's class does not match its id.
     */
    override fun accept(item: MenuItem2): Boolean {
        when (item.id) {
            ResourceIds.menu_action_goto_star -> {
                item as ProfileMenu.GiveStar
                // The live-mode result is ignored here, so the event is posted either way.
                handleOpenEvent(SolnoTixOpenEvent(item.userId, item.userLogin))
            }

            ResourceIds.menu_action_report_profile -> {
                reportProfile()
            }

            ResourceIds.menu_action_favorite -> {
                item as ProfileMenuLoader.AddFavorite
                viewModel.addToFavourites(StaticProfilData(item.userId, "null"))
            }

            ResourceIds.menu_action_send_gift -> {
                item as ProfileMenu.GiveGift
                childFragmentManager.showOnce(
                    GiftDialogFragment.newInstance(StaticProfilData(item.userId,
                        item.userLogin)),
                    false
                )
            }

            ResourceIds.menu_action_mute -> {
                item as ProfileMenuLoader.Mute
                viewModel.blockStream(item.userId)
            }

            ResourceIds.menu_action_kick -> {
                item as ProfileMenuLoader.Kick
                viewModel.kickUser(item.userId)
            }

            ResourceIds.menu_action_block -> {
                item as ProfileMenu.ProfileAction.Block
                viewModel.blockUser(item.userId)
            }

            ResourceIds.action_global_profile -> {
                item as ProfileMenu.ProfileAction.ProfileLauncher
                // Only in live mode is the HiltComponentBuilder dialog dismissed; outside it,
                // handleOpenEvent has already stopped streaming.
                if (handleOpenEvent(ProfileOpenEvent(item.userLogin))) {
                    childFragmentManager.findDialog(HiltComponentBuilder::class.java)
                        ?.dismissAllowingStateLoss()
                }
            }

            else -> return false
        }
        return true
    }

    /** Sends the gift chosen in this room's [GiftDialogFragment], which posts it as a [PwTalkOpenEvent]. */
    fun sendGift(event: PwTalkOpenEvent) = viewModel.startGift(event.userId, event.login, event.chatTotal)

    override fun onDestroyView() {
        // Drops a pending commit so no transaction runs after the view is torn down.
        handler.removeCallbacks(commitRunnable)
        super.onDestroyView()
    }

    private fun reportProfile() {
        // The view lifecycle scope cancels the wait if the view is destroyed before the dialog
        // answers.
        viewLifecycleOwner.lifecycleScope.launch {
            val reportDialog = ReportDialogFragment.newInstanceWithKeys(
                "request_report",
                "result_report"
            )
            // Suspends until a result bundle arrives for the request key given to the dialog.
            val result = this@BaseLiveFragment.showChildFragmentAwait(reportDialog, "request_report")
            // Without a reason string nothing is reported, and the dialog is dismissed only when a
            // reason is present.
            result.getString("result_report")?.let { reason ->
                reportDialog.dismiss()
                viewModel.reportProfile(reason)
            } ?: return@launch
        }
    }

    protected abstract fun getListAdapter(): BadgePreviewController

    /**
     * Delegates to the open observeViewModel, so subclasses can add observers while keeping these
     * by calling super.
     */
    override fun bindViewModel(viewModel: VM) = observeViewModel(viewModel)

    open fun observeViewModel(viewModel: VM) {
        viewModel.roomEvents.observe(viewLifecycleOwner, ::handleEvent)
        viewModel.infoMessages.observe(
            viewLifecycleOwner
        ) { event ->
            handleEvent(event)
            // Prefers event.message and falls back to the error throwable's message. For example,
            // an Error state with no event message but an exception message shows that exception
            // text; if both are null, no toast appears.
            val message =
                event.message ?: (event.state as? UiState.Error)?.throwable?.message
            if (message != null) {
                // Throws IllegalArgumentException when the fragment has no context.
                requireNotNull(context) { "Context is required!" }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }

        viewModel.pendingTips.observe(viewLifecycleOwner) {
            // Null or empty tip lists are ignored.
            if (!it.isNullOrEmpty()) {
                for (tip in it) {
                    // Each tip is set to state 3 before the adapter shows it, then to state 1 in
                    // the callback once it is shown.
                    viewModel.updateTip(liveTip = tip, state = 3)
                    getListAdapter().showTip(tip) { shownTip ->
                        viewModel.updateTip(liveTip = shownTip, state = 1)
                    }
                }
            }
        }
    }

    private fun handleEvent(it: Event) {
        when (it.type) {
            1 -> {
                // Type 1 events in any state other than Success are ignored.
                if (it.state is UiState.Success) {
                    childFragmentManager.findDialog(SolnoTixDialogFragment::class.java)
                        ?.dismissAllowingStateLoss()
                    scheduleCommit()
                }
            }

            6 -> {
                // A message is extracted only from a Success state carrying String data; otherwise
                // null is passed and the dialog appears with no message. Other event types are
                // ignored.
                val message = (it.state as? UiState.Success)?.data as? String
                showModeratorMessage(message)
            }
        }
    }

    /**
     * Suspends until the fragment is resumed, then posts the runnable, so the commit runs on a
     * later main-loop pass rather than inside the observer callback.
     */
    private fun scheduleCommit() = lifecycleScope.launchWhenResumed {
        handler.post(commitRunnable)
    }

    abstract fun isLiveMode(): Boolean

    protected open fun showModeratorMessage(moderatorMessage: String?) {
        // The dialog cannot be cancelled, so only the positive button closes it.
        AlertDialog.Builder(requireActivity()).setCancelable(false)
            .setTitle(StringRes.moderator_message)
            .setMessage(moderatorMessage)
            .setPositiveButton(StringRes.ok) { dialog: DialogInterface, i: Int ->
                dismissDialog(
                    dialog,
                    i
                )
            }
            .show()
    }

    private fun dismissDialog(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    override fun onStart() {
        val connection = viewModel.serviceConnection
        // The rebind waits until the fragment is resumed; the connection object is read once,
        // before launching.
        lifecycleScope.launchWhenResumed {
            rebindServiceAfterDelay(
                this@BaseLiveFragment,
                NodeService::class.java, connection, 1
            )
        }
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Unbinds after super.onStop, using the same view-model connection that onStart rebinds.
        unbindServiceFrom(viewModel.serviceConnection)
    }

    /**
     * Pinned state mirrors live mode.
     */
    override fun isPinned() = isLiveMode()
}
