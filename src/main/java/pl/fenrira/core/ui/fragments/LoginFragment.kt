/*
 * Binds WelcomeScreenBinding to LoginViewModel and fills the navigation strip with the provider
 * items that AuthApi.createSession gives for sign-in. A tap on one of those items is turned into
 * credentials and passed to viewModel.signIn. Results come back three ways: one-shot destinations
 * for field errors and navigation, the state LiveData for a password log-in, and eventFlow for the
 * providers' outcomes. Both success paths finish the activity with RESULT_OK.
 */
package pl.fenrira.core.ui.fragments

import android.app.Activity
import pl.fenrira.core.utils.UiState
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.auth.ServiceLookup
import app.auth.awaitFacebookLogin
import app.auth.awaitGoogleIdToken
import app.databinding.WelcomeScreenBinding
import app.login.LoginDestination
import app.login.LoginViewModel
import app.menu2.ItemSpacing
import app.menu2.MenuItem2
import app.resources.LayoutIds
import app.resources.StringRes
import auth2.AuthApi
import authresult.AuthResult
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.auth.SSO
import pl.fenrira.core.auth.facebook.FacebookIdService
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.extensions.finishWithResult
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.feature.auth.common.domain.model.FacebookCredentials
import pl.fenrira.core.feature.auth.common.domain.model.GoogleCredentials
import pl.fenrira.core.features.login.GoogleIdService
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.analytics.EventTracker

/**
 * Log-in screen: login and password form bound to LoginViewModel, plus the sign-in providers.
 */
class LoginFragment : BaseHiltFragment(LayoutIds.fragment_login) {

    lateinit var eventTracker: EventTracker
    /**
     * Must be set before onBindingCreated, which reads it at once to build the provider menu;
     * reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var singleSignInService: AuthApi

    override val viewModel: LoginViewModel by viewModels()

    override fun onBindingCreated(binding: ViewDataBinding, savedInstanceState: Bundle?) {
        (binding as WelcomeScreenBinding).setViewModel(viewModel)
        binding.includedContent.navigation.apply {
            setOnNavigationItemSelectedListener(object : NavigationView2.OnItemSelectedListener {
                override fun onItemSelected(menuItem: MenuItem2): Boolean = false
                // Provider taps are acted on here, not in onItemSelected, which does nothing. The
                // lookup suspends inside lifecycleScope, and a null result means nothing is sent
                // to the view model: a missing service, a failure, an unknown name or no token.
                override fun onItemReselected(menuItem: MenuItem2) {
                    lifecycleScope.launch { providerCredentials(menuItem.name)?.let { viewModel.signIn(it) } }
                }
            })
            // Items are spaced by 8 dp in pixels; for example, a density of 2.75 gives 8 × 2.75 =
            // 22 px after rounding.
            val spacing = ItemSpacing.ListSpacing(LayoutIds.item_sso_method, (resources.displayMetrics.density * 8).roundToInt())
            setMenu(singleSignInService.createSession(SSO.AuthMethod.SignIn), spacing)
        }
    }

    override fun bindViewModel(viewModel: ViewModel) {
        val form = (binding as WelcomeScreenBinding).includedContent
        // getContentIfNotConsumed yields each destination once, so a re-delivered handle doesn't
        // set errors or navigate again. A null or any other destination falls into else.
        this.viewModel.destination.observe(viewLifecycleOwner) { handle ->
            when (val destination = handle.getContentIfNotConsumed()) {
                is LoginDestination.FieldError.LoginMissing -> form.autoCompleteInput.error = getString(StringRes.error_field_required)
                is LoginDestination.FieldError.PasswordMissing -> form.textInput.error = getString(StringRes.error_field_required)
                is LoginDestination.Register -> findNavController().navigate(LoginFragmentDirections.actionLoginNowToRegisterNow(null))
                is LoginDestination.WebLink -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(destination.url)))
                else -> {}
            }
        }
        // A password log-in ends in the view model's state; the providers' sign-in in its events.
        this.viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is UiState.Success) finishWithResult(Activity.RESULT_OK, null, null)
        }
        // The collector is launched in the scope launchRepeatOnViewLifecycle gives, so it stops
        // with that scope. A registration-required event carries the provider's form into the
        // register screen.
        launchRepeatOnViewLifecycle {
            this@LoginFragment.viewModel.eventFlow.onEach { event ->
                when (event) {
                    is AuthResult.RegistrationRequired ->
                        findNavController().navigate(LoginFragmentDirections.actionLoginNowToRegisterNow(event.form))
                    is AuthResult.Done -> finishWithResult(Activity.RESULT_OK, null, null)
                    is AuthResult.Failed -> Toast.makeText(requireContext(), event.message, Toast.LENGTH_LONG).show()
                    else -> {}
                }
            }.launchIn(this)
        }
    }

    /** Asks the provider named by the menu item for its token; null when it gives none (its failure shown, as on the home screen). */
    private suspend fun providerCredentials(name: String): AuthCredentials? = when (name) {
        "google" -> when (val state = ServiceLookup.getService(singleSignInService, GoogleIdService::class.java, name)?.awaitGoogleIdToken()) {
            is GoogleIdService.State.Error -> showFailure(state.reason)
            else -> (state as? GoogleIdService.State.Success)?.let { GoogleCredentials(it.accessToken, it.idToken) }
        }
        "facebook" -> when (val result = ServiceLookup.getService(singleSignInService, FacebookIdService::class.java, name)?.awaitFacebookLogin()) {
            is FacebookIdService.Result.Failure -> showFailure(result.reason)
            else -> (result as? FacebookIdService.Result.Success)?.let { FacebookCredentials(it.accessToken) }
        }
        else -> null
    }

    /**
     * Shows the failure's message only if it has one, and returns null so the when branches can
     * use it as their credentials value.
     */
    private fun showFailure(reason: Throwable): AuthCredentials? {
        reason.message?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        return null
    }
}
