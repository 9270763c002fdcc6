/*
 * Hosts a Flutter UI inside an AndroidX fragment, keeping one FlutterEngine in FlutterEngineCache
 * under the key engineId and wiring it to the fragment's activity, view and lifecycle. Callers use
 * install to set up routes, dialog actions, keyboard handling and plugins, which are queued as
 * runnables: the route assignment in preRunQueue and plugin registration in postRunQueue.
 * onCreateView runs preRunQueue, creates or reuses the cached engine, then runs postRunQueue, so
 * the initial route is known before the engine starts and queued plugins find an engine to join.
 * onViewCreated ties the surface, activity, lifecycle channel, keyboard and back handling to the
 * view lifecycle, and onDestroy removes the engine from the cache and destroys it.
 */
package app.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import io.flutter.embedding.android.ExclusiveAppComponent
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.platform.PlatformPlugin
import pl.fenrira.core.extensions.FlutterLogPlugin
import pl.fenrira.core.extensions.FlutterLoggerPlugin
import pl.fenrira.core.extensions.NavigationPlugin
import pl.fenrira.core.extensions.ResizeSpec
import pl.fenrira.core.extensions.bindToView
import pl.fenrira.core.extensions.toConsumableHandle
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findDescendant
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.whenResumed
import pl.fenrira.core.extensions.whenStarted
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.ui.KeyboardInstaller
import pl.fenrira.core.ui.ScreenActions
import pl.fenrira.core.ui.interfaces.HostResultListener
import pl.fenrira.core.utils.DefaultLogger
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.LoggerDelegate
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.TaggedLogger

open class FlutterHostFragment : Fragment(), ExclusiveAppComponent<Activity>, HostResultListener {
    /**
     * Passed to createAndRunEngine, so it only affects an engine created after the queued route
     * runnable has set it.
     */
    private var initialRoute: String? = null
    /**
     * Set only by the dialog's onDismiss; the back-press callback reads it.
     */
    private var pendingHandle: ConsumableHandle<Boolean>? = null
    /**
     * Built by installKeyboard and read once in onViewCreated, so installKeyboard must run before
     * the view is created to affect that view.
     */
    private var lifecycleListener: KeyboardListener.KeyboardStateListener? = null
    private var adjustCallback: ResizeSpec? = null
    /**
     * Cache key for every engine lookup; install may replace it, and since each call reads the
     * current value, it should be settled before onCreateView creates the engine.
     */
    private var engineId = "_FlutterUI_"
    /**
     * Generated once per fragment instance, so every view this fragment recreates reuses the same
     * id.
     */
    private val viewId = ViewCompat.generateViewId()
    private val preRunQueue = PendingRunnableQueue(true)
    private val postRunQueue = PendingRunnableQueue(false)
    private val engineListener = object : FlutterEngine.EngineLifecycleListener {
        override fun onPreEngineRestart() {}
        override fun onEngineWillDestroy() {
            logMessage("flutterEngine will be destroy!")
        }
    }

    private fun orDefaultEngineId(id: String?): String = id ?: engineId

    /**
     * With DropAndGet the engine is removed from the cache and returned, possibly null. Get and
     * CreateAndGet return a cached engine as is, while RecreateAndGet destroys and uncaches it
     * first. Only Get stops there and returns null when nothing is cached; the other modes build a
     * new engine in a fresh FlutterEngineGroup, starting at initialRoute, and cache it under
     * engineId.
     */
    private fun obtainEngine(mode: LoaderMode): FlutterEngine? {
        val engine = FlutterEngineCache.getInstance().get(engineId)
        if (mode == LoaderMode.DropAndGet) {
            FlutterEngineCache.getInstance().remove(engineId)
            return engine
        }
        if (engine != null) {
            if (mode != LoaderMode.RecreateAndGet) return engine
            engine.destroy()
            FlutterEngineCache.getInstance().remove(engineId)
        }
        if (mode != LoaderMode.Get) {
            val created = FlutterEngineGroup(requireContext().applicationContext)
                .createAndRunEngine(
                    requireContext().applicationContext,
                    DartExecutor.DartEntrypoint.createDefault(),
                    initialRoute
                )
            FlutterEngineCache.getInstance().put(engineId, created)
            return created
        }
        return null
    }

    /**
     * A null pluginName keeps the current engineId; the queued plugins run at once only when
     * enabled is true, and otherwise wait for onCreateView.
     */
    fun install(pluginName: String? = null, enabled: Boolean? = null, block: KeyboardInstaller.() -> Unit) {
        installInternal(orDefaultEngineId(pluginName)) {
            block()
            enabled ?: false
        }
    }

