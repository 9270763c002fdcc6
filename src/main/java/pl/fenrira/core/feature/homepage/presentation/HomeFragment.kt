/*
 * Shows the signed-out start screen and hands sign-in work to the activity-scoped SignInViewModel.
 * If a session already exists, it finishes its host with RESULT_OK and starts the launch intent.
 * Otherwise it wires a menu of single sign-on providers, header inset handling, policy links,
 * login and register navigation and a color-templated HTML footer. Reselecting a provider looks up
 * a Google or Facebook service through ServiceLookup, awaits its tokens and passes them to the
 * view model. The view model's eventFlow, collected while the view is alive, then navigates to
 * registration, finishes the host or shows a toast.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navOptions
import app.auth.awaitFacebookLogin
import app.auth.awaitGoogleIdToken
import app.auth.ServiceLookup
import mobileservices.AvailabilityChecker
import availability.isAvailable
import app.databinding.FlowNavigationBinding as FragmentHomeBinding
import authresult.AuthResult
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.menu2.ItemSpacing
import app.menu2.MenuItem2
import pl.fenrira.core.auth.SSO
import pl.fenrira.core.auth.facebook.FacebookIdService
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.extensions.finishWithResult
import pl.fenrira.core.extensions.getLaunchIntent
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.extensions.toHexString
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.feature.auth.common.domain.model.FacebookCredentials
import pl.fenrira.core.feature.auth.common.domain.model.GoogleCredentials
import pl.fenrira.core.features.login.GoogleIdService
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.ViewBindingDelegates
import pl.fenrira.core.R.anim as AnimRes
import app.resources.Colors
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes
import app.flags.SignInViewModel
import auth2.AuthApi

/**
 * Homepage fragment with login/register options
 */
class HomeFragment : HomeBaseFragment(LayoutIds.fragment_home) {

    /**
     * Read only when the register banner is tapped, so it must be assigned before that tap or the
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var mobileServiceAvailability: AvailabilityChecker
    /**
     * Read during onViewCreated to build the provider menu and later as the lookup source for
     * provider services, so it must be assigned before the view is created.
     */
    lateinit var singleSignInService: AuthApi

    private val viewBinding by ViewBindingDelegates.create<FragmentHomeBinding>(this)

    /**
     * activityViewModels scopes this to the host activity, so the same instance and its eventFlow
     * are shared by every fragment of that activity that asks for it.
     */
    private val viewModel by activityViewModels<SignInViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The early return skips all listener wiring and event collection. The fragment only
        // closes its host with RESULT_OK and starts the launch intent, and the non-null assertion
        // throws if no launch intent is returned.
        if (Session.isLogged(requireContext())) {
            finishWithResult(Activity.RESULT_OK, null, null)
            startActivity(requireContext().getLaunchIntent()!!)
            return
        }

