/*
 * Hosts a navigation menu whose layout is loaded through a binding delegate into an empty
 * FrameLayout, so navigation listeners registered before the NavigationView exists are held in a
 * pending list and attached after the binding loads. Once the binding is ready, the fragment gives
 * it the activity-scoped session view model and a profile-click dispatcher, styles the selected
 * item, and stores each selected item id in a parcelable view state that survives recreation.
 * Selection requests go straight to the NavigationView and report false while it is absent.
 * Destroying the view disposes the dispatcher and drops every pending and attached listener.
 */
package pl.renlabex.app.ui.fragments

import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.StateSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import app.binding.ProfileBaseBinding
import app.feature.SessionViewModel
import pl.renlabex.app.R
import pl.renlabex.app.ui.viewstates.MenuViewState
import pl.fenrira.core.extensions.launchOnLifecycle
import pl.fenrira.core.extensions.openUri
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.views.GradientColors
import pl.fenrira.core.ui.views.NavigationView
import pl.fenrira.core.ui.views.PaddedDrawable
import pl.fenrira.core.utils.BindingHost
import pl.fenrira.core.utils.TransitionViewBindingDelegate
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.CallbackDispatcher
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.SelectionController

@Keep
class MenuFragment : Fragment(), Disposable2, SelectionController {

    companion object {
        /**
         * Bundle key under which viewState is written in onSaveInstanceState and read back in
         * onCreate.
         */
        private const val KEY_VIEW_STATE = "viewState"
    }

    /**
     * Scoped to the activity, so fragments of the same activity that use activityViewModels share
     * this instance.
     */
    private val viewModel: SessionViewModel by activityViewModels()

    private val viewBinding: BindingHost by TransitionViewBindingDelegate(this, R.layout.menu_fragment, null)

    /**
     * Runs on the main looper; clearAllCallbacks empties its queue so nothing posted here runs
     * after the view is torn down.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds navigation listeners registered while the NavigationView was missing. checkCallbacks
     * sets entries to null rather than removing them. The initial capacity is 4.
     */
    private val callbacks: ArrayList<Any?> by lazy { ArrayList<Any?>(4) }

    /**
     * Handed to the binding as its click callbacks and disposed in onDispose.
     */
    private var clickDispatcher: ProfileClickDispatcher by autoClearedValue(ProfileClickDispatcher())

    /**
     * Set in onCreate before any view exists, replaced on every item selection and saved with the
     * instance state.
     */
    lateinit var viewState: MenuViewState

    /*
     * Private
     */

    private fun bindViewModelObservers(binding: ProfileBaseBinding, viewModel: SessionViewModel) {
        binding.setViewModel(viewModel)
    }

    /**
     * Attaches listeners queued while the view was missing. Each slot is set to null before it is
     * registered, so it cannot be attached twice on a later pass. Slots are kept rather than
     * removed, which keeps the indices valid during the loop. Null slots and other types fall
     * through the when.
     */
    private fun checkCallbacks() {
        for ((index, item) in callbacks.withIndex()) {
            when (item) {
                is NavigationView.OnNavigationItemSelectedListener -> {
                    callbacks[index] = null
                    registerOnNavigationItemSelectedCallback(item)
                }
                is NavigationView.OnNavigationItemReselectedListener -> {
                    callbacks[index] = null
                    registerOnNavigationItemReselectedCallback(item)
                }
            }
        }
    }

    /**
     * Clears the pending list, the listeners on the NavigationView and anything queued on the
     * handler; with no view, the NavigationView step is skipped.
     */
    private fun clearAllCallbacks() {
        callbacks.clear()
        view?.findViewById<NavigationView>(R.id.menu_navigation)
            ?.clearCallbacks()
        handler.removeCallbacksAndMessages(null)
    }

    private fun setupClickEvents(binding: ProfileBaseBinding) {
        binding.setCallbacks(clickDispatcher)
    }

    /**
     * A StateListDrawable uses the first state that matches. The selected state must come before
     * WILD_CARD, because WILD_CARD matches every state. Selected items get a two-colour gradient
     * inside PaddedDrawable with 12 and 32, and all other states get no background.
     */
    private fun setupSelectIndicator() {
        view?.findViewById<NavigationView>(R.id.menu_navigation)?.also { navigationView ->
            val drawable = StateListDrawable()
            drawable.addState(
                intArrayOf(
                    android.R.attr.state_selected
                ), PaddedDrawable(
                    GradientColors(
                        intArrayOf(
                            ContextCompat.getColor(navigationView.context, R.color.appbar_shade_2),
                            ContextCompat.getColor(navigationView.context, R.color.appbar_shade_1)
                        )
                    ), 12, 32
                )
            )
            drawable.addState(StateSet.WILD_CARD, null)
            navigationView.itemBackground = drawable
        }
    }

    /**
     * Returns true only when the NavigationView exists and its menu holds itemId. For an id that
     * is not in the menu, the selection is left unchanged and the method returns false.
     */
    private fun updateSelectionInternal(itemId: Int): Boolean {
        val view = view?.findViewById<NavigationView>(R.id.menu_navigation) ?: return false
        val menu = view.menu ?: return false
        return if (null != menu.findItem(itemId)) {
            view.selectedItemId = itemId
            true
        } else {
            false
        }
    }

    /**
     * Returns true only when the fragment has a view and that view is attached to a window; before
     * onCreateView or after detaching it returns false.
     */
    override fun isShown(): Boolean
        {
            val view = view
            return (view != null && ViewCompat.isAttachedToWindow(view))
        }

    /*
     * Disposable2
     */

