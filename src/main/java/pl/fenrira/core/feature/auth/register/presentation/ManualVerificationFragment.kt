/*
 * Runs a manual phone verification flow as four screens inside the host fragment's own nested
 * navigation host: phone entry, code confirmation, an error screen and a screen for sending the
 * SMS oneself. The host builds that graph in code. It also holds one view model scoped to the
 * verification_flow graph and the outer navigation controller. Each child reaches both through
 * lazy lookups of its ManualVerificationFragment ancestor, so the children only work while nested
 * under that host. Children react to the shared view model's state and events by navigating by
 * route inside the nested graph. They leave it only by navigating the outer controller to the
 * automatic verification destination.
 */
package pl.fenrira.core.feature.auth.register.presentation

import app.media.AreaCodeAdapter
import app.verify.Tracker
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair as CorePair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.profile.TypedBaseFragment as BaseFragment
import app.ui.bindings.SaveStateBindings
import ui.decoration.DividerItemDecoration
import auth2.AuthenticatorSource
import errors.NetworkError
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.R
import app.databinding.FragmentTextBinding
import app.databinding.RegisterBaseBinding
import app.databinding.RegisterStepBinding
import app.databinding.ProfileBaseBinding
import app.databinding.RegisterFormBinding3
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.addDivider
import pl.fenrira.core.extensions.appendImage
import pl.fenrira.core.extensions.compositeDisposable
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findAncestorMatching as findParentOf
import pl.fenrira.core.extensions.loadDrawable
import pl.fenrira.core.extensions.navigateWithArgs
import androidx.navigation.fragment.findNavController as requireNavController
import pl.fenrira.core.extensions.routing
import pl.fenrira.core.extensions.viewModelFactory as viewModelFactoryOf
import pl.fenrira.core.feature.homepage.presentation.HomepageView
import pl.fenrira.core.models.AreaCode
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.GestureTouchListener
import pl.fenrira.core.utils.StartedStateFlow
import pl.fenrira.core.utils.autoClearedValue as autoCleared
import pl.fenrira.core.utils.dataBinding
import pl.fenrira.core.utils.interfaces.Disposable
import recycler.TypedDiffAdapter
import recycler.submit
import app.register.AutoVerificationFragmentArgs
import app.register.VerificationUiState as RegisterUiState
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Hosts the nested graph, and keeps its title view in step with the label of whichever child
 * destination is current.
 */
class ManualVerificationFragment : ManualVerificationFragmentBase(R.layout.fragment_host_verification) {
    private val viewBinding: FragmentTextBinding by dataBinding()
    /**
     * The outer controller, the one that contains this fragment. It is set in onViewCreated before
     * the nested graph exists, and children read it through parentNavController.
     */
    private var navController: NavController by autoCleared()
    /**
     * Scoped to the verification_flow graph, so all child screens share one instance. The factory
     * reads the injected fields, so the first access must come after injection.
     */
    private val viewModel: RegisterViewModel2 by navGraphViewModels(R.id.verification_flow) {
        viewModelFactoryOf { vmFactory.create(deviceIdProvider, tracker) }
    }

    @Inject
    lateinit var deviceIdProvider: AuthenticatorSource
    @Inject
    lateinit var vmFactory: RegisterViewModel2.Factory
    @Inject
    lateinit var tracker: Tracker