    private fun installInternal(name: String, block: KeyboardInstaller.() -> Boolean) {
        engineId = name
        val installed = block(object : KeyboardInstaller {
            override fun showDialog(route: String?, block: (ScreenActions.() -> Unit)?) {
                // Nothing to show or wire up, so no route or NavigationPlugin is queued.
                if (route == null && block == null) return

                val actions = object : NavigationPlugin.Controller, ScreenActions {
                    private val routeActions = HashMap<String, (Map<String, Any?>) -> Unit>()

                    // Routes without a handler registered through showMessage are ignored; missing
                    // params become an empty map.
                    override fun handleRoute(route: NavigationPlugin.Route) {
                        routeActions[route.name]?.invoke(route.params.orEmpty())
                    }

                    override fun onDismiss() {
                        pendingHandle = toConsumableHandle { false }
                    }

                    // A later call with the same action name replaces the earlier handler.
                    override fun showMessage(action: String, block: (Map<String, Any?>) -> Unit) {
                        routeActions[action] = block
                    }
                }
                // Handlers are registered before NavigationPlugin is created so the controller
                // already holds them.
                block?.invoke(actions)
                // Runs in onCreateView before the engine is obtained; a null route with a non-null
                // block sets initialRoute to null.
                preRunQueue.enqueue("route") { initialRoute = route }
                handleResult(NavigationPlugin(actions))
            }

            override fun installKeyboard(adjust: ResizeSpec, block: ((Boolean) -> Unit)?) {
                adjustCallback = adjust
                // A null block clears any earlier listener; events 0 and 1 map to true and false,
                // and other events are ignored.
                lifecycleListener = block?.let { cb ->
                    KeyboardListener.KeyboardStateListener { event ->
                        when (event) {
                            0 -> cb(true)
                            1 -> cb(false)
                        }
                    }
                }
            }

            override fun copyText(text: String?) {
                // With text, the logger plugin is tagged with that text; without it, a plain
                // FlutterLogPlugin is registered.
                handleResult(text?.let { FlutterLoggerPlugin(TaggedLogger(it, LoggerDelegate(DefaultLogger))) } ?: FlutterLogPlugin())
            }

            override fun handleResult(plugin: FlutterPlugin) {
                // The key is built from the plugin's simple class name.
                postRunQueue.enqueue("plugin_${plugin::class.simpleName}") {
                    registerPlugin(plugin)
                }
            }
        })

        // Lets plugins join an engine that already exists without waiting for the next
        // onCreateView.
        if (installed) postRunQueue.run()
    }

    private fun registerPlugin(plugin: FlutterPlugin) {
        // Only looks up the cached engine; with none, the plugin is silently not added.
        val eng = obtainEngine(LoaderMode.Get) ?: return
        // The Disposable2 removes the plugin by class, so each plugin stays on the engine only
        // while this view lifecycle holds it.
        viewLifecycleOwner.disposableHandle {
            eng.plugins.add(plugin)
            object : Disposable2 {
                override fun onDispose() {
                    eng.plugins.remove(plugin::class.java)
                }
            }
        }
    }

    /**
     * Returns null when no engine is cached under engineId or no plugin of that class was added.
     */
    fun getPlugin(cls: Class<out FlutterPlugin>): FlutterPlugin? = obtainEngine(LoaderMode.Get)?.plugins?.get(cls)

    override fun getAppComponent(): Activity = requireActivity()

    override fun detachFromFlutterEngine() {}