    override fun onDispose() {
        // Disposes the dispatcher first, then clears the listener lists and the handler queue.
        clickDispatcher.onDispose()
        clearAllCallbacks()
    }

    /*
     * SelectionController
     */

    override fun registerCallback(callback: SelectionController.SelectionCallback) {
        // no-op
    }

    /**
     * Selection callbacks, show and hide are accepted and ignored; only updateSelection and
     * clearSelection act on the view.
     */
    override fun unregisterCallback(victim: SelectionController.SelectionCallback) {
        // no-op
    }

    override fun show() {
        // no-op
    }

    override fun hide() {
        // no-op
    }

    override fun updateSelection(itemId: Int): Boolean {
        return updateSelectionInternal(itemId)
    }

    /**
     * Uses -1 as the no-selection id, and assigns it only when an item is currently selected.
     */
    override fun clearSelection() {
        view?.findViewById<NavigationView>(R.id.menu_navigation)?.also { view ->
            if (view.selectedItemId != -1) {
                view.selectedItemId = -1
            }
        }
    }

    /*
     * Overrides Fragment
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation there is no bundle, so a default MenuViewState is used; on recreation
        // the saved state is restored.
        viewState = savedInstanceState
            ?.getParcelable(KEY_VIEW_STATE) ?: MenuViewState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The menu layout is not inflated here. The binding delegate attaches to this empty
        // FrameLayout, and the real content appears when loadSuspend completes in onViewCreated.
        val mainView = FrameLayout(inflater.context)
        viewBinding.attachToView(mainView)
        return mainView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // runCatching swallows failures during disposal so they cannot interrupt view teardown.
        runCatching { onDispose() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_VIEW_STATE, viewState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returns false when the fragment has no host activity. Otherwise it returns the result of
        // openUri for a profile URI built from user.login.
        registerOnProfileClickCallback(object : ProfileClickCallback {
            override fun onProfileClicked(user: User): Boolean {
                return activity?.let { hostActivity ->
                    hostActivity.openUri(Uri.parse("app://photos.example/profil/${user.login}"))
                } ?: false
            }
        })

        // Runs once the lifecycle reaches CREATED. The cast assumes the loaded binding is a
        // ProfileBaseBinding; any other type throws ClassCastException. The binding must be loaded
        // before the lookups in setupSelectIndicator and the registrations below can find the
        // NavigationView.
        launchOnLifecycle(Lifecycle.State.CREATED) {
            val binding = viewBinding.loadSuspend() as ProfileBaseBinding
            bindViewModelObservers(binding, viewModel)
            setupClickEvents(binding)
            setupSelectIndicator()

            registerOnNavigationItemSelectedCallback(object :
                NavigationView.OnNavigationItemSelectedListener {
                override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                    // Copies the selected item id into viewState so the last selection is saved
                    // with the instance.
                    viewState = viewState.withSelectedId(
                        selectedId = menuItem.itemId
                    )
                    return false
                }
            })
            // Attaches listeners that were registered before the binding finished loading, such as
            // ones added by a host during setup.
            checkCallbacks()
        }
    }

    /*
     * Public
     */

    interface ProfileClickCallback : CallbackDispatcher.Callback2 {
        fun onProfileClicked(user: User): Boolean
    }

    private class ProfileClickDispatcher : CallbackDispatcher() {
        /**
         * The casts assume every registered callback is a ProfileClickCallback and every
         * dispatched param is a User; any other type throws ClassCastException.
         */
        override fun matches(params: Any?, callback: CallbackDispatcher.Callback2): Boolean {
            return (callback as ProfileClickCallback).onProfileClicked(params as User)
        }
    }

    fun registerOnProfileClickCallback(callback: ProfileClickCallback) {
        clickDispatcher.addCallback(callback)
    }

    fun unregisterOnProfileClickCallback(callback: ProfileClickCallback) {
        clickDispatcher.removeCallback(callback)
    }

    /**
     * Without a NavigationView, the listener is queued once for checkCallbacks and a duplicate is
     * ignored. When the view exists, the listener is added to it directly.
     */
    fun registerOnNavigationItemSelectedCallback(callback: NavigationView.OnNavigationItemSelectedListener) {
        when (val view = view?.findViewById<NavigationView>(R.id.menu_navigation)) {
            null -> when {
                callback !in callbacks -> callbacks += callback
            }
            else -> view.addOnNavigationItemSelectedListener(callback)
        }
    }

    /**
     * Uses the same queue-or-attach rule as the selected listener, for reselection events.
     */
    fun registerOnNavigationItemReselectedCallback(callback: NavigationView.OnNavigationItemReselectedListener) {
        when (val view = view?.findViewById<NavigationView>(R.id.menu_navigation)) {
            null -> when {
                callback !in callbacks -> callbacks += callback
            }
            else -> view.addOnNavigationItemReselectedListener(callback)
        }
    }

    /**
     * Removes the listener from the pending list when the view is missing; otherwise removes it
     * from the NavigationView.
     */
    fun unregisterOnNavigationItemSelectedCallback(callback: NavigationView.OnNavigationItemSelectedListener) {
        when (val view = view?.findViewById<NavigationView>(R.id.menu_navigation)) {
            null -> callbacks -= callback
            else -> view.removeOnNavigationItemSelectedListener(callback)
        }
    }

    fun unregisterOnNavigationItemReselectedCallback(callback: NavigationView.OnNavigationItemReselectedListener) {
        when (val view = view?.findViewById<NavigationView>(R.id.menu_navigation)) {
            null -> callbacks -= callback
            else -> view.removeOnNavigationItemReselectedListener(callback)
        }
    }

}
