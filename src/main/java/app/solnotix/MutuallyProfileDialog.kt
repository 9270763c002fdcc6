/*
 * Shows a dialog with two users' reactions and a staged reveal animation, and lets the user open a
 * conversation from it. newInstance packs the login, both reactions, a title and a description
 * into the arguments, and the view model factory reads them back. onCreateView inflates the
 * layout, wraps it in a CircularRevealHelper and starts the animation job. The job waits for the
 * first non-loading UI state and sets the reaction images and the divider tint. It then measures
 * the divider and patches the MotionLayout constraint sets with the computed offsets, and runs the
 * zero, start, end and next states in that order.
 */
package app.solnotix

import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.core.view.get
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import pl.fenrira.core.R
import app.databinding.DialogFrameBinding
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.extensions.addProgressListener
import pl.fenrira.core.extensions.awaitCompletion
import pl.fenrira.core.extensions.awaitLaidOut
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.extensions.updateConstraintSet
import pl.fenrira.core.extensions.awaitTransitionTo
import pl.fenrira.core.extensions.vibrate
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.CircularRevealHelper
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DecisionMerger
import pl.fenrira.core.utils.interfaces.DecisionStateSource

/** Shows both users' reactions with an animated reveal; the send-message button opens a conversation. */
class MutuallyProfileDialog : HiltLayoutFragmentBaseAlt(0) {

    /**
     * Passed to launchRevealAnimation as its DecisionMerger and also read directly for colorFor,
     * so the injected object serves both roles.
     */
    @Inject
    lateinit var decisionManager: DecisionStateSource

    @Inject
    lateinit var vmFactory: DialogViewModel.ViewModelFactory