    /**
     * Both result callbacks forward to the engine's activity control surface and do nothing when
     * no engine is cached.
     */
    override fun onHostActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        obtainEngine(LoaderMode.Get)
            ?.activityControlSurface
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        obtainEngine(LoaderMode.Get)
            ?.activityControlSurface
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logMessage("create! state=${savedInstanceState != null}")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        logMessage("view create! state=${savedInstanceState != null}")
        // The FlutterView, rendered on a texture, is wrapped in a FrameLayout; onViewCreated finds
        // it again with findDescendant.
        val fl = FrameLayout(inflater.context)
        val ft = FlutterTextureView(inflater.context)
        val view: View = FlutterView(inflater.context, ft)
        view.id = viewId
        // Must precede engine creation so a queued route reaches createAndRunEngine.
        preRunQueue.run()
        // Reuses an engine already cached under engineId, so a recreated view keeps the same Dart
        // state.
        val engine = obtainEngine(LoaderMode.CreateAndGet)
        engine?.addEngineLifecycleListener(engineListener)
        // Runs after the engine exists, because registerPlugin only looks the engine up and never
        // creates one.
        postRunQueue.run()
        fl.addView(view)
        return fl
    }

    override fun onDestroy() {
        logMessage("destroy!")
        super.onDestroy()
        // The engine is uncached before being destroyed, so later Get lookups return null instead
        // of a destroyed engine.
        obtainEngine(LoaderMode.DropAndGet)?.destroy()
        preRunQueue.close()
        postRunQueue.close()
    }

    override fun onDestroyView() {
        logMessage("view destroy!")
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards permission results to the engine's plugins; a missing engine makes this a
        // no-op.
        obtainEngine(LoaderMode.Get)
            ?.activityControlSurface
            ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        logMessage("on save!")
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logMessage("view created! state=${savedInstanceState != null}")
        super.onViewCreated(view, savedInstanceState)
        val surface = view.findDescendant(FlutterView::class) as FlutterView?
        checkNotNull(surface) { "FlutterView must be attached!" }
        // Relies on onCreateView having created the engine; if it is missing, this throws a
        // NullPointerException.
        val engine = obtainEngine(LoaderMode.Get)!!

        // Platform plugin and engine lifecycle channel follow the view lifecycle
        viewLifecycleOwner.disposableHandle {
            // Without an attached activity no PlatformPlugin exists and the overlay update and
            // destroy steps are skipped.
            var platformPlugin: PlatformPlugin? = this@FlutterHostFragment.activity?.let {
                PlatformPlugin(it, engine.platformChannel)
            }
            whenStarted {
                // Registered before appIsResumed so that leaving the started state reports paused.
                it.invokeOnDispose { engine.lifecycleChannel.appIsPaused() }
                engine.lifecycleChannel.appIsResumed()
            }
            whenResumed {
                platformPlugin?.updateSystemUiOverlays()
                it.invokeOnDispose { engine.lifecycleChannel.appIsInactive() }
            }
            object : Disposable2 {
                override fun onDispose() {
                    // The engine is told the app is detached when the view is destroyed, while the
                    // engine itself lives until onDestroy.
                    engine.lifecycleChannel.appIsDetached()
                    platformPlugin?.destroy()
                    platformPlugin = null
                }
            }
        }
        // Attaches the view and this fragment's activity to the engine
        viewLifecycleOwner.disposableHandle {
            surface.attachToFlutterEngine(engine)
            // Attached with the fragment's own lifecycle, not the view's, while detaching follows
            // the view lifecycle.
            engine.activityControlSurface.attachToActivity(
                this@FlutterHostFragment,
                this@FlutterHostFragment.lifecycle
            )
            object : Disposable2 {
                override fun onDispose() {
                    surface.detachFromFlutterEngine()
                    engine.activityControlSurface.detachFromActivity()
                }
            }
        }
        // Keyboard tracking and window resize handling
        viewLifecycleOwner.disposableHandle {
            val keyboard = KeyboardListener(requireActivity())
            lifecycleListener?.let { keyboard.addListener(it) }
            val resize = adjustCallback
            if (resize != null) {
                // Resize handling is bound only when installKeyboard supplied a ResizeSpec before
                // this point.
                bindToView(this@FlutterHostFragment, view, resize)
            }
            whenResumed {
                it.invokeOnDispose { keyboard.detach() }
                // Attached only while resumed; the registered dispose step detaches it, and
                // release at view disposal frees it.
                keyboard.attach()
            }
            object : Disposable2 {
                override fun onDispose() {
                    keyboard.release()
                }
            }
        }
        // Without a handle, or while its content is still false, the back press is not consumed here
        addBackPressedCallback {
            val handle = pendingHandle ?: return@addBackPressedCallback false
            if (handle.contentIfNotConsumed != true) return@addBackPressedCallback false
            // Pops the top Flutter route instead of letting the host handle the back press.
            engine.navigationChannel.popRoute()
            return@addBackPressedCallback true
        }
    }

    /**
     * Same forwarding as onRequestPermissionsResult, for results relayed through
     * HostResultListener.
     */
    override fun onHostRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        obtainEngine(LoaderMode.Get)
            ?.activityControlSurface
            ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private fun logMessage(message: String) {
            // Every lifecycle message goes out at debug level under the FLUTTER_VIEW tag.
            logging.Logger2.tag("FLUTTER_VIEW").d(message)
        }
    }
}
