/*
 * Drives a registration and onboarding flow on a NavController and publishes its progress as a
 * StateFlow. A destination listener set up in init recomputes the NavigatorState on every
 * navigation. The HomepageView members move the controller through the six registration steps in
 * order, then verification, notification settings on API 33 and above, location and media upload.
 * Several property getters navigate as a side effect, so reading them changes the back stack.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.os.Build
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.AnimBuilder
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.navOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import pl.fenrira.core.R
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import pl.fenrira.core.utils.interfaces.Disposable2

abstract class HomepageNavigator private constructor(
    lifecycleOwner: LifecycleOwner,
    initialState: HomepageView.NavigatorState,
    private val controller: NavController,
) : HomepageView,
    Disposable2 {

    companion object HomepageNavigatorFactory {
        /**
         * Android 13 and newer get the modern navigator; the two subclasses differ only in
         * navigateToNotificationSettings.
         */
        fun createNavigator(lifecycleOwner: LifecycleOwner, controller: NavController): HomepageView =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ModernHomepageNavigator(
                    lifecycleOwner = lifecycleOwner,
                    controller = controller
                )
            } else {
                LegacyHomepageNavigator(
                    lifecycleOwner = lifecycleOwner,
                    controller = controller
                )
            }
    }

    private val stateFlow = MutableStateFlow(initialState)

    /**
     * Slide animations shared by every forward navigation; only the error screen uses fades
     * instead.
     */
    private val slideOptions: AnimBuilder.() -> Unit = {
        enter = R.anim.slide_in_from_left
        exit = R.anim.slide_out_from_right
        popEnter = R.anim.slide_in_from_right
        popExit = R.anim.slide_out_from_left
    }

    // Registration steps, in the order they are shown
    private val fragmentIds = listOf(
        R.id.selectGenderFragment,
        R.id.firstNameFragment,
        R.id.selectBirthdayFragment,
        R.id.selectEmailFragment,
        R.id.selectLoginFragment,
        R.id.selectPasswordFragment
    )

    init {
        // The returned Disposable2 detaches the listener and then calls this navigator's
        // onDispose.
        disposableHandle(lifecycleOwner) {
            // Position is the 1-based step number: selectBirthdayFragment at index 2 gives
            // position 3 of size 6, and a screen outside fragmentIds gives 7.
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                stateFlow.update {
                    val isRootDestination = isRootDestination(destination)
                    val isRegisterSso = destination.id == R.id.register_sso
                    val isRegisterError = destination.id == R.id.register_error
                    val autoVerificationFragment = destination.id == R.id.autoVerificationFragment

                    it.copy(
                        currentName = destination.getDestinationLabel(),
                        position = destination.findFragmentIndex() + 1,
                        size = fragmentIds.size,
                        canGoBack = destination.id == R.id.manual_location
                                || !isRegisterError && isRegisterSso
                                || !autoVerificationFragment && isRootDestination,
                        isSkipable = !isRegisterError
                                && !isRegisterSso
                                && !autoVerificationFragment
                                && !isRootDestination,
                    )
                }
            }
            // Stops the NavController from handling system back itself; in this class only
            // isConfirmed pops the back stack.
            controller.enableOnBackPressed(false)
            controller.addOnDestinationChangedListener(listener)
            object : Disposable2 {
                override fun onDispose() {
                    controller.removeOnDestinationChangedListener(listener)
                    this@HomepageNavigator.onDispose()
                }
            }
        }
    }

    private fun NavDestination.getDestinationLabel() =
        label ?: displayName

    /**
     * Returns fragmentIds.size for non-step screens, so the listener reports one past the last
     * step.
     */
    private fun NavDestination.findFragmentIndex() = fragmentIds
        .indexOfFirst { navStateDest ->
            navStateDest == id
        }.takeIf {
            it > -1
        } ?: fragmentIds.size

    /**
     * Root means no parent graph or a direct child of register_graph; screens in nested graphs are
     * not root.
     */
    private fun isRootDestination(destination: NavDestination) = destination.parent == null
        || destination.parent?.id == R.id.register_graph

    private fun resetPending() {}

    override fun onDispose() {}

    /**
     * Reading this property navigates. Within the steps it moves to the next one; otherwise it
     * dispatches on the destination and returns false when nothing moves.
     */
    override val isLoading: Boolean get() {
        val destination = controller.currentDestination ?: return false
        resetPending()

        val currentDest = fragmentIds.indexOfFirst { navStateDest ->
            navStateDest == destination.id
        }.takeIf {
            it > -1
        } ?: -1

        val nextDest = fragmentIds.getOrNull(currentDest.inc())

        return when {
            // On selectEmailFragment (index 3) this goes to selectLoginFragment. On
            // selectPasswordFragment (index 5) nextDest is null. Off the list currentDest is -1,
            // so the > 0 check stops a jump to the first step.
            nextDest != null && currentDest + 1 > 0 && (currentDest + 1) < fragmentIds.size -> {
                controller.navigate(nextDest, null, navOptions { anim(slideOptions) })
                true
            }

            destination.id == R.id.autoVerificationFragment || destination.id == R.id.manualVerificationFragment -> {
                // The modern navigator opens notification settings and short-circuits; the legacy
                // override returns false, so location follows instead.
                navigateToNotificationSettings() || navigateToShareLocation()
            }

            destination.id == R.id.notification_settings -> {
                navigateToShareLocation()
            }

            destination.id == R.id.share_location -> {
                controller.navigate(
                    ShareLocationDirections.createShareLocationAction(),
                    navOptions { anim(slideOptions) }
                )
                true
            }

            destination.id == R.id.manual_location -> isValid
            else -> false
        }
    }

    /**
     * Popping register_graph inclusively removes the registration steps from the back stack before
     * verification opens.
     */
    override fun startVerification(token: String, type: String) {
        controller.navigate(
            R.id.verification_flow,
            bundleOf(
                "integrityToken" to token,
                "integrityType" to type
            ),
            navOptions {
                anim(slideOptions)
                popUpTo(R.id.register_graph) { inclusive = true }
            }
        )
    }

    /**
     * Same choice as after verification: notification settings when supported, otherwise location.
     */
    override fun reload() {
        if (!navigateToNotificationSettings()) navigateToShareLocation()
    }

    /**
     * Returns false on register_sso. Otherwise it pops when the last published state allows going
     * back and returns whether the pop happened, or returns true when it does not pop.
     */
    override val isConfirmed: Boolean
        get() {
            resetPending()
            return if (controller.currentDestination?.id == R.id.register_sso) {
                false
            } else if (state.value.canGoBack) {
                controller.popBackStack()
            } else true
        }

    override fun showRegisterError(errorMessage: String?) {
        controller.navigate(
            R.id.register_error,
            bundleOf("errorMessage" to errorMessage),
            navOptions {
                anim {
                    enter = R.anim.fragment_fade_in
                    exit = R.anim.fragment_fade_out
                    popEnter = R.anim.fragment_fade_in
                    popExit = R.anim.fragment_fade_out
                }
                // Popping the graph's start destination inclusively clears the screens built so
                // far before the error screen opens.
                popUpTo(controller.graph.startDestinationId) { inclusive = true }
            }
        )
    }

    override val state: StateFlow<HomepageView.NavigatorState>
        get() = stateFlow.asStateFlow()

    /**
     * Always returns true. From share_location it follows the action to manual_location; from
     * anywhere else it opens location_graph and drops the current destination from the back stack.
     */
    open fun navigateToShareLocation(): Boolean {
        val destination = controller.currentDestination

        return if (destination?.id == R.id.share_location) {
            controller.navigate(
                ShareLocationDirections.createShareLocationAction(),
                navOptions { anim(slideOptions) }
            )
            true
        } else {
            controller.navigate(
                R.id.location_graph,
                null,
                navOptions {
                    anim(slideOptions)
                    popUpTo(controller.currentDestination!!.id) { inclusive = true }
                }
            )
            true
        }
    }

    /**
     * Replaces the current destination with notification settings and returns true; callers treat
     * false, from the legacy override, as the signal to go to location instead.
     */
    open fun navigateToNotificationSettings(): Boolean {
        controller.navigate(
            R.id.notification_settings,
            null,
            navOptions {
                anim(slideOptions)
                popUpTo(controller.currentDestination!!.id) { inclusive = true }
            }
        )
        return true
    }

    /**
     * Passes the form under "registerForm"; the steps stay on the back stack beneath register_sso.
     */
    override fun submitForm(form: RegisterForm) {
        controller.navigate(
            R.id.register_sso,
            bundleOf("registerForm" to form),
            navOptions { anim(slideOptions) }
        )
    }

    /**
     * Reading this property opens upload_media and removes location_graph with all its screens
     * from the back stack; it always returns true.
     */
    override val isValid: Boolean get() {
        controller.navigate(
            R.id.upload_media,
            null,
            navOptions {
                anim(slideOptions)
                popUpTo(R.id.location_graph) { inclusive = true }
            }
        )
        return true
    }

    class ModernHomepageNavigator(
        lifecycleOwner: LifecycleOwner,
        controller: NavController,
    ) : HomepageNavigator(
        lifecycleOwner = lifecycleOwner,
        initialState = HomepageView.NavigatorState(),
        controller = controller,
    )

    class LegacyHomepageNavigator(
        lifecycleOwner: LifecycleOwner,
        controller: NavController,
    ) : HomepageNavigator(
        lifecycleOwner = lifecycleOwner,
        initialState = HomepageView.NavigatorState(),
        controller = controller,
    ) {
        /**
         * Returning false sends the verification and reload paths on to navigateToShareLocation.
         */
        override fun navigateToNotificationSettings() = false
    }
}