    /**
     * Assigned in onCreateView before onViewCreated and the animation read it.
     */
    private var binding by autoClearedValue<DialogFrameBinding>()
    /**
     * Assigned together with binding in onCreateView; the animation job reads this property when
     * it calls show.
     */
    private var revealBinder by autoClearedValue<CircularRevealHelper>(onDetached = { release() })
    /**
     * Missing reaction, title or description arguments reach the factory as null, but userLogin
     * fails if the arguments or the login are absent.
     */
    private val viewModel by viewModels<DialogViewModel> {
        DialogViewModel.provideFactory(
            vmFactory,
            userLogin,
            arguments?.getString(KEY_REACTION1),
            arguments?.getString(KEY_REACTION2),
            arguments?.getString(KEY_TITLE),
            arguments?.getString(KEY_DESCRIPTION)
        )
    }
    /**
     * Cancelled before each new launch so a recreated view never runs two reveal jobs for one
     * fragment.
     */
    private var pendingJob: Job? = null
    /**
     * requireArguments throws when no arguments were set, and the non-null assertion throws when
     * the login key is missing.
     */
    private val userLogin: String
        get() = requireArguments().getString(KEY_USER_LOGIN)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Vibrates only on first creation, not when the fragment is restored from saved state.
        if (savedInstanceState == null) {
            context?.vibrate(300L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val revealHelper = CircularRevealHelper()
        val binding = DataBindingUtil.inflate<DialogFrameBinding>(
            inflater, R.layout.profile_mutually, container, false
        )!!
        this.binding = binding
        this.revealBinder = revealHelper
        // A transparent window background and light dim leave only the wrapped content visible.
        dialog?.window?.decorView?.background = ColorDrawable(0)
        dialog?.window?.setDimAmount(0.125f)
        binding.root.visibility = View.INVISIBLE
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        pendingJob?.cancel()
        pendingJob = launchRevealAnimation(binding, decisionManager)
        // The returned view is the reveal wrapper around binding.root, not binding.root itself.
        return binding.root.let { revealHelper.wrapView(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The positive button only dismisses the dialog.
        binding.positiveButton.setOnClickListener { dismissAllowingStateLoss() }
        launchRepeatOnViewLifecycle {
            // Each loaded state replaces the negative button's listener, so the posted event
            // carries that state's userId and login.
            viewModel.uiState.collect { state ->
                if (state.isLoading) return@collect
                with(binding.negativeButton) {
                    setClickListenerWhileStarted(viewLifecycleOwner) {
                        EventBus2.getInstance().post(PwTalkOpenEvent(state.userId, state.userLogin))
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * The job runs on the main dispatcher in the view lifecycle, and each await suspends it until
     * that layout or transition step has finished.
     */
    private fun launchRevealAnimation(binding: DialogFrameBinding, decisionManager: DecisionMerger): Job =
        launchInViewLifecycle(Dispatchers.Main.immediate) {
            // Suspends until the loaded state (isLoading cleared) is emitted, and takes the
            // reactions from that state.
            val state = viewModel.uiState.filter { !it.isLoading }.first()
            // The reveal starts only after the root has been laid out.
            binding.root.awaitLaidOut()
            revealBinder.show(666)
            // Reactions are resolved just before drawing: reaction1 goes to avatarImage and
            // reaction2 to thumbImage.
            binding.avatarImage.doOnPreDraw {
                setReactionImage(it as ImageView, state.reaction1, decisionManager, binding)
            }
            binding.thumbImage.doOnPreDraw {
                setReactionImage(it as ImageView, state.reaction2, decisionManager, binding)
            }
            // The divider tint always comes from reaction1's colour.
            ViewCompat.setBackgroundTintList(
                binding.divider,
                ColorStateList.valueOf(this@MutuallyProfileDialog.decisionManager.colorFor(state.reaction1))
            )
            val root = (binding.root as FrameLayout)[0] as MotionLayout
            // Every child of the content and footer frames starts at alpha 0, and the progress
            // listener below fades them in.
            val elements = buildList {
                addAll(binding.contentFrame.children)
                addAll(binding.footerFrame.children)
            }
            for (element in elements) {
                element.alpha = 0f
            }
            binding.root.visibility = View.VISIBLE
            root.setTransition(R.id.mutually_default_0)

            // Wait for the background to be measured before computing the offsets
            var backgroundWidth = 0
            var backgroundHeight = 0
            val scale = 2f
            val duration = 444L
            // Resumes the coroutine from the divider's pre-draw callback, once its measured size
            // is available for the offsets.
            suspendCoroutine<Unit> { continuation ->
                binding.divider.doOnPreDraw {
                    backgroundWidth = it.measuredWidth
                    backgroundHeight = it.measuredHeight
                    continuation.resume(Unit)
                }
            }
            // Example: a divider 1200 wide in a root 1000 wide gives extraWidth 200 and shiftX
            // 100; a narrower divider gives 0. With height 300 and scale 2, shiftY is (600 - 300)
            // / 2 = 150.
            val extraWidth = backgroundWidth - root.measuredWidth
            val shiftX = if (extraWidth > 0) extraWidth / 2f else 0f
            val shiftY = (backgroundHeight * scale - backgroundHeight) / 2f

            val constraintSets = buildList {
                add(root.getConstraintSet(R.id.mutually_zero))
                add(root.getConstraintSet(R.id.mutually_start))
                add(root.getConstraintSet(R.id.mutually_end))
            }
            // Each set gets the same horizontal shift and is applied in turn, so the root ends up
            // on the end set's constraints.
            for (constraintSet in constraintSets) {
                constraintSet.setTranslationX(R.id.background, -shiftX)
                constraintSet.applyTo(root)
            }
            // Scale 0 in the zero set makes the background grow from nothing into the start state.
            root.updateConstraintSet(R.id.mutually_zero) {
                setScaleX(R.id.background, 0f)
                setScaleY(R.id.background, 0f)
            }
            root.updateConstraintSet(R.id.mutually_start) {
                setScaleX(R.id.background, scale)
                setScaleY(R.id.background, scale)
                setTranslationY(R.id.background, -shiftY)
            }
            // Runs for the full 444 ms and suspends until the start state is reached.
            root.transitionToState(R.id.mutually_start, duration.toInt())
            root.awaitTransitionTo(R.id.mutually_start)

            root.updateConstraintSet(R.id.mutually_end) {
                setScaleX(R.id.background, scale)
                setScaleY(R.id.background, scale)
                setTranslationY(R.id.background, -shiftY)
            }
            // Fade the avatars in along with the start -> end transition
            root.addProgressListener(R.id.mutually_start, R.id.mutually_end) { progress ->
                for (element in elements) {
                    element.alpha = progress
                }
            }
            delay(100)
            // Half the duration, 222 ms.
            root.transitionToState(R.id.mutually_end, duration.toInt() / 2)
            root.awaitTransitionTo(R.id.mutually_end)

            // The next set keeps the scale and applies both shifts, moving the background by the
            // horizontal offset as well.
            root.updateConstraintSet(R.id.mutually_next) {
                setScaleX(R.id.background, scale)
                setScaleY(R.id.background, scale)
                setTranslation(R.id.background, -shiftX, -shiftY)
            }
            root.updateConstraintSet(R.id.mutually_end) {}
            delay(100)
            root.transitionToState(R.id.mutually_next, duration.toInt() / 2)
            root.awaitTransitionTo(R.id.mutually_next)
        }

    /**
     * Resolves the symbol to a drawable with the root's context; a null result clears the image.
     * Animated drawables get the image view as callback and are started before they are set.
     */
    private fun setReactionImage(imageView: ImageView, decisionSymbol: DecisionSymbol?, decisionManager: DecisionMerger, binding: DialogFrameBinding) {
        val markerDrawable = decisionManager.resolveDecision(decisionSymbol, null)?.provideDrawable(binding.root.context)
        if (markerDrawable is Animatable) {
            markerDrawable.callback = imageView
            markerDrawable.start()
        }
        imageView.setImageDrawable(markerDrawable)
    }

    companion object {
        /**
         * The same keys are written by newInstance and read by userLogin and the view model
         * factory, so a change must be made in both places.
         */
        private const val KEY_USER_LOGIN = "userLogin"
        private const val KEY_REACTION1 = "s1"
        private const val KEY_REACTION2 = "s2"
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"

        /**
         * Builds the argument bundle; nullable values are stored as null entries and read back as
         * null.
         */
        fun newInstance(
            userLogin: String,
            reaction1: String?,
            reaction2: String?,
            title: String?,
            description: String?,
        ) = MutuallyProfileDialog().also {
            it.arguments = bundleOf(
                KEY_USER_LOGIN to userLogin,
                KEY_REACTION1 to reaction1,
                KEY_REACTION2 to reaction2,
                KEY_TITLE to title,
                KEY_DESCRIPTION to description
            )
        }
    }
}
