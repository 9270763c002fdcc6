/*
 * Connects an activity's Jetpack Navigation host to a selection menu, back presses and deep links,
 * and publishes the current screen as a TreeNode breadcrumb through LiveData. Setup runs in two
 * stages. First, setupNavHost adds or finds the host fragment and watches its lifecycle. Then
 * navigateWithHost waits for the host to start, stores the NavController, handles the launch
 * intent and runs any deep link queued in the meantime. Each destination change goes from the
 * controller listener into destinationLiveData, becomes a breadcrumb in routeState and comes out
 * of routeLiveData, whose observer moves the menu selection. Until the second stage ends,
 * navController is null and navigatingState is false, so calls such as navigateUp return false and
 * deep links are queued.
 */
package pl.renlabex.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.collection.valueIterator
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.liveData
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import pl.renlabex.app.R
import pl.fenrira.core.extensions.awaitState
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.utils.DirectExecutor
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.DomainUriStripper
import pl.fenrira.core.utils.GalleryUriRewriter
import pl.fenrira.core.utils.ProfileUrlRewriter
import pl.fenrira.core.utils.RunOnce
import pl.fenrira.core.utils.UriRewriter
import pl.fenrira.core.utils.UriRewriter2
import pl.fenrira.core.utils.interfaces.Activatable
import pl.fenrira.core.utils.interfaces.DeepLinkListener
import pl.fenrira.core.utils.interfaces.Destination
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.Finishable
import pl.fenrira.core.utils.interfaces.Graph
import pl.fenrira.core.utils.interfaces.Logger2
import pl.fenrira.core.utils.interfaces.ObservableSource
import pl.fenrira.core.utils.interfaces.Refreshable
import pl.fenrira.core.utils.interfaces.RunnableQueue
import pl.fenrira.core.utils.interfaces.SelectionController
import pl.fenrira.core.utils.interfaces.TreeNode

/**
 * Built only through Builder, which always passes CrashLogger as the logger and null as the deep
 * link listener.
 */
