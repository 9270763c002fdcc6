/*
 * Sets up the main navigation screen: the bottom navigation bar with its shaded background, a menu
 * controller over a bottom sheet, and a NavigationController that runs fragments in the container
 * and shares the back-press dispatcher and the menu. System back presses are routed into a custom
 * BackPressedDispatcher, which also carries exit confirmation and a menu-hiding step. App bar
 * visibility follows both menu selections and the navigation LiveData through one observer, which
 * is registered in a disposable block and removed again by MenuDisposable. On each resume while no
 * user is logged in, the intro flow is launched, and its result can finish the activity.
 */
package pl.renlabex.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.profile.ProposalFragment
import app.chat.AppBarVisibilityController
import destinations.ProposalDestination
import pl.renlabex.app.R
import pl.fenrira.core.extensions.applyEdgeToEdge
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.extensions.setAppBarController
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.ui.interfaces.BackPressedProvider
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.ui.views.ShadeDrawable
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.ObservableSource
import pl.fenrira.core.utils.interfaces.SelectionController
import pl.fenrira.core.utils.interfaces.getLogger
import pl.fenrira.core.utils.interfaces.matchesIntent
import pl.fenrira.core.utils.UiEventListener
import pl.fenrira.core.utils.LoginAwareExecutor
import ui.intro.IntroContract

