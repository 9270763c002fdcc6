/*
 * Runs the automatic device verification screen of the registration flow. It sends the integrity
 * token and type from the navigation arguments to a view model shared across the verification_flow
 * graph. State updates only restyle the submit button. Events switch the view animator to a
 * message or error page, or move on to manual verification. The submit button's handler changes as
 * the screen changes: retry at first, close after success, and close or manual verification after
 * an error. A view argument of "manual" goes straight to manual verification.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import auth2.AuthenticatorSource
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import pl.fenrira.core.R
import app.databinding.FragmentRegisterConfirmationBinding
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.navController
import pl.fenrira.core.extensions.navigateSafely
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.feature.homepage.presentation.HomepageView
import pl.fenrira.core.utils.dataBinding
import pl.fenrira.core.utils.reportError
import app.register.AutoVerificationFragmentArgs
import app.register.VerificationUiState
import app.verify.Tracker

@AndroidEntryPoint
class AutoVerificationFragment : AutoVerificationFragmentBase(R.layout.fragment_register_confirmation)
{
	@Inject
	lateinit var vmFactory: RegisterViewModel2.Factory

	@Inject
	lateinit var deviceIdProvider: AuthenticatorSource

	@Inject
	lateinit var tracker: Tracker

	private val args: AutoVerificationFragmentArgs by navArgs()

	/**
	 * Scoped to the verification_flow navigation graph, so one instance lives while that graph is
	 * on the back stack; the factory builds it with the injected source and tracker.
	 */
	override val viewModel: RegisterViewModel2 by navGraphViewModels(R.id.verification_flow) {
		viewModelFactory {
			vmFactory.create(deviceIdProvider, tracker)
		}
	}
	private val viewBinding: FragmentRegisterConfirmationBinding by dataBinding()

	/**
	 * Without a HomepageView ancestor, the result is whether popBackStack removed an entry; with
	 * one, it is that homepage's isLoading; an IllegalStateException counts as false. Only a false
	 * result dismisses the enclosing dialog, so an empty back stack leads to dismissal.
	 */
	private fun closeFlow() {
		val verificationVisible = try {
			when (val homepage = findAncestorMatching(HomepageView::class)) {
				null -> navController.popBackStack()
				else -> homepage.isLoading
			}
		}
		catch (ex: IllegalStateException) {
			false
		}

		if (!verificationVisible) {
			(findAncestorMatching(DialogFragment::class))?.dismissAllowingStateLoss()
		}
	}

	/**
	 * Null keeps the disclaimer and shows Verify at full alpha over 150 ms. True fades the button
	 * to 0.5 over 300 ms. False keeps full alpha. Any non-null value hides the disclaimer and
	 * shows Next.
	 */
	private fun updateVerifyButton(verified: Boolean?) {
		viewBinding.disclaimer.isGone = verified != null

		viewBinding.submitButton.apply {
			animate().apply {
				alpha(if (verified == true) 0.5f else 1f)
				duration = if (verified == true) 300L else 150L
				start()
			}
			text = getString(if (verified != null) R.string.next else R.string.verify)
		}
	}

	private fun showError(message: CharSequence?) {
		// Child 2 is the error page; showMessage uses child 1.
		viewBinding.viewAnimator.displayedChild = 2
		viewBinding.footerView.text = message ?: getString(R.string.error_unknown_problem)

		viewBinding.submitButton.apply {
			setOnClickListener(::onVerifyClick)
		}
	}

	private fun onVerifyClick(view: View) = when {
		args.pending -> {
			closeFlow()
		}
		else -> {
			navigateToManual()
		}
	}

	private fun showMessage(message: CharSequence) {
		viewBinding.viewAnimator.displayedChild = 1
		viewBinding.footerView.text = message

		viewBinding.submitButton.apply {
			setOnClickListener(::onCloseClick)
		}
	}

	private fun onCloseClick(view: View) {
		closeFlow()
	}

	private fun navigateToManual() {
		// touches the lazy view model so it is created before leaving
		viewModel
		navController.navigateSafely(R.id.manualVerificationFragment)
	}

	private fun onRetryClick(view: View) {
		submitIntegrity()
	}

	private fun submitIntegrity() {
		val value = args.integrityToken
		val type = args.integrityType

		if (value != null && type != null) {
			viewModel.verifyDevice(value, type)
		}
		else {
			// Only the first three characters of the token go into the report.
			reportError(IllegalStateException("Integrity values are required! Type=${type}, Token=${value?.take(3)}..."))
			navigateToManual()
		}
	}

	override suspend fun handleState(state: VerificationUiState) {
		updateVerifyButton(state.isVerifying)
	}
	override fun handleEvent(event: RegisterEvent) = when (event) {
		is RegisterEvent.Verified -> {
			showMessage(event.text.getText(requireContext()))
		}
		is RegisterEvent.Error -> when (val error = event.error) {
			is TimeoutException -> showError("Czas oczekiwania na weryfikacje upłynął. Weryfikacja zostanie przeprowadzona w tle.")
			else -> showError(error.message)
		}
		is RegisterEvent.NotFound -> {
			navigateToManual()
		}
		else -> Unit
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Checking savedInstanceState keeps a recreated fragment from navigating a second time.
		if (savedInstanceState == null && args.view == "manual") {
			navigateToManual()
		}
	}
	override fun onStart() {
		super.onStart()

		if (args.view != "manual") {
			tracker.reportMessage("DeviceId")
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		when {
			args.pending -> viewModel.observeVerified(true)
			args.view == "manual" -> Unit
			else -> viewModel.observeVerified(null)
		}

		viewBinding.setViewModel(viewModel)

		viewBinding
			.submitButton
			.apply {
				setOnClickListener(::onRetryClick)
			}
	}
}