@Suppress("detekt.TooManyFunctions")
class NavigationController private constructor(
    private val activity: FragmentActivity,
    private val container: FragmentContainerView,
    private val backPressedDispatcher: BackPressedDispatcher,
    private val menu: SelectionController,
    private val initializer: RunnableQueue,
    private val logger: Logger2,
    deepLinkListener: DeepLinkListener?
) : ObservableSource {
    /**
     * Id of the real first screen, read from the host's graphId once it has started, and 0 until
     * then. navigateUp treats it as the bottom of the stack, and the route observer opens it over
     * the placeholder.
     */
    private var destinationId = 0
    /**
     * Last route shown to the menu. It is compared with each new route to tell whether the user
     * moved into another list.
     */
    private var currentDestination: TreeNode? = null
    private var navHostFragment: NavHostFragment? = null
    private var navController: NavController? = null
    private var deepLinkHandler: DeepLinkHandler? = null
    /**
     * True while the latest handled deep link still stands. It is cleared by navigateUp and by
     * every successful navigateTo.
     */
    private var deepLinkHandled = false
    private var atStartDestination = false
    /**
     * Uri of the last deep link handled through handleUri. It stays null for links handled from
     * the launch intent, which hasExternalDeepLink then counts as external.
     */
    private var pendingDeepLink: Uri? = null

    /**
     * False until navigateWithHost has finished attaching, and isNavigationIdle reads it inverted.
     * It is set with postValue, so a new value is seen only after the main thread runs the post.
     */
    private val navigatingState = MutableLiveData(false)

    /**
     * Starts as Unit so that no route exists before the first destination. It is typed Any for
     * that reason, and every reader checks for TreeNode.
     */
    private val routeState = MutableStateFlow<Any>(Unit)
    /**
     * The liveData builder collects only while the LiveData is observed. The TreeNode check drops
     * the initial Unit.
     */
    private val routeLiveData = liveData<TreeNode> {
        routeState.collectLatest {
            if (it is TreeNode) {
                emit(it)
            }
        }
    }

    /**
     * Runs the queued pendingAction after attach. Its callbacks are removed on dispose, so none
     * fires after teardown.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val destinationLiveData = MutableLiveData<NavDestination>()

    private val menuListener = MenuListener(this)
    /**
     * Posted once after attach. While navigation is not attached, handleUri replaces it with a
     * queued deep link, so only the latest such link survives.
     */
    private var pendingAction = RunOnce {
        logger.onSuccess("Start without any pending action")
    }

    init {
        // Back presses go to navigateUp, which returns false at the first screen or before attach.
        backPressedDispatcher.addLifecycleCallback(activity) {
            navigateUp()
        }
        // This local name shadows the field, so the observer writes this.destinationId to reach
        // the Int id.
        val destinationId = routeLiveData
        destinationId.observe(activity, Observer { destination: TreeNode ->
            val controller = navController
            // Reaching the graph's start destination means the stack went back to the top, so the
            // real first screen (destinationId) is opened again. That start is
            // the placeholder (HelloNavHostFragment's) only until the first reset, so it is matched
            // by its id (reaching the real first screen must not reset again), and only while it is
            // still shown (a screen opened before this route arrived stays).
            if (controller != null && controller.currentDestination?.id == R.id.destination_hello) {
                // set graph clears all currently open screens and resets start destination
                // (Navigation 2.8 takes setGraph with the same graph as unchanged and opens nothing, so
                // the start is set and the real first screen opened over the placeholder)
                controller.graph.setStartDestination(this.destinationId)
                controller.navigate(this.destinationId)
                logger.onSuccess("Reset to real destination: ${resolveString(activity, this.destinationId)}")
                menu.updateSelection(this.destinationId)
            } else {
                val currentDestination = currentDestination
                if (currentDestination == null) {
                    menu.updateSelection(destination.id)
                    this.currentDestination = destination
                } else {
                    // A chain runs from the node up through its ancestors, so index 1 is the
                    // enclosing graph. Both routes therefore need a parent, which buildBreadcrumb
                    // provides for any destination inside a graph. Example: moving from a screen
                    // in graph A to one in graph B clears the old selection first, while a move
                    // within A keeps it.
                    val currentNode = Companion.buildParentChain(currentDestination)
                    val nodeToShow = Companion.buildParentChain(destination)
                    val currentList = currentNode[1].id
                    val destinationList = nodeToShow[1].id
                    if (currentList != destinationList) {
                        menu.clearSelection()
                    }
                    menu.updateSelection(destination.id)
                    this.currentDestination = destination
                }
            }
        })
        destinationLiveData.observe(activity, Observer {
            // Retries compareAndSet until the new breadcrumb is stored. StateFlow skips a value
            // equal to the current one, so an equal route is not emitted twice.
            while (true) {
                val currentValue = routeState.value
                val newRoute = Companion.buildBreadcrumb(it)
                if (routeState.compareAndSet(currentValue, newRoute)) {
                    break
                }
            }
        })
        // setupNavHost runs inside this block. The returned Disposable2 undoes it by clearing
        // posted callbacks, unregistering the menu listener and dropping the host, controller and
        // deep link handler.
        activity.disposeWhenCreated {
            setupNavHost()
            Disposable2 {
                mainHandler.removeCallbacksAndMessages(null)
                menu.unregisterCallback(menuListener)
                deepLinkHandler = null
                navHostFragment = null
                navController = null
            }
        }
        logger.onSuccess("navigation initialized")
    }

    /**
     * Second stage of setup, run through initializer. It waits for the host to reach STARTED
     * before storing the controller, so navController stays null until then.
     */
    private fun navigateWithHost(
        hostFragment: HelloNavHostFragment,
        futureIntent: Intent?,
        isRecreating: Boolean,
    ) {
        // Marks navigation as not attached while the new host is being wired, so handleUri queues
        // links in the meantime.
        navigatingState.postValue(false)
        initializer.post {
            val navController = hostFragment.navController
            // The handler has to exist before handleDeepLinkIntent below, which goes through it.
            createDeepLinkHandler(navController)
            hostFragment.lifecycleScope.launch {
                hostFragment.lifecycle.awaitState(Lifecycle.State.STARTED)
                destinationId = hostFragment.graphId
                navHostFragment = hostFragment
                this@NavigationController.navController = navController
                // A recreated host was given a null intent by its lifecycle callback, and it
                // restores its own back stack, so no deep link is replayed.
                if (!isRecreating) {
                    handleDeepLinkIntent(futureIntent)
                }
                // Each change is posted to destinationLiveData, which feeds the breadcrumb and
                // menu observers on the main thread.
                navController.addOnDestinationChangedListener(OnDestinationChangedListener { _, destination, _ ->
                    destinationLiveData.postValue(destination)
                })
                backPressedDispatcher.addLifecycleOnBackPressedCallback(hostFragment, FragmentBackPressHandler(hostFragment))
                val isNewInstance = !isRecreating
                logger.onSuccess("navigation created, is_new=$isNewInstance, deeplink=${futureIntent?.data}")
                // Posted rather than run inline, so the queued deep link runs after this setup
                // step returns, once the controller and handler are stored.
                mainHandler.post(pendingAction)
                navigatingState.postValue(true)
                navController.observeBackstack(hostFragment)
            }
        }
    }

    private fun hasDestinationInBackStack(
        navController: NavController,
        id: Int,
    ): Boolean {
        // Checks every entry of the current back stack, not only the top one.
        return navController.currentBackStack.value.any {
            it.destination.id == id
        }
    }

    /**
     * Called when the user reselects the current menu item. The top child gets the first matching
     * behaviour in the order Refreshable, Finishable, Activatable. True means it took the tap;
     * false (no host, or none of these types) lets the menu navigate instead.
     */
    private fun refreshCurrentFragment(): Boolean {
        val hostFragment = navHostFragment
        val topFragment = if (hostFragment != null) {
            hostFragment.getTopChild()
        } else {
            null
        }
        if (topFragment is Refreshable) {
            topFragment.refresh()
        } else if (topFragment is Finishable) {
            topFragment.finish()
        } else if (topFragment is Activatable) {
            topFragment.isActive
        } else {
            return false
        }
        return true
    }

    private fun isNavigationIdle(): Boolean {
        val navState = navigatingState.value ?: false
        return !navState
    }

    /**
     * hideMenu is true only when navigation is already attached, while queued links run later with
     * false. Any result, including false after an IndexOutOfBoundsException, becomes
     * deepLinkHandled.
     */
    private fun handleDeepLink(
        uri: Uri,
        hideMenu: Boolean
    ): Boolean {
        logger.onSuccess("handleDeepLink: uri=$uri, immediately=$hideMenu")
        return try {
            deepLinkHandler?.setSkipNextDeepLink(uri.scheme == "app")
            val newIntentHandled = deepLinkHandler?.handleUri(uri) ?: false
            if (newIntentHandled && hideMenu) {
                menu.hide()
            }
            if (newIntentHandled) {
                // Kept so that hasExternalDeepLink can tell app-scheme links from outside ones.
                pendingDeepLink = uri
            }
            newIntentHandled
        } catch (ex: IndexOutOfBoundsException) {
            ErrorReporter.report(ex)
            false
        }.also {
            deepLinkHandled = it
        }
    }

    private fun handleDeepLinkIntent(intent: Intent?) {
        // With no handler yet, the link counts as not handled.
        deepLinkHandled = deepLinkHandler?.handleIntent(intent) ?: false
    }

    private fun createDeepLinkHandler(
        navController: NavController,
    ) {
        // The rewriters are handed to DeepLinkHandler in this order.
        val uriRewriters = arrayOf<UriRewriter>(
            DomainUriStripper("renlabex"),
            UriRewriter2(activity),
            GalleryUriRewriter(activity),
            ProfileUrlRewriter(activity),
        )
        deepLinkHandler = DeepLinkHandler(
            navController,
            null,
            *uriRewriters,
        )
    }

    /**
     * First stage of setup. Unregistering here and registering again at the end keeps the menu
     * listener from being added twice if this runs more than once.
     */
    private fun setupNavHost() {
        logger.onSuccess("navigation pre created")
        menu.unregisterCallback(menuListener)
        val fragmentManager = activity.supportFragmentManager
        val navHostTag = "main_nav_host"
        // A host restored by the FragmentManager under the same tag is reused, so only a fresh
        // host gets the graph argument and a commit.
        val existingHost = fragmentManager.findFragmentByTag(navHostTag) as? HelloNavHostFragment
        val navHost = existingHost ?: HelloNavHostFragment().also {
            it.arguments = bundleOf(
                "graph_id" to R.xml.main_flow,
            )
        }
        // A fresh host is wired when created, with the launch intent. A restored host is wired
        // when started, with no intent. The handled flag stops the started callback from wiring
        // again, and recursive=false limits the callbacks to fragments directly in the activity's
        // manager.
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            private var pendingIntent: Intent? = null
            private var handled = false

            override fun onFragmentPreCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                if (f is HelloNavHostFragment) {
                    val activityIntent = activity.intent
                    pendingIntent = activityIntent
                    // The launch intent moves into this callback and is cleared on the activity,
                    // so it reaches navigation only through pendingIntent.
                    activity.intent = null
                }
            }

            override fun onFragmentCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                if (existingHost == null && f is HelloNavHostFragment) {
                    navigateWithHost(f, pendingIntent, false)
                    handled = true
                }
            }

            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (!handled && f is HelloNavHostFragment) {
                    navigateWithHost(f, null, true)
                    handled = true
                }
            }
        }, false)
        // Only a fresh host is committed, and replace removes whatever the container held before.
        if (existingHost == null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(container.id, navHost, navHostTag)
            transaction.commit()
        }
        menu.registerCallback(menuListener)
    }

    /**
     * Returns true when it navigated or popped to the destination. It returns false when
     * navigation is not attached or the id is found nowhere.
     */
    private fun navigateTo(destination: Int, alwaysReload: Boolean): Boolean {
        val navController = this.navController ?: return false
        var node: NavDestination? = navController.findDestination(destination)
        var restoreState = true
        var backUp: (() -> Unit)? = null
        // Ids not found directly are looked up one level down, among the root graph's nested
        // graphs.
        if (node == null) {
            for (subNode in navController.graph.nodes.valueIterator()) {
                if (subNode is NavGraph) {
                    val subNodeInternal = subNode.findNode(destination)
                    if (subNodeInternal != null) {
                        val currentStart = subNode.startDestinationId
                        // nested graph temporarily starts at the destination, restored after navigating
                        if (currentStart != destination) {
                            backUp = {
                                subNode.setStartDestination(currentStart)
                            }
                            restoreState = false
                            subNode.setStartDestination(destination)
                        }
                        // Navigating to the nested graph's id then opens the destination, because
                        // the destination is now that graph's start.
                        node = subNode
                        break
                    }
                }
            }
        }
        if (node != null) {
            logger.onSuccess("preNavigate")
            logger.logBackstack(navController)
            // If the destination is already in the stack, the stack is popped down to it and the
            // entry is kept. A new navigate happens only when the destination is absent or the pop
            // fails.
            if (!hasDestinationInBackStack(navController, destination) || !navController.popBackStack(destination, false)) {
                navController.navigate(
                    resId = node.id,
                    args = Bundle(),
                    navOptions = navOptions {
                        launchSingleTop = true
                        this.restoreState = restoreState
                        anim {
                            FadeAnimations.applyFadeAnimations(this)
                        }
                        // Everything above the graph's start is popped, and alwaysReload pops the
                        // start itself too. Example: after an external deep link,
                        // hasExternalDeepLink makes this inclusive.
                        popUpTo(navController.graph.findStartDestination().id) {
                            inclusive = alwaysReload
                        }
                    }
                )
            }
            logger.onSuccess("postNavigate")
            logger.logBackstack(navController)
            deepLinkHandled = false
            // The nested graph's original start is restored after the navigate call, so later
            // navigation into that graph lands on its usual screen.
            backUp?.invoke()
            return true
        } else {
            val exception = IllegalStateException(
                "No destination found. " +
                    "current destination=${resolveString(activity, navController.currentDestination?.id ?: 0)}, " +
                    "desired destination=${resolveString(activity, destination)}, " +
                    "with backstack=[${navController.describeBackstack()}]"
            )
            logger.onFailure(exception)
        }
        return false
    }

    /**
     * Wraps cause with the current route name and the back stack size. The route name is "limbo"
     * before any route exists, and the size is null when no controller is attached.
     */
    private fun createException(
        message: String,
        detailMessage: String,
        cause: Throwable,
    ): Exception {
        val routeState = routeState.value
        val routeName = if (routeState is TreeNode) {
            resolveString(activity, routeState.id)
        } else {
            "limbo"
        }
        return IllegalStateException(
            "method name=$message, " +
                "current route=$routeName, " +
                "message=$detailMessage,backstack=${navController?.currentBackStack?.value?.size}",
            cause
        )
    }

    /**
     * Public back handling. At the first screen (destinationId) it returns false without popping,
     * leaving the press to the caller. Otherwise it drops the deep link state and pops one entry.
     */
    fun navigateUp(): Boolean {
        logger.onSuccess("navigateUp")
        val controller = navController ?: return false
        NavigationLogger.logBackstack(controller)
        // An empty back stack gives null here, which never equals destinationId, so that case
        // falls through to popBackStack.
        val atStartDestination = controller.currentBackStack.value.lastOrNull()?.destination?.id == destinationId
        if (atStartDestination) {
            this.atStartDestination = true
            return false
        } else {
            this.atStartDestination = false
            deepLinkHandled = false
            pendingDeepLink = null
            val result = controller.popBackStack()
            if (result) {
                logger.onSuccess("popBackStack")
            }
            return result
        }
    }

    /**
     * Before attach, the link is queued and false is returned, since nothing was handled yet.
     * After attach, it is handled at once with the menu hidden.
     */
    override fun handleUri(uri: Uri): Boolean {
        val runOnce = if (isNavigationIdle()) {
            RunOnce {
                handleDeepLink(uri, false)
            }
        } else {
            return handleDeepLink(uri, true)
        }
        pendingAction = runOnce
        return false
    }

    override fun getLiveData(): LiveData<*> {
        return routeLiveData
    }

    /**
     * Returns the stack to the first screen. With alwaysReload false, navigateTo pops to that
     * screen if it is present, keeping its entry. destinationId is zeroed only around that call
     * and restored afterwards.
     */
    override fun reset() {
        if (isNavigationIdle()) {
            logger.onFailure(IllegalStateException("Tried clear backstack but navigation component isn't attached yet"))
            return
        }
        val oldId = destinationId
        this.destinationId = 0
        navigateTo(oldId, false)
        this.destinationId = oldId
    }

    /**
     * True only after a handled deep link that came from the launch intent (no uri kept) or had a
     * scheme other than app. Example: an https link handled through handleUri gives true, while an
     * app link gives false.
     */
    private fun hasExternalDeepLink(): Boolean {
        if (deepLinkHandled) {
            val uri = pendingDeepLink ?: return true
            return uri.scheme != "app"
        } else {
            return false
        }
    }

    /**
     * Turns menu events into navigation. A reselection refreshes the top screen, and a new
     * selection navigates and hides the menu on success.
     */
    private class MenuListener(private val impl: NavigationController) : SelectionController.SelectionCallback {
        private fun isCurrentSelection(isVisible: Boolean, menuId: Int): Boolean {
            // Any selection made while the menu is visible counts as a reselection, as does
            // tapping the item of the current screen.
            return isVisible || impl.navController?.currentDestination?.id == menuId
        }

        override fun onSelectionChanged(menu: SelectionController, isVisible: Boolean) {
            impl.logger.onSuccess("Menu isShown=$isVisible")
            if (isVisible) {
                impl.navController?.currentDestination?.let { node ->
                    menu.updateSelection(node.id)
                }
            }
        }

        override fun onItemSelectionChanged(menu: SelectionController, menuId: Int, isVisible: Boolean) {
            // A reselection that the top fragment took leaves the menu open. If no fragment takes
            // it, it falls through to a normal navigation.
            val hasSelected = if (isCurrentSelection(isVisible, menuId) && impl.refreshCurrentFragment()) {
                impl.logger.onSuccess("Menu itemReselected=${resolveString(impl.activity, menuId)}")
                false
            } else {
                impl.logger.onSuccess("Menu itemSelected=${resolveString(impl.activity, menuId)}")
                try {
                    // After an external deep link, the navigate path also pops the start screen.
                    impl.navigateTo(menuId, impl.hasExternalDeepLink())
                } catch (ex: Exception) {
                    val exception = impl.createException("onMenuItemSelected", "Tried open menu with: ${resolveString(impl.activity, menuId)}", ex)
                    ErrorReporter.report(exception)
                    false
                }
            }
            if (hasSelected) {
                menu.hide()
            }
        }
    }

    private object FadeAnimations {
        /**
         * Pop animations reuse the forward fades, so back and forward transitions look the same.
         */
        fun applyFadeAnimations(builder: AnimBuilder) {
            builder.enter = R.anim.fragment_fade_in
            builder.exit = R.anim.fragment_fade_out
            builder.popEnter = builder.enter
            builder.popExit = builder.exit
        }
    }

    class Builder(
        private val activity: FragmentActivity,
        private val container: FragmentContainerView,
        private val backPressedDispatcher: BackPressedDispatcher,
        private val menu: SelectionController,
    ) {
        /**
         * Defaults to DirectExecutor unless setInitializer replaces it. navigateWithHost posts its
         * setup through it.
         */
        private var initializer: RunnableQueue = DirectExecutor

        fun setInitializer(initializer: RunnableQueue) = apply {
            this.initializer = initializer
        }

        fun build(): NavigationController {
            return NavigationController(
                activity,
                container,
                backPressedDispatcher,
                menu,
                initializer,
                CrashLogger,
                null
            )
        }
    }

    companion object {
        /**
         * Returns the node first, then each ancestor up to the root. Example: Destination d in
         * Graph B under Graph R gives [d, B, R].
         */
        private fun buildParentChain(node: TreeNode): List<TreeNode> {
            return buildList {
                add(node)
                var parent = node.parent
                while (parent != null) {
                    add(parent)
                    parent = parent.parent
                }
            }
        }

        /**
         * Builds at most three levels: the destination, its enclosing graph and the outermost
         * graph above that. A destination with no parent comes back as a Graph of itself.
         */
        private fun buildBreadcrumb(destination: NavDestination): TreeNode {
            val rootDestination = destination.id
            val breadcrumb = destination.displayName
            val parent = destination.parent
            if (parent == null) {
                return Graph(
                    id = rootDestination,
                    name = breadcrumb,
                    parent = null,
                    graphId = rootDestination,
                )
            }
            var parentM: NavGraph? = parent
            var result = Graph(
                id = parent.id,
                name = parent.displayName,
                parent = null,
                graphId = parent.id,
            )
            // Each pass replaces result's parent rather than nesting it, so only the topmost
            // ancestor remains. Example: dest in B, B in A, A in R gives B(parent A), then
            // B(parent R), and then R has no parent and the loop breaks.
            while (parentM != null) {
                parentM = parentM.parent ?: break
                result = result.copy(
                    parent = Graph(
                        id = parentM.id,
                        name = parentM.displayName,
                        parent = null,
                        graphId = parentM.id,
                    )
                )
            }
            return Destination(
                id = rootDestination,
                name = breadcrumb,
                parent = result,
            )
        }
    }
}