@AndroidEntryPoint
abstract class NavigationActivity2 :
    Hilt_NavigationActivity2(), BackPressedProvider, ObservableSource {

    @Inject
    lateinit var authorizedInitializer: LoginAwareExecutor

    private lateinit var mNavigation: ObservableSource
    private lateinit var mFragmentContainerView: FragmentContainerView
    private lateinit var mBottomNavigationView: BottomNavigationView
    private lateinit var mMenu: SelectionController
    private lateinit var mNavigationEventsHandler: UiEventListener
    /**
     * A copy of the launching intent, taken in onCreate and passed to the intro flow in onResume.
     */
    private var startIntent: Intent? = null
    private val activityResultLauncher =
        registerForActivityResult(IntroContract) { config -> handleResult(this, config) }

    /**
     * Its handler finishes the activity, and setupBackPressed forwards every system back press
     * into it.
     */
    private val backPressed: BackPressedDispatcher =
        BackPressedDispatcher { finish() }

    override fun getBackPressedDispatcher(): BackPressedDispatcher = backPressed

    /**
     * Accessors for subclasses over lateinit fields; reading them before onCreate assigns the
     * fields throws.
     */
    protected val menu
        get() = mMenu
    protected val navigationEventsHandler
        get() = mNavigationEventsHandler
    protected val bottomNavigationView
        get() = mBottomNavigationView

    override fun getLiveData(): LiveData<*> = mNavigation.liveData

    /**
     * Compares against the address of the proposal destination built without arguments. An exact
     * match resets the navigation and counts as handled; any other address gets the
     * NavigationController's own result.
     */
    override fun handleUri(uri: Uri): Boolean {
        val proposalUri = ProposalDestination(
            destinationUri = "proposal",
            arguments = null
        ).toString().toUri()
        return if (uri == proposalUri) {
            mNavigation.reset()
            true
        } else {
            mNavigation.handleUri(uri)
        }
    }

    override fun reset() {

    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // Runs before super.onCreate. The insets controller it uses is created lazily, only when
        // first needed.
        setupSystemBars()

        super.onCreate(savedInstanceState)
        startIntent = Intent(intent)
        setContentView(R.layout.activity_navigation2)
        mNavigationEventsHandler = UrlNavigationHandler(this, getLogger)
        mFragmentContainerView =
            findViewById(R.id.fragment_container)!!
        mBottomNavigationView =
            findViewById(R.id.bottom_navigation)!!
        mBottomNavigationView.background =
            ShadeDrawable(
                intArrayOf(
                    ContextCompat.getColor(this, R.color.appbar_shade_2),
                    ContextCompat.getColor(this, R.color.appbar_shade_1)
                )
            )

        // The block reads mMenu and mNavigation, which are assigned only further down in this
        // method, so it must not run before they are set or the lateinit reads throw.
        disposableHandle {
            mBottomNavigationView.run {
                val appBarController =
                    AppBarVisibilityController(parent as View)
                this@NavigationActivity2.setAppBarController(appBarController)
                val observer = AppBarVisibilityObserver(appBarController)
                mMenu.registerCallback(observer)
                mNavigation.liveData.observeForever(observer)
                // Returned so the disposable handle can undo the callback, the forever observer
                // and the app bar controller set here.
                MenuDisposable(observer)
            }
        }
        setupBackPressed()
        backPressedDispatcher.addLifecycleOnBackPressedCallback(
            this,
            ExitConfirmBackHandler(this, false)
        )
        val bottomSheetBehavior =
            BottomSheetBehavior.from(
                findViewById<View>(R.id.bottom_sheet_menu)!!
            )
        // Reports true only for the settings destination id.
        val menuKeyHandler =
            KeyHandler { item ->
                item == R.id.destination_settings
            }
        mMenu =
            MainMenuController(
                this,
                mBottomNavigationView,
                bottomSheetBehavior,
                menuKeyHandler
            )
        // Returns true only after hiding a shown menu, and false when the menu is not shown.
        backPressedDispatcher.addCallback {
            return@addCallback if (mMenu.isShown) {
                mMenu.hide()
                true
            } else {
                false
            }
        }
        // Built last, once the menu and the back dispatcher it takes already exist.
        mNavigation =
            NavigationController.Builder(
                this,
                mFragmentContainerView,
                backPressedDispatcher,
                mMenu
            ).setInitializer(authorizedInitializer)
                .build()
    }

    private object NavHostFragmentFilter : (Fragment) -> Boolean {
        override fun invoke(
            fragment: Fragment
        ): Boolean {
            return fragment is NavHostFragment
        }
    }

    private class StatusBarStyleFilter(
        private val insetsController: Lazy<WindowInsetsControllerCompat>
    ) : (Fragment) -> Boolean {
        override fun invoke(fragment: Fragment): Boolean {
            // Every fragment except ProposalFragment gets a light status bar appearance, and the
            // filter returns true only for ProposalFragment. For example, a ProposalFragment sets
            // the flag to false and yields true.
            val appearance = fragment !is ProposalFragment
            // Reading the lazy value here creates the insets controller on first use.
            insetsController.getInsetsController().isAppearanceLightStatusBars = appearance
            return !appearance
        }
    }

    private fun setupSystemBars() {
        val insetsController =
            lazy {
                WindowInsetsControllerCompat(
                    this@NavigationActivity2.getWindow(),
                    this@NavigationActivity2.getRootView2()
                )
            }
        applyEdgeToEdge(
            this,
            NavHostFragmentFilter,
            StatusBarStyleFilter(insetsController)
        )
    }

    private fun setupBackPressed() {
        // Bound to this activity's lifecycle, so each system back press goes to the custom
        // dispatcher.
        onBackPressedDispatcher.addCallback(this) {
            backPressedDispatcher.dispatchOnBackPressed()
        }
    }

    override fun onNewIntent(
        intent: Intent
    ) {
        super.onNewIntent(intent)
        matchesIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (!Session.isLogged(this)) {
            // Launches on every resume while logged out, not only the first, using the saved copy
            // of the launching intent.
            activityResultLauncher.launch(IntroContract.parseResult(0, startIntent))
        }
    }

    private companion object {
        fun handleResult(
            activity: NavigationActivity2,
            config: IntroContract.Config
        ) {
            // Only a result marked as finishing closes the activity; otherwise the activity stays
            // open.
            if (config.isFinishing) {
                activity.finish()
            }
        }

        fun Lazy<WindowInsetsControllerCompat>.getInsetsController() =
            value
    }

    private inner class MenuDisposable(
        private val observer: AppBarVisibilityObserver
    ) : Disposable2 {
        override fun onDispose() {
            menu.unregisterCallback(observer)
            // Observers added with observeForever are never removed by a lifecycle, so this
            // explicit removal is what detaches the observer.
            mNavigation.liveData.removeObserver(observer)
            this@NavigationActivity2.setAppBarController(
                null
            )
        }
    }
}