    override fun onStart() {
        super.onStart()
        // Reported on every start, so each return to the foreground reports again.
        tracker.reportMessage("SMS")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before routing, so the outer controller is already in place when setGraph creates
        // the first child.
        navController = requireNavController()
        routing(R.id.nav_host_fragment) {
            // The graph is rebuilt on each view creation. The phoneNumber and message arguments
            // are declared as strings, matching the pairs that children pass through
            // navigateWithArgs.
            setGraph(createGraph(startDestination = "phone") {
                fragment<PhoneFragment>("phone") {
                    label = getString(R.string.verification_manual_title_main)
                }
                fragment<PhoneConfirmFragment>("confirm_sms?phoneNumber={phoneNumber}") {
                    argument("phoneNumber") {
                        type = NavType.StringType
                    }
                    label = getString(R.string.verification_manual_title_sms)
                }
                fragment<PhoneErrorFragment>("error_view?message={message}") {
                    argument("message") {
                        type = NavType.StringType
                    }
                    label = getString(R.string.verification_manual_title_error)
                }
                fragment<SmsFragment>("send_sms") {
                    label = getString(R.string.verification_manual_title_sms_yourself)
                }
            }, null)
            // Back presses pop the nested back stack.
            addBackPressedCallback {
                popBackStack()
            }
            // The title listener is tied to the view lifecycle and removed through the returned
            // Disposable, so it does not outlive the binding it writes to.
            viewLifecycleOwner.disposableHandle {
                val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                    viewBinding.titleView.text = destination.label
                }
                addOnDestinationChangedListener(listener)
                object : Disposable {
                    override fun onDispose() {
                        removeOnDestinationChangedListener(listener)
                    }
                }
            }
        }
    }

    /**
     * Phone entry screen: an area code spinner fed by state, a fixed feature list, and navigation
     * driven by code-requested or error events.
     */
    class PhoneFragment : BaseFragment<RegisterUiState, RegisterEvent>(R.layout.fragment_verification_phone) {
        private val viewBinding: RegisterBaseBinding by dataBinding()
        override val viewModel: RegisterViewModel2 by parentViewModel(this)

        override suspend fun handleState(state: RegisterUiState) {
            // A null areas list leaves the spinner as it is; each new list replaces both the
            // adapter and the listener, keeping the area already selected if the list holds it.
            state.areas?.let { areas ->
                val items = ArrayList<AreaCode>(areas)
                // indexOf gives -1 when nothing is selected or the old area is missing from the
                // new list. In that case no earlier selection is restored.
                val selected = items.indexOf(viewBinding.stateSpinner.selectedItem)
                viewBinding.stateSpinner.adapter = AreaCodeAdapter(items)
                if (selected > -1) viewBinding.stateSpinner.setSelection(selected)
                viewBinding.stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // Last position picked through this listener, so onNothingSelected can pick it
                    // again. -1 means nothing picked yet.
                    private var lastPosition = -1

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // items is the same list the adapter was built from, so adapter positions
                        // index it directly.
                        viewModel.setArea(items[position])
                        lastPosition = position
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // For example, after position 3 was picked, a nothing-selected callback
                        // selects 3 again. With no earlier pick it only resets to -1.
                        lastPosition.takeIf { it > -1 }?.let {
                            parent?.setSelection(it)
                        }
                        lastPosition = -1
                    }
                }
            }
        }

        override fun handleEvent(event: RegisterEvent) {
            when (event) {
                is RegisterEvent.CodeRequested -> {
                    // The entered phone number travels as the confirm screen's route argument.
                    requireNavController().navigateWithArgs(
                        "confirm_sms",
                        "phoneNumber" to event.phoneNumber
                    )
                }
                is RegisterEvent.Error -> {
                    // A null error message falls back to the unknown-problem string, so the error
                    // screen always gets a message.
                    requireNavController().navigateWithArgs(
                        "error_view",
                        "message" to (event.error.message ?: getString(R.string.error_unknown_problem))
                    )
                }
                else -> {}
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            viewBinding.viewModel = viewModel
            setupFeatureList(viewBinding.recyclerList)
            // A NetworkError on the phone number shows a fixed wrong-number text. Any other
            // failure shows its own message, which may be null.
            viewModel.phoneNumberState.bindErrorView(viewLifecycleOwner, viewBinding.firstTextView) {
                if (this is NetworkError) getString(R.string.verification_wrong_number) else message
            }
        }

        private fun setupFeatureList(view: RecyclerView) = with(view) {
            addDivider(flags = DividerItemDecoration.DividerFlags.START or DividerItemDecoration.DividerFlags.MIDDLE)

            // Rows animate in one after another, each delayed by a quarter of the item animation's
            // duration.
            layoutAnimation = LayoutAnimationController(
                AnimationUtils.loadAnimation(this@PhoneFragment.context, R.anim.comment_item_in), .25f
            )
            scheduleLayoutAnimation()

            // diffCallback reports no two items as equal, so each submit treats the whole list as
            // new.
            val viewAdapter = TypedDiffAdapter(this, viewLifecycleOwner, diffCallback)
            val list = buildList<CorePair<Drawable?, String?>> {
                add(CorePair(loadDrawable(R.drawable.ic_verification_decision_flat), getString(R.string.verify_feature_1)))
                add(CorePair(loadDrawable(R.drawable.ic_verification_photos_flat), getString(R.string.verify_feature_2)))
                add(CorePair(loadDrawable(R.drawable.ic_verification_chat_flat), getString(R.string.verify_feature_3)))
                add(CorePair(loadDrawable(R.drawable.ic_verification_pw_flat), getString(R.string.verify_feature_4)))
            }
            // All four rows use the same item layout, whatever their position or content.
            viewAdapter.submit(list) { _, _ -> R.layout.item_verification_pack }
        }
    }

    /**
     * Code confirmation screen. It uses two controllers: the nested one for moves between child
     * screens, and the host's outer navController to leave the nested graph after a successful
     * save.
     */
    class PhoneConfirmFragment : BaseFragment<RegisterUiState, RegisterEvent>(R.layout.fragment_vetification_sms) {
        override val viewModel: RegisterViewModel2 by parentViewModel(this)
        private val navController by parentNavController(this)
        private val viewBinding: RegisterFormBinding3 by dataBinding()

        override suspend fun handleState(state: RegisterUiState) {
        }

        override fun handleEvent(event: RegisterEvent) {
            when (event) {
                is RegisterEvent.Resend -> {
                    requireNavController().navigate("send_sms")
                }
                is RegisterEvent.Back -> {
                    requireNavController().navigate("phone")
                }
                is RegisterEvent.Error -> {
                    requireNavController().navigateWithArgs(
                        "error_view",
                        "message" to (event.error.message ?: "Error while sending SMS")
                    )
                }
                else -> {}
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // This fragment sits in the nested host, so this lookup returns the nested graph's
            // controller.
            val controller = NavHostFragment.findNavController(this)
            viewBinding.setViewModel(viewModel)
            viewBinding.buttonSecondary.setOnClickListener {
                // The save state drives the button's look. Failure opens the error screen with the
                // failure message, and success leaves for the automatic verification screen.
                viewModel.observeSaveState().observe(viewLifecycleOwner) { saveState ->
                    SaveStateBindings.bindButtonState(
                        viewBinding.buttonSecondary, getString(R.string.next), getString(R.string.next), saveState, 500L
                    )
                    if (saveState is SaveState.Failure) {
                        controller.navigateWithArgs(
                            "error_view",
                            "message" to saveState.message
                        )
                    } else if (saveState is SaveState.Success) {
                        // The automatic screen's integrity values are handed on, as SmsFragment does.
                        val opened = AutoVerificationFragmentArgs.fromBundle(
                            navController.getBackStackEntry(R.id.autoVerificationFragment).arguments ?: Bundle()
                        )
                        // pending is set to true here, while SmsFragment passes false; both clear
                        // view.
                        navController.navigate(
                            R.id.autoVerificationFragment,
                            opened.copy(view = null, pending = true).toBundle()
                        )
                    }
                }
            }
            viewBinding.buttonTertiary.setOnClickListener {
                // Verification is started with true before moving to send_sms. SmsFragment then
                // starts it again with false when its view is created.
                viewModel.startVerification(true)
                controller.navigate("send_sms")
            }
            viewBinding.buttonPrimary.setOnClickListener {
                // Pops the nested stack back to the screen below this one.
                controller.popBackStack()
            }
            // Every failure of the code shows the same wrong-code text; the error itself is not
            // read.
            viewModel.verificationCodeState.bindErrorView(viewLifecycleOwner, viewBinding.textHint) {
                getString(R.string.verification_wrong_code)
            }
        }
    }

    /**
     * Error screen. It shows the message argument and offers three actions: cancel, return to
     * phone entry, or start verification and move to send_sms.
     */
    class PhoneErrorFragment : BaseFragment<RegisterUiState, RegisterEvent>(R.layout.fragment_verification_phone_error) {
        override val viewModel: RegisterViewModel2 by parentViewModel(this)
        private val viewBinding: ProfileBaseBinding by dataBinding()

        override suspend fun handleState(state: RegisterUiState) {
        }

        override fun handleEvent(event: RegisterEvent) {
            when (event) {
                is RegisterEvent.CodeRequested -> {
                    requireNavController().navigateWithArgs(
                        "confirm_sms",
                        "phoneNumber" to event.phoneNumber
                    )
                }
                is RegisterEvent.Error -> {
                    // A later Error event replaces the argument's text. A null message leaves the
                    // title empty.
                    viewBinding.titleText.text = event.error.message
                }
                else -> {}
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val navController = NavHostFragment.findNavController(this)
            // Without a message argument, the layout's own title text stays.
            arguments?.getString("message")?.let {
                viewBinding.titleText.text = it
            }
            viewBinding.actionButton.setOnClickListener {
                viewModel.onCancel()
            }
            viewBinding.secondaryButton.setOnClickListener {
                navController.navigate("phone")
            }
            viewBinding.primaryButton.setOnClickListener {
                viewModel.startVerification(true)
                navController.navigate("send_sms")
            }
        }
    }

    /**
     * Screen for sending the SMS oneself, with three steps in stepAnimator: 0 initial, 1 success,
     * 2 timeout. A Wait event builds a countdown that starts on the next resume. When the
     * countdown ends the timeout step shows, and a verified state shows the success step.
     */
    class SmsFragment : BaseFragment<RegisterUiState, RegisterEvent>(R.layout.fragment_verification_phone_confirm) {
        private val viewBinding: RegisterStepBinding by dataBinding()
        override val viewModel: RegisterViewModel2 by parentViewModel(this)
        private val navController by parentNavController(this)
        /**
         * True while a countdown built by a Wait event has not been started yet. onResume clears
         * it and starts the timer.
         */
        private var timerRunning = false
        /**
         * Spinner drawn inline in the countdown text. On clear, its callback is dropped so it
         * stops invalidating the old label.
         */
        private var progressDrawable: Drawable by autoCleared<Drawable> {
            callback = null
        }
        /**
         * On clear the timer is cancelled.
         */
        private var timeout: CountDownTimer by autoCleared<CountDownTimer> { cancel() }

        /**
         * Ticks once per second over event.millis. Shown seconds are rounded up: at 4500 ms left,
         * toSeconds gives 4 and the label shows 5; at 300 ms left it shows 1.
         */
        private fun createCountdownTimer(event: RegisterEvent.Wait) = object : CountDownTimer(event.millis, 1000) {
            override fun onFinish() {
                // The countdown text is cleared before switching to the timeout step.
                viewBinding.labelSubtitle.text = null
                showTimeout()
            }

            override fun onTick(millisUntilFinished: Long) {
                viewBinding.labelSubtitle.visibility = View.VISIBLE
                viewBinding.labelSubtitle.text = SpannableStringBuilder().apply {
                    // The spinner is 24 dp, converted to pixels by screen density, so 48 px at
                    // density 2.0.
                    appendImage(progressDrawable, (resources.displayMetrics.density * 24).roundToInt())
                    append(
                        getString(
                            R.string.verification_pending_x_time_sms,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
                        )
                    )
                }.let(::SpannedString)
            }
        }

        private fun navigateToAutoVerification() {
            // The automatic screen's retry sends the integrity values that screen was opened with.
            val opened = AutoVerificationFragmentArgs.fromBundle(
                navController.getBackStackEntry(R.id.autoVerificationFragment).arguments ?: Bundle()
            )
            // pending is false here, unlike the confirm screen's success path. getBackStackEntry
            // throws IllegalArgumentException when the automatic destination is not on the outer
            // back stack.
            navController.navigate(
                R.id.autoVerificationFragment,
                opened.copy(view = null, pending = false).toBundle()
            )
        }

        /**
         * Dims the send button and makes it not clickable while a send is in progress. Dimming
         * takes 300 ms and restoring takes 150 ms.
         */
        private fun updateSendButton(blocked: Boolean) {
            viewBinding.buttonBack.animate()
                .alpha(if (blocked) 0.5f else 1f)
                .setDuration(if (blocked) 300L else 150L)
                .start()
            viewBinding.buttonBack.isClickable = !blocked
        }

        /**
         * Timeout step. It stops the timer, shows the button that leads to automatic verification,
         * and turns the send button into a retry that returns to the initial step.
         */
        private fun showTimeout() {
            // observeVerified gets false here and in showSuccess, true when the timer starts, and
            // null on reset.
            viewModel.observeVerified(false)
            timerRunning = false
            timeout.cancel()
            viewBinding.labelError.text = getString(R.string.verification_sms_timeout)
            viewBinding.stepAnimator.displayedChild = 2
            viewBinding.labelSubtitle.visibility = View.GONE
            viewBinding.buttonNext.visibility = View.VISIBLE
            viewBinding.buttonBack.setText(R.string.verification_sms_send_retry)
            viewBinding.buttonBack.setOnClickListener {
                resetToInitial()
            }
        }

        /**
         * Success step. The send button becomes a next button that leaves the flow.
         */
        private fun showSuccess() {
            viewModel.observeVerified(false)
            timerRunning = false
            timeout.cancel()
            viewBinding.labelError.setText(R.string.verification_success)
            viewBinding.stepAnimator.displayedChild = 1
            viewBinding.labelSubtitle.visibility = View.GONE
            viewBinding.buttonNext.visibility = View.GONE
            viewBinding.buttonBack.setText(R.string.next)
            viewBinding.buttonBack.setOnClickListener {
                val success = try {
                    // Inside a HomepageView, that view's isLoading decides. Elsewhere the outer
                    // stack is popped. A false result (nothing popped) or an IllegalStateException
                    // dismisses an enclosing DialogFragment, if there is one.
                    findParentOf(HomepageView::class)?.isLoading ?: navController.popBackStack()
                } catch (e: IllegalStateException) {
                    false
                }

                if (success.not()) {
                    findParentOf(DialogFragment::class)?.dismissAllowingStateLoss()
                }
            }
        }

        /**
         * Initial step. The send button asks the view model to send the SMS code, and the
         * countdown label is hidden and emptied.
         */
        private fun resetToInitial() {
            viewModel.observeVerified(null)
            viewBinding.labelSubtitle.text = null
            viewBinding.stepAnimator.displayedChild = 0
            viewBinding.labelError.setText(R.string.verification_sms_description)
            viewBinding.labelSubtitle.visibility = View.GONE
            viewBinding.buttonNext.visibility = View.GONE
            viewBinding.buttonBack.setText(R.string.verify_send)
            viewBinding.buttonBack.setOnClickListener {
                viewModel.sendSmsCode()
            }
        }

        /**
         * Verified takes priority over verifying. A null isVerifying counts as not blocked.
         */
        override suspend fun handleState(state: RegisterUiState) {
            if (state.isVerified) {
                showSuccess()
            } else {
                updateSendButton(state.isVerifying == true)
            }
        }

        override fun handleEvent(event: RegisterEvent) {
            when (event) {
                is RegisterEvent.Wait -> {
                    // The timer is only built and stored here; it does not run until onResume.
                    timeout = createCountdownTimer(event)
                    timerRunning = true
                }
                else -> {}
            }
        }

        override fun onResume() {
            super.onResume()
            // The countdown is started only once the screen is visible again.
            if (timerRunning) {
                // Cleared first so a later resume does not restart the same timer.
                timerRunning = false
                viewModel.observeVerified(true)
                timeout.start()
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Called with false on each view creation, before the initial step is shown.
            viewModel.startVerification(false)
            viewBinding.setViewModel(viewModel)
            viewBinding.buttonNext.setOnClickListener {
                navigateToAutoVerification()
            }
            progressDrawable = CircularProgressDrawable(requireContext()).apply {
                setStyle(CircularProgressDrawable.DEFAULT)
                setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.renlabex_blue))
                // The drawable is not attached to any view, so its redraw requests are forwarded
                // as invalidations of the label that holds its span. Scheduling calls are ignored,
                // and any exception from the binding is swallowed.
                callback = object : Drawable.Callback {
                    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                    }

                    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
                    }

                    override fun invalidateDrawable(who: Drawable) {
                        try {
                            viewBinding.labelSubtitle.invalidate()
                        } catch (ex: Exception) {
                        }
                    }

                }
                // The spinner starts turning now, whether or not a countdown has begun.
                start()
            }
            // Every new view starts on the initial step, whatever step the old view showed.
            resetToInitial()
            addBackPressedCallback {
                // Leaving by back sets observeVerified(false) and returns false.
                viewModel.observeVerified(false)
                false
            }
            // Without a clipboard service, only the tap-to-copy setup below is skipped; all setup
            // above is already done.
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java) ?: return
            viewLifecycleOwner.disposableHandle {
                listOf(viewBinding.inputName, viewBinding.inputEmail).map { input ->
                    input.setOnTouchListener(GestureTouchListener(object : GestureDetector.SimpleOnGestureListener() {
                        override fun onSingleTapUp(e: MotionEvent): Boolean {
                            // A single tap copies the field's current text under the clip label
                            // verification.
                            clipboard.setPrimaryClip(ClipData.newPlainText("verification", input.text))
                            return true
                        }
                    }))
                    object : Disposable {
                        override fun onDispose() {
                            // The touch listeners are removed when the view lifecycle's handle is
                            // disposed.
                            input.setOnTouchListener(null)
                        }
                    }
                }.let(::compositeDisposable)
            }
        }
    }

    companion object {
        /**
         * Both checks always return false, so DiffUtil treats every item as removed and re-added
         * on each submit, rebinding the whole list.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<CorePair<Drawable?, String?>>() {
            override fun areItemsTheSame(oldItem: CorePair<Drawable?, String?>, newItem: CorePair<Drawable?, String?>): Boolean = false
            override fun areContentsTheSame(oldItem: CorePair<Drawable?, String?>, newItem: CorePair<Drawable?, String?>): Boolean = false
        }

        /**
         * Resolved on first access by searching up for the ManualVerificationFragment ancestor. If
         * there is none, requireNotNull throws IllegalArgumentException with the message below.
         * Returns the host's outer controller, not the nested one.
         */
        private fun parentNavController(fragment: Fragment): Lazy<NavController> = lazy {
            val parent = requireNotNull(fragment.findParentOf(ManualVerificationFragment::class)) {
                "Parent isn't initialized properly or not found"
            }
            parent.navController
        }

        /**
         * Same ancestor lookup, returning the host's graph-scoped view model so every child shares
         * one instance.
         */
        private fun parentViewModel(fragment: Fragment): Lazy<RegisterViewModel2> = lazy {
            val parent = requireNotNull(fragment.findParentOf(ManualVerificationFragment::class)) {
                "Parent isn't initialized properly or not found"
            }
            parent.viewModel
        }

        /**
         * Shows errorView only while the result is Failed, with text from lazyMessage run on the
         * error. Any other status hides and clears it. Collection runs in the owner's lifecycle
         * scope, which is cancelled when that lifecycle is destroyed.
         */
        fun StartedStateFlow<*>.bindErrorView(
            lifecycleOwner: LifecycleOwner,
            errorView: TextView,
            lazyMessage: Throwable.() -> String?
        ) {
            // distinctUntilChanged skips repeated equal statuses, so the view is rewritten only
            // when the status changes.
            resultFlow.distinctUntilChanged().onEach { status ->
                if (status is StartedStateFlow.FilterState.Failed) {
                    // A null message leaves the view visible but empty.
                    errorView.text = status.error.lazyMessage()
                    errorView.visibility = View.VISIBLE
                } else {
                    errorView.visibility = View.GONE
                    errorView.text = null
                }
            }.launchIn(lifecycleOwner.lifecycle.coroutineScope)
        }
    }
}
