/*
 * Hosts the intro navigation graph and reports back to its caller. onCreate applies edge-to-edge
 * and the theme, finds the NavController and starts a login collector, and the first onStart reads
 * the launch intent to show a message and maybe open sign-up. Back presses go through one
 * dispatcher that pops the navigation stack and cancels the activity once nothing is left. The
 * back dispatcher, the destination listener and handleIntent all use the NavController from
 * setupNavController, so it must be assigned before any of them runs.
 */
package pl.fenrira.core.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import auth2.AuthApi
import dagger.hilt.android.AndroidEntryPoint
import ui.intro.IntroContract
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import pl.fenrira.core.extensions.applyEdgeToEdge
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.feature.homepage.presentation.HomeFragment
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.ui.interfaces.BackPressedProvider
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.analytics.EventTracker
import app.upload.UploadCallback
import app.verify.FragmentDependency
import app.verify.Tracker

@AndroidEntryPoint
class IntroActivity : Hilt_IntroActivity(), BackPressedProvider {
    @Inject lateinit var viewFileUploaderDelegate: UploadCallback
    @Inject lateinit var sessionClient: SessionRepository
    @Inject lateinit var sessionTracker: AuthApi
    @Inject lateinit var backPressedHelper: FragmentDependency
    @Inject lateinit var navigationHelper: Tracker
    @Inject lateinit var analytics: EventTracker

    private lateinit var navController: NavController
    /**
     * Guards the one-time intent handling. It starts as true when the activity is restored from
     * saved state.
     */
    private var intentHandled = false

    private val backPressedDispatcher = BackPressedDispatcher {
        // Close the intro once the navigation stack can't go back any further
        if (navController.popBackStack().not()) {
            // The caller receives RESULT_CANCELED when the user backs out of the first screen.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun getBackPressedDispatcher(): BackPressedDispatcher = backPressedDispatcher

    /**
     * Back presses are routed to the shared dispatcher instead of the default handling.
     */
    override fun onBackPressed() {
        getBackPressedDispatcher().dispatchOnBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Edge-to-edge setup and the theme come before super.onCreate, so they are in place before
        // the layout is inflated.
        setupEdgeToEdge()
        setTheme(R.style.LightTheme)
        super.onCreate(savedInstanceState)
        intentHandled = savedInstanceState != null
        setContentView(R.layout.activity_intro)
        setupNavController()

        // The collector runs only while the activity is at least started and restarts each time it
        // returns to that state. distinctUntilChanged passes a login to the upload delegate only
        // when it differs from the previous one.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                sessionClient.data
                    .map { it.user.login }
                    .distinctUntilChanged()
                    .onEach { viewFileUploaderDelegate.setError(it!!) }
                    .launchIn(this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The intent is handled on the first start only, so returning from the background or a
        // recreation does not show its toast or navigate to sign-up again.
        if (!intentHandled) {
            intentHandled = true
            handleIntent(navController)
        }
    }

    private fun handleIntent(navController: NavController) {
        // The activity's own launch intent is decoded by the intro contract's parser.
        val config = IntroContract.parseResult(resultCode = 0, intent = intent)
        config.message?.let { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        if (config.shouldSignUp) {
            navController.navigate(
                resId = R.id.action_sg_to_registerHostFragment2,
                args = null,
                navOptions {
                    anim {
                        popEnter = R.anim.slide_in_from_left
                        popExit = R.anim.slide_out_from_right
                        enter = R.anim.slide_in_from_right
                        exit = R.anim.slide_out_from_left
                    }
                }
            )
        }
    }

    private fun setupNavController() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navigator) as NavHostFragment
        navController = navHostFragment.navController
        // Insets are requested again on every destination change, so the edge-to-edge callbacks
        // re-evaluate the newly shown fragment.
        navController.addOnDestinationChangedListener { _, _, _ -> ViewCompat.requestApplyInsets(getRootView2()) }
    }

    private fun setupEdgeToEdge() {
        // The controller is lazy, so the root view is looked up only when a fragment is first
        // evaluated.
        val insetsController by lazy { WindowInsetsControllerCompat(window, this.getRootView2()) }
        // In this callback only HomeFragment fits system windows, and it gets the non-light status
        // bar appearance. Every other fragment gets light status bars.
        applyEdgeToEdge(this,
            childFilter = { this is NavHostFragment },
            fitsSystemWindows = {
                val value = this is HomeFragment
                insetsController.isAppearanceLightStatusBars = value.not()
                value
            }
        )
    }
}