        with(viewBinding) {
            navigationView.apply {
                setOnNavigationItemSelectedListener(object : NavigationView2.OnItemSelectedListener {
                    // Returning false from selection leaves all sign-in work to onItemReselected
                    // below.
                    override fun onItemSelected(menuItem: MenuItem2): Boolean = false

                    override fun onItemReselected(menuItem: MenuItem2) {
                        val signInService = singleSignInService
                        // Only these three names are matched: "huawei" does nothing, and any other
                        // name falls through silently.
                        when (menuItem.name) {
                            "google" -> {
                                // lifecycleScope belongs to the fragment, not its view, so the
                                // await can finish after the view is gone while the fragment still
                                // exists.
                                lifecycleScope.launch {
                                    // When ServiceLookup finds no service, result is null and the
                                    // else branch does nothing.
                                    val result: GoogleIdService.State? = ServiceLookup.getService(
                                        signInService,
                                        GoogleIdService::class.java,
                                        menuItem.name
                                    )?.let { service ->
                                        service.awaitGoogleIdToken()
                                    }
                                    when (result) {
                                        is GoogleIdService.State.Success -> {
                                            // The outcome of this call is not returned here; it
                                            // arrives through eventFlow, which is collected at the
                                            // end of onViewCreated.
                                            viewModel.signIn(GoogleCredentials(result.accessToken, result.idToken))
                                        }
                                        is GoogleIdService.State.Error -> {
                                            // A null reason message means no toast. requireNotNull
                                            // throws IllegalStateException if the fragment has
                                            // lost its context by the time the await completes.
                                            val errorMessage = result.reason.message
                                            val fragmentContext = requireNotNull(this@HomeFragment.context) { "Context is required!" }
                                            errorMessage?.let { message ->
                                                Toast
                                                    .makeText(fragmentContext, message, Toast.LENGTH_LONG)
                                                    .show()
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            "facebook" -> {
                                lifecycleScope.launch {
                                    val result = ServiceLookup.getService(
                                        signInService,
                                        FacebookIdService::class.java,
                                        menuItem.name
                                    )?.let { service ->
                                        service.awaitFacebookLogin()
                                    }
                                    // This mirrors the Google branch: a missing service gives null
                                    // and no action, success sends only the access token, and
                                    // failure toasts a non-null message.
                                    when(result) {
                                        is FacebookIdService.Result.Success -> {
                                            viewModel.signIn(FacebookCredentials(result.accessToken))
                                        }
                                        is FacebookIdService.Result.Failure -> {
                                            val errorMessage = result.reason.message
                                            val fragmentContext = requireNotNull(this@HomeFragment.context) { "Context is required!" }
                                            errorMessage?.let { message ->
                                                Toast
                                                    .makeText(fragmentContext, message, Toast.LENGTH_LONG)
                                                    .show()
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            "huawei" -> {}
                        }
                    }
                })

                // Add all available 3rd party Single SingOn providers to the MenuView
                singleSignInService.createSession(SSO.AuthMethod.Join).also { menu ->

                    val itemSsoMethod = LayoutIds.item_sso_method
                    // Eight density-independent pixels are converted to pixels and rounded; for
                    // example, a density of 2.75 gives 22.0, which becomes 22 px.
                    val itemSpacing = ItemSpacing.ListSpacing(itemSsoMethod, (resources.displayMetrics.density * 8).roundToInt())

                    setMenu(menu, itemSpacing)
                }
            }

            // The header's top margin follows the system bar inset. For example, a 24 dp status
            // bar at density 3 sets topMargin to 72 px. The insets are returned unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                // Keep the header below the system bars
                val safeDrawing = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val flowHeader = viewBinding.flowHeader
                val params = flowHeader.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = safeDrawing.top
                flowHeader.layoutParams = params
                insets
            }
            // This forces an inset dispatch, so the margin is applied even if insets were
            // delivered before the listener existed.
            ViewCompat.requestApplyInsets(view)

            actionButton.setOnClickListener { navigateToLogin() }
            // Register banner: continue only when mobile services are available
            contentLayout.setOnClickListener {
                // isAvailable runs in a coroutine tied to the view lifecycle. When services are
                // unavailable, the tap does nothing and shows no message.
                launchInViewLifecycle {
                    if (mobileServiceAvailability.isAvailable()) {
                        navigateToRegisterHost()
                    }
                }
            }

            // User clicked title element -> open http link to privacy policy
            titleText.setOnClickListener {
                // FLAG_ACTIVITY_NEW_TASK lets the viewer start from a plain view context, and the
                // null argument passes no launch options.
                view.context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://android.portal.example/polityka-prywatnosci"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    null
                )
            }
            // User clicked description element -> open http link to terms of user agreement
            descriptionText.setOnClickListener {
                // Same pattern as the title link, pointing at the terms page instead.
                view.context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://android.portal.example/out/regulamin.php"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    null
                )
            }

            // Put the banner colors into the placeholders of the HTML text
            footerText.apply {
                // The placeholders are replaced in the raw string before HTML parsing, so the
                // colors land inside the markup.
                var text = getString(StringRes.frontpage_banner)

                // The Kotlin literal yields the regex \$color1, which matches the literal text
                // "$color1". The "$color2" placeholder does not match it, so the two replacements
                // do not interfere.
                text = Regex("\\\$color1").replace(text, ContextCompat.getColor(requireContext(), Colors.front_banner_color_1).toHexString())
                text = Regex("\\\$color2").replace(text, ContextCompat.getColor(requireContext(), Colors.front_banner_color_2).toHexString())

                // This assigns the view's text property, not the local string of the same name,
                // hence the this qualifier.
                this.text = text.toHtmlSpanned()
            }
        }

        // The collection restarts with each view lifecycle, so events emitted while no view exists
        // are not handled here.
        launchRepeatOnViewLifecycle {
            viewModel.eventFlow.onEach { event ->
                when (event) {
                    is AuthResult.RegistrationRequired -> {
                        // The registration host receives the server-provided form under the key
                        // "form". The banner path navigates to the same destination with no
                        // arguments.
                        val bundle = bundleOf("form" to event.form)
                        findNavController().navigate(ResourceIds.action_sg_to_registerHostFragment2, bundle, animNavOptions)
                    }
                    is AuthResult.Done -> finishWithResult(Activity.RESULT_OK, null, null)
                    is AuthResult.Failed -> {
                        // As with the provider errors, a null message shows nothing, and a missing
                        // context throws.
                        val errorMessage = event.message
                        val fragmentContext = requireNotNull(this@HomeFragment.context) { "Context is required!" }
                        errorMessage?.let { message ->
                            Toast.makeText(fragmentContext, message, Toast.LENGTH_LONG).show()
                        }
                    }
                    else -> {}
                }
            }.launchIn(this)
        }
    }

    /**
     * Uses the shared slide animations so login and register transitions look the same.
     */
    private fun navigateToLogin() {
        findNavController().navigate(ResourceIds.action_sg_to_loginFragment2, args = null, navOptions = animNavOptions)
    }

    private fun navigateToRegisterHost() {
        findNavController().navigate(ResourceIds.action_sg_to_registerHostFragment2, args = null, navOptions = animNavOptions)
    }

    companion object {
        /**
         * Built once in the companion object and reused by every navigation call in all instances
         * of this fragment.
         */
        private val animNavOptions = navOptions {
            anim {
                enter = AnimRes.slide_in_from_left
                exit = AnimRes.slide_out_from_right
                popEnter = AnimRes.slide_in_from_right
                popExit = AnimRes.slide_out_from_left
            }
        }
    }

}
