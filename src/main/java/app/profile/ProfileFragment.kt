/*
 * Shows one user's profile: a pager of photos or a stream, a collapsing sheet, a reaction bar, and
 * child fragments for the profile's details and overlays. ProfileViewModel is built from the
 * arguments that Builder parses. Its LiveData and flows go through observeViewModel and
 * setupReactions into the pager adapter, the reaction controller, dialogs and event bus posts.
 * Menu items, gestures, reactions and back presses go back to the view model or open dialogs. View
 * setup runs in a fixed order: the content binding loads in a coroutine, and each view-scoped
 * controller is assigned before the listeners and observers that read it. A main-thread Handler
 * carries hide and show messages for the app's bottom bar, driven by scrolling, sheet state and
 * taps.
 */
package app.profile

import pl.fenrira.core.events.navargs.ProposalArgs
import app.decision.Decision
import app.media.FragmentListAdapter
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.view.get
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import capture.PictureCapture
import capture.capturePicture
import com.squareup.otto.Subscribe
import app.databinding.ProfileReactionBinding
import solnotix.SolnoTixExchangeDialog
import app.solnotix.ChangeAvatarSourceDialog
import app.solnotix.MutuallyProfileDialog
import app.solnotix.GiftDialogFragment
import app.solnotix.CommentsBottomSheet
import pl.fenrira.core.ui.dialogs.PhotosDialogFragment
import app.solnotix.VotesBottomSheetFragment
import pl.fenrira.core.ui.dialogs.SolnoTixDialog
import dialogs.ProgressDialogFragment
import app.solnotix.ReportDialogFragment
import app.solnotix.VerifyPromptDialogFragment
import errors.ApiException
import pl.fenrira.core.events.photos.PhotoUploadSuccessEvent
import events.PhotosOpenProfileGalleryEvent
import fragment.PhotoGalleryDialog
import app.appbar.AppBarCollapseController
import app.chat.AppBarVisibilityController
import app.appbar.showDialog
import app.appbar.showDialogOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.menu2.MenuItem2
import app.menu2.ChatTarget
import app.profile.menu.ProfileMenu
import app.profile.menu.AddPhotosMenuBuilder
import app.profile.menu.ItemSelectedDispatcher
import app.profile.menu.attachProfileMenu
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.extensions.appendImage
import pl.fenrira.core.extensions.disposeOnViewLifecycle
import pl.fenrira.core.extensions.showChildFragmentAwait
import pl.fenrira.core.extensions.addFragmentAwaitResult
import pl.fenrira.core.extensions.awaitFirstMatching
import androidx.lifecycle.LiveData
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.extensions.disposeOnLifecycle
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.openUri
import pl.fenrira.core.extensions.showNewUserPhotosMessage
import pl.fenrira.core.extensions.putEnum
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.extensions.whenCreated
import pl.fenrira.core.extensions.whenStarted
import pl.fenrira.core.extensions.requireApp
import pl.fenrira.core.extensions.showErrorToast
import pl.fenrira.core.extensions.toastLong
import pl.fenrira.core.feature.profile.presentation.ReactionItem
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.DynamicProfilData
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.MySpace
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.Relation
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.models.UserStream
import pl.fenrira.core.models.ViewMethod
import pl.fenrira.core.ui.MultiPhotoSelectActivity
import pl.fenrira.core.ui.dialogs.DialogHostFragment
import pl.fenrira.core.ui.fragments.FeatureListFragmentArgs
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.ui.interfaces.FullscreenCallback
import pl.fenrira.core.ui.interfaces.ConfigLiveDataProvider
import pl.fenrira.core.ui.interfaces.FeatureFilter
import pl.fenrira.core.ui.interfaces.MotionProgressAnimator
import pl.fenrira.core.ui.interfaces.CircularRevealHelper
import pl.fenrira.core.ui.interfaces.DirectionalTouchInterceptor
import pl.fenrira.core.ui.interfaces.TextDrawable
import pl.fenrira.core.ui.views.ProfileContainerView
import pl.fenrira.core.ui.views.TextBlinker
import pl.fenrira.core.utils.BindingHost
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.TempFileProvider
import app.contract.RequestFactory
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.OnceObserver
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.TransitionViewBindingDelegate
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DecisionMerger
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.ShakeDetector
import profile.ProfileState
import app.decision2.DecisionOption
import resources.R
import pl.fenrira.core.utils.SessionManager
import app.upload.UploadCallback
import app.feature.MatchMode
import app.feature.ProfileViewModel
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.math.sign
import kotlin.properties.Delegates
import androidx.core.view.postDelayed
import app.appbar.findDialog
import app.appbar.showDialogOnce
import app.solnotix.PhotoUploadErrorDialog
import app.contract.UploadKeys
import app.feature.ProfileUiState
import app.ui.bindings.ImageBindings
import pl.fenrira.core.ui.fragments.ProfileDetailsFragment
import pl.fenrira.core.ui.fragments.ProfileOverlayFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.ItemCallback
import pl.fenrira.core.extensions.awaitFirst
import pl.fenrira.core.extensions.awaitCompletion
import pl.fenrira.core.extensions.awaitPostOnAnimation
import pl.fenrira.core.extensions.postSetCurrentItem
import pl.fenrira.core.feature.profile.presentation.ProfileListView
import pl.fenrira.core.ui.interfaces.KeyedResult
import pl.fenrira.core.ui.interfaces.PluginLoadHandler
import pl.fenrira.core.ui.interfaces.PluginRegistry
import pl.fenrira.core.utils.interfaces.ObjectCallback

@AndroidEntryPoint
open class ProfileFragment : HiltInjectedFragment(), FullscreenCallback, FeatureFilter {

    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * Picks images for a new avatar. Its pick returns a LiveData, and the ChangeAvatar branch
     * waits on it for the first non-null list.
     */
    @Inject
    lateinit var gallery: ConfigLiveDataProvider
    /**
     * Camera source for a new avatar; capturePicture uses it together with a TempFileProvider.
     */
    @Inject
    lateinit var takePicture: PictureCapture
    @Inject
    lateinit var shareDelegate: RequestFactory

    /**
     * Menu that handleMenuAction dispatches for a login when a Decision.Auth.Basic action arrives.
     */
    @Inject
    lateinit var defaultMenu: ProfileMenu
    /**
     * Factory that the viewModels block combines with the login, selected photo id and single flag
     * read from the arguments.
     */
    @Inject
    lateinit var vmFactory: ProfileViewModel.Factory


    /**
     * Receives the five upload menu actions that handlePhotoMenu recognises.
     */
    @Inject
    lateinit var viewFileUploaderDelegate: UploadCallback
    /**
     * Passed to ReactionViewController as its DecisionMerger, which turns each decision symbol
     * into a label, an icon and a background.
     */
    @Inject
    lateinit var decisionManager: DecisionStateSource

    /**
     * Records menu clicks, shares, message opens and star club opens.
     */
    @Inject
    lateinit var appEventsTracker: EventTracker

    /**
     * The factory lambda runs only when the view model is first created in this fragment's store,
     * so later changes to the arguments don't reach it. If arguments are null, reading
     * builder.login throws, because fromBundle then returns a Builder whose not-null login was
     * never set.
     */
    private val viewModel: ProfileViewModel by viewModels {
        val builder = Builder::class.java.newInstance().fromBundle(arguments) as Builder
        ProfileViewModel.provideFactory(vmFactory, builder.login, builder.selectedPhotoId, builder.single)
    }

    /**
     * Holds the content layout that onCreateView attaches inside the collapsing toolbar. The setup
     * coroutine in onViewCreated waits on its loadSuspend before touching any view in it.
     */
    private val viewBinding: BindingHost by TransitionViewBindingDelegate(this, R.layout.content_profile, null)
    /**
     * Casts whatever the host currently holds. Code that runs outside the setup coroutine calls
     * awaitViewBinding first.
     */
    private val binding: ProfileReactionBinding
        get() = viewBinding.getBinding() as ProfileReactionBinding
    /**
     * These controllers live with the view: each is assigned during view setup and cleared with
     * it. The onDetached blocks release the shake detector and dispose the reaction controller
     * when they are cleared.
     */
    private var profileView: SheetController by autoClearedValue()
    private var revealBinder: CircularRevealHelper by autoClearedValue()
    private var presenter: FragmentPresenter by autoClearedValue()
    private var shakeListener: ShakeDetector by autoClearedValue(onDetached = { release() })
    private var gestureListener: ProfileContainerView.SwipeGestureListener by autoClearedValue()
    private var swipeController: ValueRangeSwipeController by autoClearedValue()
    private var reactionViewController: ReactionViewController by autoClearedValue(onDetached = { onDispose() })
    /**
     * Bound to the main looper and routed to handleSheetMessage. Scroll offsets, sheet state
     * changes and taps post what 1 or -1 here, and onDestroyView drops anything still queued.
     */
    private val handler = Handler(Looper.getMainLooper(), this::handleSheetMessage)

    companion object {

        // Keys are editModule argument values as they stand. A FeatureType value opens the feature
        // editor and a BasicTab value opens the user data editor, so the map is typed Any and
        // handleStartArguments branches on the type of the value.
        private val TAB_MAP = mapOf<String, Any>(
            Pair("aboutUser", FeatureType.ABOUT_ME),
            Pair("aboutIdeal", FeatureType.LOOKING_FOR),
            Pair("podstawowe", BasicTab.BASIC),
            Pair("obserwuj", BasicTab.WEB_PLACE),
            Pair("lokalizacja", BasicTab.LOCATION)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An upload's result, tapped in its notification, opens this profile's gallery or upload error
        registerResultListener()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // The content is inflated into the toolbar's layout; the container is given before the view
        // exists, as the binding delegate starts loading once the view's owner is set.
        val view = inflater.inflate(R.layout.fragment_profile, group, false)
        // The !! throws if fragment_profile has no collapsing_toolbar_layout.
        viewBinding.attachToView(view.findViewById<ViewGroup>(R.id.collapsing_toolbar_layout)!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays hidden until the setup coroutine below either sees the profile or ends its
        // five-second wait.
        view.visibility = View.INVISIBLE
        // The about and features list, in the place the layout keeps for the profile's details
        if (childFragmentManager.findFragmentById(R.id.container_details) == null)
            childFragmentManager.beginTransaction().add(R.id.container_details, ProfileDetailsFragment()).commitNow()
        val vm = this.viewModel
        // What covers a profile that can't be shown (missing, blocked, suspended, blacklisted), in
        // the place the layout keeps for it
        if (childFragmentManager.findFragmentById(R.id.container_overlays) == null)
            childFragmentManager.beginTransaction().add(R.id.container_overlays, ProfileOverlayFragment()).commitNow()
        // Runs before the binding loads, since the detector needs only the context and the view
        // model. It stays idle until onFullscreenChanged starts it.
        setupShakeListener()
        launchInViewLifecycle {
            // Everything below needs the loaded binding, and the order matters. profileView and
            // swipeController are assigned before the listeners and the pager that read them. The
            // presenter is set before observeViewModel, because start-argument handling and the
            // match banner call it.
            val reactionBinding = viewBinding.loadSuspend() as ProfileReactionBinding
            profileView = AppBarCollapseController(view, viewLifecycleOwner, requireActivity().window)
            swipeController = ValueRangeSwipeController(false)
            setupScrollListener()
            setupProfileViewStateListener()
            reactionBinding.setViewModel(vm)
            bindPager(reactionBinding)
            // A photo picked in the photo gallery turns the pager to it
            observeWhenCreated()
            initFromArguments()
            setupPresenter()
            observeViewModel()
            setupBackPressed()
            setupReactions(reactionBinding.reactionView)
            // The view is shown once the profile arrives, or after five seconds at the latest.
            withTimeoutOrNull(5000L) {
                vm.getProfileLiveData().asFlow().first { it != null }
            }
            view.visibility = View.VISIBLE
            // The gesture listener is added only after the view is shown. The returned Disposable2
            // removes it again when it is disposed.
            disposeOnViewLifecycle {
                setupGestureListener()
                object : Disposable2 {
                    override fun onDispose() {
                        removeGestureListener()
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so the two @Subscribe handlers below run only between
        // onResume and onPause.
        EventBus2.get().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus2.get().unregister(this)
    }

    // Message 1 hides the bottom bar, -1 shows it again.
    private fun handleSheetMessage(msg: Message): Boolean {
        val what = msg.what
        var handled = false
        // Any other what value is left unhandled. For these two, nothing happens unless the app's
        // skeleton is active, and each is applied only when it would change the bar. Example: a
        // scroll with dy 12 posts 1 and hides a shown bar; dy -5 posts -1 and shows a hidden one.
        if (what == -1 || what == 1) {
            val sheet = requireApp() as AppBarVisibilityController
            if (!sheet.isSkeletonActive) {
                return false
            }
            if (msg.what == 1 && sheet.isShown) {
                sheet.hide()
            } else if (msg.what == -1 && !sheet.isShown) {
                sheet.show()
            }
            handled = true
        }
        return handled
    }

    /**
     * Fullscreen starts shake detection; leaving fullscreen unregisters it. The view model's
     * loading state is set to the opposite of fullscreen.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        launchInViewLifecycle {
            awaitViewBinding()
            if (fullscreen) {
                shakeListener.start()
            } else {
                shakeListener.unregister()
            }
            viewModel.setLoadingState(!fullscreen)
        }
    }

    /**
     * Every item is tracked by name before it is dispatched. Upload actions go to handlePhotoMenu
     * and all others to handleMenuItem; the Boolean tells the caller whether the item was
     * consumed.
     */
    override fun accept(item: MenuItem2): Boolean {
        AnalyticsEvents.trackMenuClick(appEventsTracker, item.name)
        if (item is AddPhotosMenuBuilder.PhotoUploadAction) {
            return handlePhotoMenu(item)
        }

        return handleMenuItem(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The handler is a fragment field and outlives the view, so queued hide and show messages
        // are dropped here and never reach the bar after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe
    fun onPhotoUploadSuccessEvent(event: PhotoUploadSuccessEvent) {
        // A finished photo upload reloads the profile, but only while this fragment is resumed.
        viewModel.refresh()
    }

    @Subscribe
    fun onPhotosOpenProfileGalleryEvent(event: PhotosOpenProfileGalleryEvent) {
        val data = viewModel.getProfileLiveData().value
        if (data != null) {
            val photos = data.photos
            if (photos != null && !photos.isEmpty()) {
                Intent(requireContext(), MultiPhotoSelectActivity::class.java)
                // Opening the photo picker from here ends in a NullPointerException.
                throw NullPointerException()
            }
            // Reached only for a loaded profile with no photos; when no profile is loaded, nothing
            // happens.
            toastLong(R.string.no_profile_photos)
        }
    }

    private fun setupScrollListener() {
        profileView.setOffsetListener(object : SheetController.OffsetListener {
            private var scrolled = 0

            // Each nonzero vertical offset posts its sign. Example: dy 8 posts 1, which hides the
            // bar; dy -3 posts -1, which shows it.
            override fun onOffsetChanged(dx: Int, dy: Int) {
                scrolled += dy
                if (dy != 0) {
                    handler.sendMessage(Message.obtain(handler, dy.sign))
                }
            }
        })
    }

    private fun observeViewModel() {
        // The NavController is looked up once here and handed to the actions observer.
        val vm = viewModel
        observeProfile(vm)
        observePhotos(vm)
        observeEvents(vm)
        observeMessages(vm)
        observeActions(vm, findNavController())
    }

    private fun confirmDeletePhoto() {
        // The progress dialog is shown before the question and held only weakly. Every way out of
        // the question dismisses it: cancel, back, or the callback from loadPhoto after delete.
        val dialogRef = WeakReference(childFragmentManager.showDialogOf(ProgressDialogFragment::class.java))
        AlertDialog.Builder(requireActivity()).setTitle(R.string.delete_photo_question)
            .setNegativeButton(R.string.cancel) { _, _ -> dialogRef.get()?.dismiss() }
            .setOnCancelListener { dialogRef.get()?.dismiss() }
            .setPositiveButton(R.string.delete) { _, _ ->
                viewModel.loadPhoto { dialogRef.get()?.dismiss() }
            }.create().show()
    }

    private fun setupBackPressed() {
        // An expanded reaction list is collapsed first, then an expanded sheet; returning true
        // consumes the press. Any exception is swallowed and the press counts as not handled.
        addBackPressedCallback {
            try {
                if (reactionViewController.onBackPressed()) {
                    return@addBackPressedCallback true
                }
                if (profileView.isExpanded) {
                    profileView.setExpanded(false, true)
                    return@addBackPressedCallback true
                }
            } catch (e: Exception) {
            }
            false
        }
    }

    private fun handleMenuItem(item: MenuItem2): Boolean {
        // Returns true for each item matched below and false otherwise, so accept reports
        // unmatched items as not consumed.
        when (item) {
            is ProfileMenu.ReportAbuse -> showReportDialog(item.userId)
            is ProfileMenu.GiveGift -> {
                val dialog = GiftDialogFragment.newInstance(StaticProfilData(item.userId, item.userLogin))
                childFragmentManager.showDialogOnce(dialog, false)
            }
            is ProfileMenu.Share -> {
                AnalyticsEvents.trackShare(appEventsTracker, "profile")
                // Plain-text share of the line built from share_profile_pattern and item.who, sent
                // through the system chooser.
                val intent = Intent("android.intent.action.SEND")
                intent.type = "text/plain"
                intent.putExtra(
                    "android.intent.extra.TEXT",
                    resources.getString(R.string.share_profile_pattern, item.who)
                )
                startActivity(Intent.createChooser(intent, null))
            }
            is ProfileMenu.GiveStar -> EventBus2.get().post(SolnoTixOpenEvent(item.userId, item.userLogin))
            is ProfileMenu.ProfileAction.StarClub -> EventBus2.get().post(SolnoTixOpenEvent())
            is ProfileMenu.ProfileAction.Block -> viewModel.setProfileVisibility(true)
            is ProfileMenu.ProfileAction.Unblock -> viewModel.setProfileVisibility(false)
            is ProfileMenu.ProfileAction.Blacklist -> {
                val uri = Uri.parse("app://social.example/settings/blacklist")
                requireActivity().openUri(uri)
            }
            is ProfileMenu.ProfileAction.AddFriend, is ProfileMenu.ProfileAction.RemoveFriend -> toggleRelation()
                        is ProfileMenu.ProfileAction.DeletePhoto -> confirmDeletePhoto()
            // the photo shown becomes the main one, as the footer's photo icon makes it
            is ProfileMenu.ProfileAction.PhotoBringToFront -> (viewModel.photoFlowWrapper.value as? Photo)?.let(viewModel::setPhotoBusy)
            is ProfileMenu.ProfileAction.ChangeAvatar -> {
                // Runs in the view lifecycle's scope, so leaving the screen cancels the wait for
                // the source dialog or the picker.
                viewLifecycleOwner.lifecycleScope.launch {
                    val result = addFragmentAwaitResult(
                        viewLifecycleOwner,
                        childFragmentManager,
                        ChangeAvatarSourceDialog(),
                        "change_avatar_source"
                    )
                    // Source 0 captures with the camera. Source 1 picks with a config that holds
                    // only a title. Source 2 offers the profile's own photos. A missing key reads
                    // as 0 and picks the camera; any other value gives null.
                    val path: String? = when (result.getInt("source")) {
                        0 -> {
                            capturePicture(takePicture, TempFileProvider(requireContext()))?.absolutePath
                        }
                        1 -> {
                            val data = gallery.pick(ConfigLiveDataProvider.Config(title = getString(R.string.change_avatar)))
                            @Suppress("UNCHECKED_CAST")
                            val images = (data as LiveData<List<String>?>).awaitFirstMatching { it != null }
                            images?.firstOrNull()
                        }
                        2 -> {
                            // Each photo becomes a LocalImage built from its img300Url, its id and
                            // its video flag. With no profile loaded the list is null.
                            val photos = viewModel.getProfileLiveData().value?.photos?.map { photo ->
                                LocalImage(photo.img300Url, photo.id.toLong(), photo.isVideo)
                            }
                            val data = gallery.pick(ConfigLiveDataProvider.Config(photos, getString(R.string.change_avatar)))
                            @Suppress("UNCHECKED_CAST")
                            val images = (data as LiveData<List<String>?>).awaitFirstMatching { it != null }
                            images?.firstOrNull()
                        }
                        else -> null
                    }
                    // A cancelled capture or pick, or an unknown source, ends here and nothing is
                    // sent.
                    if (path == null) {
                        return@launch
                    }
                    viewModel.sendImage(path)
                }
            }
            else -> return false
        }
        return true
    }

    private fun openFeatureEditor(
        navController: NavController,
        featureList: FeatureList?,
        type: FeatureType,
        required: Boolean = false
    ): Boolean {
        // Runs the feature_flow graph inside a DialogHostFragment, whose start destination gets
        // the type, the list and the required flag. The method returns the result of
        // showDialogOnce.
        val dialog = DialogHostFragment.newInstance(
            R.xml.feature_flow,
            startDestinationArgs = FeatureListFragmentArgs(type, featureList, required).toBundle()
        )
        return childFragmentManager.showDialogOnce(dialog, false)
    }

    private fun handleAlert(action: Decision.Redirect) {
        // Only user redirects show a dialog, and they use the parent fragment manager. The
        // target's login must be non-null or the !! throws; other Redirect kinds are ignored.
        if (action is Decision.Redirect.UserRedirect) {
            val fragmentManager = parentFragmentManager
            fragmentManager.showDialog(
                MutuallyProfileDialog.newInstance(action.target.login!!, null, null, action.title, action.description)
            )
        }
    }

    private fun handleDecision(action: Decision.Failed) {
        // FailedState is the only case, so this when just unwraps its error.
        val decision = when (action) {
            is Decision.Failed.FailedState -> action.error
        }
        when (decision) {
            is DecisionState.Failure.NotVerified -> {
                childFragmentManager.showDialogOnce(VerifyPromptDialogFragment(), false)
            }
            is DecisionState.Failure.NoPhoto -> {
                showNewUserPhotosMessage(
                    { getString(R.string.magnes_decision_error_nophoto_my) },
                    ItemSelectedDispatcher(this)
                )
            }
            is DecisionState.Failure.AlreadyVoted -> {
                // An AlreadyVoted for NEXT shows nothing. Any other value shows the error's
                // message, and a null message shows nothing.
                if (decision.value == DecisionValue.NEXT) {
                    return
                }
                val message = decision.error.message ?: return
                toastLong(message)
            }
            is DecisionState.Failure.Unknown -> {
                val message = decision.error.message ?: return
                toastLong(message)
            }
            else -> { }
        }
    }

    private fun handleMenuAction(action: Decision) {
        // Upload prompts the user for photos. Basic dispatches the default profile menu for that
        // login with a null item.
        if (action is Decision.Auth.Upload) {
            showNewUserPhotosMessage(itemSelected = ItemSelectedDispatcher(this))
        } else if (action is Decision.Auth.Basic) {
            attachProfileMenu(defaultMenu).dispatch(ChatTarget.DefaultTarget(action.userLogin), null)
        }
    }

    private fun openChat(navController: NavController, action: Decision.Message) {
        AnalyticsEvents.trackMessageOpen(appEventsTracker, "/profil/")
        EventBus2.get().post(PwTalkOpenEvent(action.user.id, action.user.login))
    }

    // Runs the action requested through the fragment arguments once the profile has loaded.
    private fun handleStartArguments(profile: StaticProfilData) {
        // Checks run in this order and the first match returns: commentNow, photoGallery equal to
        // 1, photoGallery with bit 2 set, editModule, then menuNow. Example: photoGallery 3 fails
        // the first photo test and opens PhotosDialogFragment, while 1 opens PhotoGalleryDialog.
        val builder = Builder::class.java.newInstance().fromBundle(arguments) as Builder
        if (builder.commentNow) {
            // Waits until the fragment is started, loads the selected photo on the IO dispatcher,
            // then opens its comments through the presenter.
            lifecycleScope.launchWhenStarted {
                val photo = withContext(Dispatchers.IO) {
                    viewModel.loadSelectedPhoto()
                }
                presenter.onCommentsClick(requireView(), profile, photo)
            }
            return
        }
        if (builder.photoGallery == 1) {
            val fragment = PhotoGalleryDialog::class.java.newInstance()
            val galleryBuilder = PhotoGalleryDialog.Builder::class.java.newInstance()
            // The !! throws for a profile without a login.
            galleryBuilder.userLogin = profile.login!!
            fragment.arguments = galleryBuilder.toBundle()
            childFragmentManager.showDialogOnce(fragment as DialogFragment, false)
            return
        }
        if ((builder.photoGallery and 2) == 2) {
            val fragment = PhotosDialogFragment.newInstance(profile, 0)
            childFragmentManager.showDialogOnce(fragment as DialogFragment, false)
            return
        }
        if (builder.editModule != null) {
            // An unknown key falls back to ABOUT_ME, and the feature editor opens with required
            // set.
            val module = TAB_MAP[builder.editModule] ?: FeatureType.ABOUT_ME
            if (module is FeatureType) {
                openFeatureEditor(findNavController(), null, module, true)
            } else if (module is BasicTab) {
                openUserDataEditor(module)
            }
            return
        }
        // Without menuNow there is nothing left to run. An UploadTarget prompts for photos; any
        // other target opens the menu for the login from the arguments.
        val menuNow = builder.menuNow ?: return
        if (menuNow is ChatTarget.UploadTarget) {
            handleMenuAction(Decision.Auth.Upload(builder.login))
        } else {
            handleMenuAction(Decision.Auth.Basic(builder.login))
        }
    }

    private fun handlePhotoMenu(item: MenuItem2): Boolean {
        // Each upload id calls one UploadCallback method as written here; any other id is left
        // unconsumed.
        when (item.id) {
            R.id.menu_action_upload_photo -> viewFileUploaderDelegate.onCancel()
            R.id.menu_action_upload_video -> viewFileUploaderDelegate.onStart()
            R.id.menu_action_upload_gallery -> viewFileUploaderDelegate.onComplete()
            R.id.menu_action_upload_facebook -> viewFileUploaderDelegate.onSuccess()
            R.id.menu_action_upload_google -> viewFileUploaderDelegate.onRetry()
            else -> return false
        }
        return true
    }

    private fun openUserDataEditor(tab: BasicTab) {
        // Only LOCATION and WEB_PLACE pick a start destination. BASIC passes null, so the user
        // data flow opens at its graph's own start.
        val startDestination = when (tab) {
            BasicTab.LOCATION -> R.id.user_location_flow
            BasicTab.WEB_PLACE -> R.id.user_place
            else -> null
        }
        val dialog = DialogHostFragment.newInstance(R.xml.user_data_flow, startDestination, null)
        childFragmentManager.showDialogOnce(dialog, false)
    }

    private fun setupReactions(view: ProfileListView) {
        val context = requireContext()
        val scope = viewLifecycleOwner.lifecycleScope
        // The click callback looks up the clicked item's id by name in the current reactions
        // state. A Photo option prompts for an upload, Undo calls decisionAction(0), and a
        // Decision sends its symbol. An id with no match does nothing.
        val controller = ReactionViewController(context, scope, decisionManager, view) { reaction ->
            val vm = viewModel
            val match = vm.reactionsState.value.reactions.firstOrNull { it.name == reaction.id }
            if (match != null) {
                if (match is DecisionOption.Photo) {
                    handleMenuAction(Decision.Auth.Upload(""))
                } else if (match is DecisionOption.Undo) {
                    vm.decisionAction(0)
                } else if (match is DecisionOption.Decision) {
                    vm.decide(match.decisionSymbol)
                }
            }
        }
        // Input is locked while the motion layout goes to its end state (expanded) or its start
        // state (collapsed), and unlocked once the launched block has made that call. It reads
        // reactionViewController, which is assigned below before any long press can expand the
        // list.
        controller.addCallback(object : ReactionViewController.Callback {
            override fun onExpandedChanged(view: ProfileListView, expanded: Boolean) {
                reactionViewController.setActive(false)
                if (expanded) {
                    launchInViewLifecycle {
                        binding.motionLayout.transitionToEnd()
                        reactionViewController.setActive(true)
                    }
                } else {
                    launchInViewLifecycle {
                        binding.motionLayout.transitionToStart()
                        reactionViewController.setActive(true)
                    }
                }
            }
        })
        // Each animation request gets a new MotionProgressAnimator over the current binding's
        // motion layout.
        view.animationController.setAnimatorProvider {
            MotionProgressAnimator(binding.motionLayout)
        }
        reactionViewController = controller
        // Reactions that arrive while the list is expanded wait until it collapses.
        var pending: List<DecisionOption>? = null
        // Added after the motion callback, so on collapse the motion transition is launched before
        // any held-back reactions are applied.
        controller.addCallback(object : ReactionViewController.Callback {
            override fun onExpandedChanged(view: ProfileListView, expanded: Boolean) {
                val waiting = pending
                if (!expanded && waiting != null) {
                    pending = null
                    reactionViewController.setData(waiting)
                }
            }
        })
        // Both collections restart with the view lifecycle. Each reactions state either replaces
        // the shown reactions or waits in pending while the list is expanded. Relation state feeds
        // the two action buttons.
        launchRepeatOnViewLifecycle {
            viewModel.reactionsState.onEach { state ->
                if (reactionViewController.isExpanded()) {
                    pending = state.reactions
                } else {
                    reactionViewController.setData(state.reactions)
                }
            }.launchIn(this)
            viewModel.getRelationStateFlow().onEach(::bindActionButtons).launchIn(this)
        }
    }

    private fun setupShakeListener() {
        // The view model receives the shakes. The threshold and the minimum interval are set here,
        // and the detector runs only while fullscreen.
        shakeListener = ShakeDetector(requireContext(), viewModel).apply {
            setThreshold(1.8f)
            setMinInterval(2000L)
        }
    }

    private fun initFromArguments() {
        val vm = viewModel
        val builder = Builder::class.java.newInstance().fromBundle(arguments) as Builder
        // A null provider is passed on as an empty string.
        vm.setMutually(builder.single)
        vm.setProvider(builder.provider ?: "")
    }

    private fun showRelationResult(event: Event) {
        val state = event.state
        var message: String? = null
        // On success, FAVORITE, FRIEND and NONE each have a message, and any other data shows no
        // toast. On error, the event's own message is shown if it has one.
        if (state is UiState.Success) {
            val relation = event.state.data as? Relation
            message = when (relation) {
                Relation.FAVORITE -> getString(R.string.profil_favourite_added)
                Relation.FRIEND -> getString(R.string.profil_friends_sent)
                Relation.NONE -> getString(R.string.profil_friends_deleted)
                else -> null
            }
        } else if (state is UiState.Error) {
            message = event.message
        }
        if (message != null) {
            toastLong(message)
        }
    }

    private fun showSolnoTixResult(event: Event) {
        // Only errors matter. An ApiException with code 1 opens the exchange dialog with the
        // profile's avatar, or a null avatar if no profile is loaded. Other ApiException codes are
        // ignored, and any other error toasts its message.
        if (event.state is UiState.Error) {
            val error = event.state.throwable
            if (error is ApiException) {
                if (error.code == 1) {
                    val fragmentManager = childFragmentManager
                    val dialogBuilder = SolnoTixExchangeDialog.Builder(512).setTitle(R.string.solnotix_withdraw_title)
                    val value = viewModel.getProfileLiveData().value
                    fragmentManager.showDialog(dialogBuilder.setAvatars(value?.avatar).build())
                }
            } else if (error != null) {
                val message = error.message
                toastLong(message)
            }
        }
    }

    private fun toggleRelation() {
        // The !! throws if no profile has loaded. With neither favourite nor friend set, the add
        // dialog opens; otherwise the relation is cleared.
        val data: DynamicProfilData = viewModel.getProfileLiveData().value!!
        if (!data.favourite && !data.friend) {
            showAddRelationDialog()
        } else {
            removeRelation()
        }
    }

    private fun showReportDialog(reportType: Int) {
        // A positive type shows the dialog directly and returns. Zero or a negative type shows a
        // keyed dialog and waits for its result; a missing reason ends without reporting.
        if (reportType > 0) {
            ReportDialogFragment.newInstance(reportType).show(childFragmentManager, "report_user")
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val dialog = ReportDialogFragment.newInstanceWithKeys("request_report", "result_report")
            val result = showChildFragmentAwait(dialog, "request_report")
            val reason = result.getString("result_report") ?: return@launch
            dialog.dismiss()
            viewModel.reportUser(reason)
        }
    }

    private fun toggleProfileView() {
        val expanded = profileView.isExpanded
        // Follow-up happens only when setExpanded returns true. Example: when collapsed, it asks
        // to expand, updates the full view to true and posts 1, which hides the bar; when
        // expanded, it posts -1 instead.
        if (profileView.setExpanded(!expanded, true)) {
            val what = if (expanded) -1 else 1
            updateFullView(!expanded)
            handler.sendMessage(Message.obtain(handler, what))
        }
    }

    private fun removeRelation() {
        // The progress dialog stays up until the relation update calls back.
        val dialogRef = WeakReference(childFragmentManager.showDialogOf(ProgressDialogFragment::class.java))
        viewModel.updateRelation(Relation.NONE) { dialogRef.get()?.dismiss() }
    }

    private fun showAddRelationDialog() {
        val dialogRef = WeakReference(childFragmentManager.showDialogOf(ProgressDialogFragment::class.java))
        AlertDialog.Builder(requireActivity()).setTitle(R.string.profil_friends_know)
            .setItems(R.array.friendsType) { _, which ->
                val relations = arrayOf("friend", "favourite")
                // The chosen index reads the relations array, so the friendsType items must list
                // friend first and favourite second. A parse that falls back to NONE only
                // dismisses the progress dialog.
                val relation = Relation.parse(relations[which], Relation.NONE)
                if (relation == Relation.NONE) {
                    dialogRef.get()?.dismiss()
                    return@setItems
                }
                viewModel.updateRelation(relation) { dialogRef.get()?.dismiss() }
            }.setOnCancelListener { dialogRef.get()?.dismiss() }.create().show()
    }

    private suspend fun awaitViewBinding() {
        // The returned binding is discarded; callers only need it to be loaded.
        viewBinding.loadSuspend()
    }

    private fun bindPager(binding: ProfileReactionBinding) {
        viewLifecycleOwner.disposeWhenCreated {
            val pager = binding.resource
            // One page either side stays in memory; the page fragments get the profile's login.
            pager.offscreenPageLimit = 1
            // The pager doesn't save its own position; observePhotos sets the page from the view
            // model's index instead.
            pager.isSaveEnabled = false
            val builder = Builder::class.java.newInstance().fromBundle(arguments) as Builder
            // Pages are built by ItemFragmentFactory from the parsed arguments.
            pager.adapter = PhotoAdapter(this@ProfileFragment, ItemFragmentFactory(builder))
            // The controller is held here: on a view made again (back from a talk) the auto-cleared
            // value joins the view's lifecycle when the fragment starts, after this block, so it is
            // cleared before this block's disposal runs.
            val swipe = swipeController
            swipe.attach(pager)
            object : Disposable2 {
                override fun onDispose() {
                    // Detaching before the adapter is cleared removes the page callback and the
                    // touch listener from the same pager the controller was attached to.
                    swipe.detach(pager)
                    pager.adapter = null
                }
            }
        }
    }

    private fun observeProfile(vm: ProfileViewModel) {
        // Profiles with id 0 are skipped, and the lambda returns false for them. The first real
        // profile runs the start arguments once. The container becomes swipeable only for a
        // profile that exists, isn't blocked, and isn't on a blacklist in either direction.
        vm.getProfileLiveData().observe(viewLifecycleOwner, OnceObserver { value ->
            val profile = value as StaticProfilData
            if (profile.id == 0) {
                return@OnceObserver false
            }
            handleStartArguments(profile)
            binding.profileContainer.swipeable =
                profile.exists && !profile.blocked && !profile.onBlacklist && !profile.blacklistedMe
            true
        })
    }

    private fun observeMessages(vm: ProfileViewModel) {
        // Each message from the flow is resolved to text with the context and toasted while the
        // view is at least started.
        vm.getMessagesFlow().asLiveData().observe(viewLifecycleOwner) { message ->
            toastLong(message.getText(requireContext()))
        }
    }

    private fun updateFullView(fullView: Boolean) {
        profileView.onExpandChanged(fullView)
    }

    private fun observeEvents(vm: ProfileViewModel) {
        // Event type 2 goes to showSolnoTixResult, type 4 is the report result and type 5 goes to
        // showRelationResult; other types are ignored.
        vm.getEventLiveData().observe(viewLifecycleOwner) { event ->
            when (event.type) {
                2 -> showSolnoTixResult(event!!)
                4 -> {
                    val state = event.state
                    if (state is UiState.Success) toastLong(R.string.profil_report_complete)
                    else if (state is UiState.Error) showErrorToast(state.throwable)
                }
                5 -> showRelationResult(event!!)
            }
        }
    }

    private fun setupPresenter() {
        // The presenter handles the binding's click handlers. It is also kept in the field for the
        // start arguments and the match banner.
        val presenter = FragmentPresenter(this)
        binding.setProfileState(presenter)
        this.presenter = presenter
    }

    private fun setupProfileViewStateListener() {
        profileView.addStateListener(object : SheetController.StateListener {
            // SETTLING counts as collapsed for swiping, but it posts nothing and keeps the view
            // method. Only COLLAPSED shows the bar and reports PARTIAL_VIEW. EXPANDED turns off
            // container swiping, turns on the pager's direction filter, hides the bar and reports
            // FULL_VIEW.
            override fun onStateChanged(currentState: SheetController.SheetState) {
                when (currentState) {
                    SheetController.SheetState.COLLAPSED, SheetController.SheetState.SETTLING -> {
                        binding.profileContainer.swipeable = true
                        swipeController.setEnabled(false)
                        if (currentState != SheetController.SheetState.SETTLING) {
                            handler.sendMessage(Message.obtain(handler, -1))
                            viewModel.setViewMethod(ViewMethod.PARTIAL_VIEW)
                        }
                    }
                    else -> {
                        binding.profileContainer.swipeable = false
                        swipeController.setEnabled(true)
                        handler.sendMessage(Message.obtain(handler, 1))
                        viewModel.setViewMethod(ViewMethod.FULL_VIEW)
                    }
                }
            }
        })
    }

    private fun removeGestureListener() {
        // Waits for the binding, then removes the listener; any exception is swallowed.
        launchInViewLifecycle {
            awaitViewBinding()
            try {
                binding.profileContainer.removeGestureListener(gestureListener)
            } catch (e: Exception) {
            }
        }
    }

    private fun setupGestureListener() {
        try {
            gestureListener = object : ProfileContainerView.SwipeGestureListener() {
                private var userInputEnabled: Boolean? = null

                override fun onDrag(delta: Float) {}

                // The pager's own input setting is stored and switched off while the container
                // drag runs, so only the container moves.
                override fun onDragStart() {
                    try {
                        userInputEnabled = binding.resource.isUserInputEnabled
                        if (userInputEnabled != false) {
                            binding.resource.isUserInputEnabled = false
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onDragEnd() {
                    try {
                        val pager = binding.resource
                        // Restores the stored setting, or true when none was stored.
                        pager.isUserInputEnabled = userInputEnabled ?: true
                    } catch (e: Exception) {
                    }
                }

                override fun onStateChanged(direction: Int) {
                    // Direction 0 sends a NEUTRAL decision.
                    if (direction == 0) {
                        viewModel.decide(DecisionSymbol.NEUTRAL)
                    }
                }

                override fun onUp(): Boolean {
                    // A tap first collapses an expanded reaction list and reports unhandled;
                    // otherwise it toggles the sheet and reports handled.
                    if (reactionViewController.onBackPressed()) {
                        return false
                    }
                    toggleProfileView()
                    return true
                }
            }
            binding.profileContainer.addGestureListener(gestureListener)
        } catch (e: Exception) {
        }
    }

    private fun observeActions(vm: ProfileViewModel, navController: NavController) {
        // Branches are tried in order. The specific ProfileSection kinds must stay above the plain
        // ProfileSection branch, which catches the rest and opens the ABOUT_ME editor.
        vm.getDestinationLiveData().observe(viewLifecycleOwner) { action ->
            when (action) {
                is Decision.Redirect -> handleAlert(action)
                is Decision.Message -> openChat(navController, action)
                is Decision.Prompt -> {
                    AnalyticsEvents.trackStarclubOpen(appEventsTracker, "/profil/")
                    EventBus2.get().post(SolnoTixOpenEvent())
                }
                is Decision.Auth -> handleMenuAction(action)
                is Decision.Idle -> vm.refresh()
                is Decision.SpaceDecision -> {
                    val space = action.mySpace
                    // Only Website spaces open. A value that isn't a UserProfile.Website returns
                    // from this observer call. The safeUrl opens in a VIEW intent in a new task.
                    if (space is MySpace.Website) {
                        val website = space.value as? UserProfile.Website ?: return@observe
                        val context = requireContext()
                        val safeUrl = website.safeUrl
                        val intent = Intent("android.intent.action.VIEW")
                        intent.data = Uri.parse(safeUrl)
                        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent, null)
                    }
                }
                is Decision.Notice.UserItem -> {
                    EventBus2.get().post(ProfileOpenEvent(action.id, action.login))
                }
                is Decision.Notice.Participants -> {
                    // The selected user's login moves to the front. Example: logins a, b, c with b
                    // selected become b, a, c. remove takes the first match, and the first login
                    // is the one opened.
                    val logins = buildList {
                        addAll(action.users.map { it.login })
                        val selected = action.user
                        if (selected != null) {
                            remove(selected.login)
                            add(0, selected.login)
                        }
                    }
                    EventBus2.get().post(
                        ProfileOpenEvent.ProfileOpenEventBuilder().withLogin(logins[0]).withLogins(ArrayList(logins)).build()
                    )
                }
                is Decision.Notice.Text -> toastLong(action.message.getText(requireContext()))
                is Decision.Dialog -> {
                    val dialog = action.build().build()
                    childFragmentManager.showDialogOnce(dialog, false)
                }
                is Decision.ProfileSection.LookingFor -> {
                    openFeatureEditor(navController, null, FeatureType.LOOKING_FOR, action.build())
                }
                is Decision.ProfileSection.AboutMe -> {
                    openFeatureEditor(navController, null, FeatureType.ABOUT_ME, action.build())
                }
                is Decision.ProfileSection.Empty -> openUserDataEditor(BasicTab.BASIC)
                is Decision.ProfileSection.Placeholder -> openUserDataEditor(BasicTab.LOCATION)
                is Decision.ProfileSection.None -> openUserDataEditor(BasicTab.WEB_PLACE)
                is Decision.ProfileSection.BannerSection -> {
                    val banner = action.build()
                    // Match opens a chat, GiveGift the gift dialog, ActivateAccount the verify
                    // destination, and DetailRequirement a required ABOUT_ME editor. FindFriend
                    // does nothing, and the remaining profile banners open their matching editor.
                    if (banner is Banner.Match) {
                        presenter.openChat(vm.getProfileLiveData().value)
                    } else if (banner is Banner.GiveGift) {
                        val dialog = GiftDialogFragment.newInstance(vm.getProfileLiveData().value)
                        childFragmentManager.showDialogOnce(dialog, false)
                    } else if (banner is Banner.ActivateAccount) {
                        navController.navigate(R.id.action_global_verify)
                    } else if (banner is Banner.DetailRequirement) {
                        openFeatureEditor(navController, null, FeatureType.ABOUT_ME, true)
                    } else if (banner !is Banner.Profile.FindFriend) {
                        if (banner is Banner.Profile.AboutMe) {
                            openFeatureEditor(navController, null, FeatureType.ABOUT_ME)
                        } else if (banner is Banner.Profile.LookingFor) {
                            openFeatureEditor(navController, null, FeatureType.LOOKING_FOR)
                        } else if (banner is Banner.Profile.MyPlace) {
                            openUserDataEditor(BasicTab.WEB_PLACE)
                        } else if (banner is Banner.Profile.Location) {
                            openUserDataEditor(BasicTab.LOCATION)
                        }
                    }
                }
                is Decision.ProfileSection -> openFeatureEditor(navController, null, FeatureType.ABOUT_ME)
                is Decision.Failed -> handleDecision(action)
                else -> { }
            }
        }
    }

    private fun observePhotos(vm: ProfileViewModel) {
        // These locals last across emissions of the LiveData below. currentPage starts at 0, so a
        // first index of 0 never moves the pager.
        var currentPage = 0
        var liveIndicator: Disposable2? = null
        vm.photos.observe(viewLifecycleOwner) { (index, pages) ->
            @Suppress("UNCHECKED_CAST")
            val items = pages as List<Any>
            val pager = binding.resource
            // The page is set only after the diff has been applied, without animation, and only
            // when the index differs from the last one set.
            val adapter = pager.adapter
            (adapter as PhotoAdapter).submitList(items) { _, _ ->
                if (currentPage != index) {
                    currentPage = index
                    pager.setCurrentItem(index, false)
                }
            }
            // A stream as the first item starts TextBlinker on the name view with 1000 ms and two
            // texts. One is a transparent spacer and Live; the other is a bullet drawn in the
            // name's color, size and typeface, and Live. Any earlier blinker is disposed first,
            // and any other list stops it.
            if (items.size > 0 && items[0] is UserStream) {
                liveIndicator?.onDispose()
                val blinker = TextBlinker
                val live = binding.name
                val text = buildSpannedString {
                    appendImage(ColorDrawable(0), 10, 1)
                    append("  Live")
                }
                val blinkText = buildSpannedString {
                    appendImage(
                        TextDrawable(
                            "\u2022",
                            binding.name.currentTextColor,
                            binding.name.textSize,
                            binding.name.typeface
                        ), 10, 10
                    )
                    append("  Live")
                }
                val indicator = blinker.start(live, 1000L, text, blinkText)
                indicator.disposeOnLifecycle(viewLifecycleOwner)
                liveIndicator = indicator
            } else {
                liveIndicator?.onDispose()
                liveIndicator = null
            }
        }
        // The page range goes to the direction filter.
        vm.pageRange.observe(viewLifecycleOwner) { range ->
            swipeController.onChanged(range as IntRange)
        }
        var lastLoading: Boolean? = null
        var savedState: Int? = null
        // Input is on only for a definite false; null also disables it and changes nothing else.
        vm.loading.observe(viewLifecycleOwner) { loading: Boolean? ->
            binding.profileContainer.setUserInputEnabled(loading == false)
            if (loading == null) {
                return@observe
            }
            // Only changes act. Starting to load saves the motion state and jumps to empty;
            // finishing restores the saved state, if there is one. Example: false then true saves
            // state S, and true then false goes back to S.
            if (lastLoading != loading) {
                lastLoading = loading
                val motionLayout = binding.motionLayout
                if (loading) {
                    savedState = motionLayout.currentState
                    motionLayout.transitionToState(R.id.empty)
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        savedState?.let { motionLayout.transitionToState(it) }
                    }
                }
            }
        }
        // Each page change reports its position to the view model. The callback is removed when
        // the returned Disposable2 is disposed.
        viewLifecycleOwner.disposeWhenCreated {
            val pager = binding.resource
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    vm.setPhotoPosition(position)
                }
            }
            pager.registerOnPageChangeCallback(callback)
            object : Disposable2 {
                override fun onDispose() {
                    pager.unregisterOnPageChangeCallback(callback)
                }
            }
        }
    }

    /**
     * Fragment arguments as a bundle: toBundle writes the keys that fromBundle reads. login has no
     * default, so it must be set before toBundle or before it is read.
     */
    class Builder : BundleConvertible {
        var login: String by Delegates.notNull()
        var selectedPhotoId = 0
        var single = false
        var provider: String? = null
        var commentNow = false
        var menuNow: ChatTarget? = null
        var editModule: String? = null
        var photoGallery = 0
        var filterStrategy = MatchMode.Respect

        override fun fromBundle(bundle: Bundle?): BundleConvertible {
            val builder = Builder()
            if (bundle != null) {
                // The bundle must carry "userLogin", or the "proposalArgs" that the notifications list's
                // profile action passes (as MagnesFragment took both). A non-null bundle without either throws here.
                val proposal = bundle.getParcelable<ProposalArgs>("proposalArgs")
                // An explicit userLogin wins over the proposal's login.
                builder.login = bundle.getString("userLogin") ?: proposal!!.userLogin
                // The selectedPhotoId key wins. Without it the proposal's id is used, and 0 when
                // neither is there.
                builder.selectedPhotoId = bundle.getInt("selectedPhotoId", proposal?.selectedPhotoId ?: 0)
                builder.single = bundle.getBoolean("single")
                builder.provider = bundle.getString("provider")
                builder.commentNow = bundle.getBoolean("commentNow")
                // An absent value, or one that isn't a ChatTarget, gives null. toBundle stores it
                // through bundleOf, and it is read back only through getSerializable.
                builder.menuNow = bundle.getSerializable("menuNow") as? ChatTarget
                builder.editModule = bundle.getString("editModule")
                builder.photoGallery = bundle.getInt("photoGallery")
                var strategy = MatchMode.Respect
                val ordinal = bundle.getInt("filterStrategy")
                // A missing key reads as 0 from getInt, so it picks MatchMode.values()[0].
                // Only a negative stored value keeps Respect.
                if (ordinal >= 0) {
                    strategy = MatchMode.values()[ordinal]
                }
                builder.filterStrategy = strategy
            }
            return builder
        }

        override fun toBundle(): Bundle {
            val bundle = bundleOf(
                "userLogin" to login,
                "selectedPhotoId" to selectedPhotoId,
                "single" to single,
                "provider" to provider,
                "commentNow" to commentNow,
                "menuNow" to menuNow,
                "editModule" to editModule,
                "photoGallery" to photoGallery
            )
            bundle.putEnum("filterStrategy", filterStrategy)
            return bundle
        }
    }

    internal class PhotoAdapter(
        fragment: Fragment,
        builderBlock: (Any, Int) -> Fragment
    ) : FragmentListAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner, DIFF, builderBlock) {

        /**
         * A photo page is keyed by its photo id, a stream page by 0, and anything else by -2.
         */
        override fun getStableId(item: Any): Long {
            return if (item is Photo) item.id.toLong() else if (item is UserStream) 0L else -2L
        }

        companion object {
            private val DIFF = object : DiffUtil.ItemCallback<Any>() {
                // Photos with the same myVote count as unchanged, whatever else differs, so a vote
                // change rebinds the page. Streams compare by thumbnail, and mixed types always
                // count as changed.
                override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                    var same = false
                    if (oldItem is Photo && newItem is Photo) {
                        if (oldItem.myVote == newItem.myVote) {
                            same = true
                        }
                    } else if (oldItem is UserStream && newItem is UserStream) {
                        same = oldItem.thumbnail == newItem.thumbnail
                    }
                    return same
                }

                override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                    // Photos match by id, and any two streams match each other.
                    return if (oldItem is Photo && newItem is Photo) {
                        oldItem.id == newItem.id
                    } else {
                        oldItem is UserStream && newItem is UserStream
                    }
                }
            }
        }
    }

    /**
     * Handles the binding's profile clicks. It holds the fragment until onDispose; after that,
     * requireFragment throws.
     */
    private class FragmentPresenter(profileFragment: ProfileFragment) : ProfileState, Disposable2 {
        private var fragment: ProfileFragment? = profileFragment

        private fun requireFragment(): ProfileFragment {
            return fragment ?: throw IllegalStateException("Cannot call fragment if null")
        }

        override fun onCommentsClick(view: View, data: StaticProfilData?, photo: Photo?) {
            if (data != null && photo != null) {
                requireFragment().childFragmentManager.showDialog(
                    CommentsBottomSheet.newInstance(data.id, data.login, photo)
                )
            }
        }

        override fun onPositionClick(view: View, data: StaticProfilData?, index: Int) {
            if (data == null) {
                throw IllegalArgumentException("UserData is required!")
            }
            val photos = data.photos
            // An index outside the photo list does nothing. An index in range opens the gallery at
            // that photo's id.
            if (index != null && index in 0 until photos.size) {
                val id = data.photos[index].id
                val host = requireFragment()
                val dialog = PhotoGalleryDialog::class.java.newInstance()
                val galleryBuilder = PhotoGalleryDialog.Builder::class.java.newInstance()
                galleryBuilder.userLogin = data.login!!
                galleryBuilder.selectedPhotoId = id
                dialog.arguments = galleryBuilder.toBundle()
                host.childFragmentManager.showDialogOnce(dialog as DialogFragment, false)
            }
        }

        fun openChat(data: StaticProfilData?) {
            if (data == null) {
                throw IllegalArgumentException("UserData is required!")
            }
            // Posts a chat open with the user's id, login, photo id and avatar.
            EventBus2.get().post(PwTalkOpenEvent(data.id, data.login, data.photoId, data.avatar))
        }

        override fun onVotesClick(view: View, data: StaticProfilData?, photo: Photo?) {
            if (data != null && photo != null) {
                val fragmentManager = requireFragment().childFragmentManager
                fragmentManager.showDialog(VotesBottomSheetFragment.newInstance(data.id, data.login!!, photo))
            }
        }

        /**
         * Every action click shows the same yes/no SolnoTix dialog of type 3.
         */
        override fun onActionClick(view: View) {
            requireFragment().childFragmentManager.showDialog(
                SolnoTixDialog.SolnoTixDialogBuilder().setTitleResId(R.string.solnotix_yesno_title)
                    .setMessageResId(R.string.solnotix_yesno_message).setType(3).build()
            )
        }

        override fun onDispose() {
            fragment = null
        }
    }

    /**
     * AppBarCollapseController implements this as profileView. toggleProfileView uses the Boolean
     * from setExpanded to decide whether to follow up. The state and offset listeners drive the
     * bar and the swipe settings.
     */
    interface SheetController {
        val isExpanded: Boolean

        fun setExpanded(expanded: Boolean, animate: Boolean): Boolean

        fun onExpandChanged(expanded: Boolean)

        fun setOffsetListener(listener: OffsetListener?)

        fun addStateListener(callback: StateListener)

        interface StateListener {
            fun onStateChanged(currentState: SheetState)
        }

        interface OffsetListener {
            fun onOffsetChanged(x: Int, y: Int)
        }

        enum class SheetState {
            COLLAPSED,
            EXPANDED,
            SETTLING
        }
    }

    /**
     * Shows two default reactions: the first positive and the first negative. A long press expands
     * the whole side; a click picks one, collapses the list and reports it through onReaction.
     * active gates input while a locked job runs, and job tracks the latest setData.
     */
    internal class ReactionViewController(
        private val context: Context,
        private val scope: CoroutineScope,
        private val decisionMerger: DecisionMerger,
        private val presenter: ProfileListView,
        private val onReaction: (ReactionItem) -> Unit
    ) : ProfileListView.ProfileItemListener, BackPressedDispatcher.OnBackPressedCallback, Disposable2 {
        private val callbacks = ArrayList<Callback>()
        private var active = true
        private var expanded = false
        /**
         * Filled only by setData's job. onLongClick reads them, so it needs that job to have run.
         */
        private lateinit var positive: List<ReactionItem>
        private lateinit var negative: List<ReactionItem>
        private var defaults: List<ReactionItem> = buildList { }
        private var job: Job? = null

        init {
            // defaults starts empty, so the view shows no reactions until setData.
            presenter.setData(withoutLabels(defaults), false)
            presenter.setOnClickListener(this)
        }

        // Runs the block on the main thread while clicks are ignored.
        private fun launchLocked(block: suspend () -> Unit): Job {
            // Main.immediate runs at once when already on the main thread. A cancelled block skips
            // the closing setActive(true); setData's replacement job ends with its own.
            return scope.launch(Dispatchers.Main.immediate) {
                setActive(false)
                block()
                setActive(true)
            }
        }

        private fun notifyExpanded(view: ProfileListView, expanded: Boolean) {
            // Iterates over a copy, so callbacks can add or remove callbacks while being notified.
            for (callback in ArrayList(callbacks)) {
                callback.onExpandedChanged(view, expanded)
            }
        }

        private fun splitReactions(
            reactions: List<DecisionOption>,
            positive: MutableList<ReactionItem>,
            negative: MutableList<ReactionItem>
        ): List<DecisionOption> {
            // A Photo option becomes a progress item and an Undo becomes an undo item, both on the
            // positive side. A Decision goes to the positive side for YES and the negative side
            // for anything else, and it is selectable unless its value is NEXT. The input list is
            // returned unchanged.
            for (reaction in reactions) {
                if (reaction is DecisionOption.Photo) {
                    val name = reaction.name
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_add_photo_profile)!!
                    positive.add(
                        ReactionItem.ProgressItem(
                            name, drawable, null, reaction.currentProgress, reaction.total,
                            reaction.inProgress, reaction.isCompleted
                        )
                    )
                    continue
                }
                var background: Drawable? = null
                if (reaction is DecisionOption.Undo) {
                    val name = reaction.name
                    val label = context.getString(R.string.undo)
                    val undoIcon = requireNotNull(decisionMerger.resolveOpposite(reaction.decisionSymbol1, reaction.decisionSymbol2))
                    val icon = undoIcon.provideDrawable(context)!!
                    val backgroundRes = decisionMerger.resolveDecision(reaction.decisionSymbol1, reaction.decisionSymbol2)
                    if (backgroundRes != null) {
                        background = backgroundRes.provideDrawable(context)
                    }
                    // An undo with no second symbol is flagged as having no previous decision.
                    val noPrevious = reaction.decisionSymbol2 == null
                    positive.add(ReactionItem.DefaultItem(name, label, true, icon, background, false, noPrevious))
                    continue
                }
                if (reaction is DecisionOption.Decision) {
                    val name = reaction.name
                    val labelRes = decisionMerger.resolveDecisionWithReason(reaction.decisionSymbol, null, null, null)
                    val label = labelRes?.getText(context).toString()
                    val iconRes = decisionMerger.resolveOpposite(reaction.decisionSymbol, null)
                    val icon = iconRes?.provideDrawable(context)!!
                    val backgroundRes = decisionMerger.resolveDecision(reaction.decisionSymbol, null)
                    if (backgroundRes != null) {
                        background = backgroundRes.provideDrawable(context)
                    }
                    val selectable = reaction.decisionValue != DecisionValue.NEXT
                    val item = ReactionItem.DefaultItem(name, label, false, icon, background, selectable)
                    if (reaction.decisionValue == DecisionValue.YES) {
                        positive.add(item)
                        continue
                    }
                    negative.add(item)
                }
            }
            return reactions
        }

        private fun updateDefaults(item: ReactionItem) {
            // Acts only once the latest setData job has completed. A clicked default item that is
            // unselected and not NEUTRAL leads, followed by the first other negative; any other
            // click resets to the first of each side. Example: negatives N1 and N2 with a click on
            // N2 give N2, N1; a click on positive P1 gives P1, N1.
            val current = job
            if (current != null && current.isCompleted) {
                if (item is ReactionItem.DefaultItem && !item.isSelected && item.id != "NEUTRAL") {
                    defaults = buildList {
                        add(item)
                        val others = negative.filter { it.id != item.id }
                        if (!others.isEmpty()) {
                            add(others[0])
                        }
                    }
                    return
                }
                defaults = listOfNotNull(positive.firstOrNull(), negative.firstOrNull())
            }
        }

        private fun withoutLabels(items: List<ReactionItem>): List<ReactionItem> {
            // DefaultItems are copied without labels, so collapsed rows show no labels and only
            // the expanded list, set directly, has them.
            return items.map { item ->
                if (item is ReactionItem.DefaultItem) item.copy(label = null) else item
            }
        }

        override fun handleBackPress(): Boolean = onBackPressed()

        fun onBackPressed(): Boolean {
            // Returns true at once when it acts, and the collapse runs in a locked job. The labels
            // drop, then a 250 ms pause, then the defaults come back, listeners hear collapsed,
            // and only then is expanded cleared.
            if (active && expanded) {
                launchLocked {
                    presenter.setData(withoutLabels(presenter.data), false)
                    delay(250L)
                    presenter.setData(withoutLabels(defaults), false)
                    notifyExpanded(presenter, false)
                    expanded = false
                }
                return true
            }
            return false
        }

        override fun onLongClick(reaction: ReactionItem): Boolean {
            if (!active) {
                return false
            }
            if (!expanded) {
                // Picks the side that holds the pressed item, or the negative side otherwise. A
                // side with one item doesn't expand; expanding shows the whole side with labels.
                val list = if (positive.any { it.id == reaction.id }) positive else negative
                if (list.size == 1) {
                    return false
                }
                expanded = true
                presenter.setData(list, true)
                notifyExpanded(presenter, true)
                return true
            }
            return false
        }

        override fun onClick(reaction: ReactionItem) {
            if (!active) {
                return
            }
            // Defaults are updated before the collapse. The collapse job reads defaults after its
            // pause, so it shows the new pair, and the reaction is reported last.
            updateDefaults(reaction)
            onBackPressed()
            onReaction(reaction)
        }

        override fun onDispose() {
            // Cancels pending work and drops the click listener and all callbacks.
            job?.cancel()
            presenter.setOnClickListener(null)
            callbacks.clear()
        }

        fun isExpanded(): Boolean {
            return expanded
        }

        fun addCallback(callback: Callback) {
            callbacks.add(callback)
        }

        fun setActive(active: Boolean) {
            this.active = active
        }

        fun setData(data: List<DecisionOption>) {
            // Cancelling first keeps an older list from landing after a newer one, and the new
            // lists also reset the defaults.
            job?.cancel()
            job = launchLocked {
                val positiveItems = ArrayList<ReactionItem>()
                val negativeItems = ArrayList<ReactionItem>()
                splitReactions(data, positiveItems, negativeItems)
                positive = positiveItems
                negative = negativeItems
                defaults = listOfNotNull(positive.firstOrNull(), negative.firstOrNull())
                presenter.setData(withoutLabels(defaults), false)
            }
        }

        interface Callback {
            fun onExpandedChanged(view: ProfileListView, expanded: Boolean)
        }
    }

    private enum class BasicTab {
        BASIC,
        LOCATION,
        WEB_PLACE
    }

    /**
     * Limits pager swipes by direction, based on the page range and the current position. It
     * intercepts only while enabled, which the sheet state listener sets when the sheet is
     * expanded. It hears page changes as a page callback and range changes as an Observer.
     */
    internal class ValueRangeSwipeController(
        private var enabled: Boolean,
        private var position: Int = -1,
        private var range: IntRange = IntRange.EMPTY
    ) : ViewPager2.OnPageChangeCallback(), Observer<IntRange>, RecyclerView.OnItemTouchListener {
        private val directionFilter = DirectionalTouchInterceptor(DirectionalTouchInterceptor.SwipeDirection.ALL)

        init {
            // Forced, so the initial position and range set the filter.
            update(range, position, true)
        }

        // Only a left swipe is allowed on the last page of the range.
        private fun update(newRange: IntRange, newPosition: Int, force: Boolean) {
            // The filter is recomputed only on a change or when forced. An empty range whose first
            // is 1, such as IntRange.EMPTY, leaves it as it was. Example: range 0..5 and position
            // 4 give LEFT, since 4 + 1 equals 5; position 2 gives ALL.
            var changed = force
            if (newRange != range) {
                range = newRange
                changed = true
            }
            if (newPosition != position) {
                position = newPosition
                changed = true
            }
            if (changed && (range.first != 1 || !range.isEmpty())) {
                directionFilter.direction =
                    if (position + 1 == range.last) DirectionalTouchInterceptor.SwipeDirection.LEFT
                    else DirectionalTouchInterceptor.SwipeDirection.ALL
            }
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            // Touches always reach the filter; only interception depends on enabled.
            directionFilter.onTouchEvent(rv, e)
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return enabled && directionFilter.onInterceptTouchEvent(rv, e)
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            directionFilter.onRequestDisallowInterceptTouchEvent(disallowIntercept)
        }

        override fun onPageSelected(position: Int) {
            update(range, position, false)
        }

        override fun onChanged(value: IntRange) {
            update(value, position, false)
        }

        fun attach(pager: ViewPager2) {
            // A ViewPager2's first child is its inner RecyclerView, which gets the touch listener;
            // detach undoes both registrations.
            pager.registerOnPageChangeCallback(this)
            (pager[0] as RecyclerView).addOnItemTouchListener(this)
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun detach(pager: ViewPager2) {
            pager.unregisterOnPageChangeCallback(this)
            (pager[0] as RecyclerView).removeOnItemTouchListener(this)
        }
    }

    private suspend fun awaitProfileLiveData() = viewModel.photoFlowWrapper.awaitFirst()

    private suspend fun setReactionSet() {
        binding.motionLayout.transitionToState(R.id.reaction_set, 99.00001F.roundToInt())
        binding.motionLayout.awaitCompletion {
            reactionViewController.setActive(true)
        }
    }

    private suspend fun zoomProfile() {
        binding.motionLayout.transitionToState(R.id.start_zoom, 82.5F.roundToInt())
        binding.motionLayout.awaitCompletion {
            binding.motionLayout.setTransition(R.id.transition_zoom_profile)
            reactionViewController.setActive(true)
        }
    }

    // The reaction bar takes its data from reactionsState (setupReactions); these are the two buttons.
    private fun bindActionButtons(state: ProfileUiState) {
        // While loading, the buttons keep their previous state.
        if (state.isLoading) return

        // Each button is bound to its command, with the view model as the click callback.
        @Suppress("UNCHECKED_CAST")
        ImageBindings.bindCommand(binding.imageFourth, state.command1, viewModel as ObjectCallback<Any>)
        @Suppress("UNCHECKED_CAST")
        ImageBindings.bindCommand(binding.button, state.command2, viewModel as ObjectCallback<Any>)
    }

    private suspend fun syncPager(binding: ProfileReactionBinding, viewModel: ProfileViewModel): StaticProfilData {
        binding.resource.awaitPostOnAnimation()
        return viewModel.profileFlow.first { hasProfileId(it) }
    }

    private suspend fun hasProfileId(data: StaticProfilData) = data.id > 0

    /**
     * Only results keyed by this fragment's login act. Success opens the photo gallery for the
     * login, and failure opens the upload error dialog with the encoded key; a different key
     * returns false.
     */
    private inner class ProfileResultListener : PluginLoadHandler {
        override fun handle(result: KeyedResult): Boolean {
            val login = (Builder::class.java.newInstance().fromBundle(arguments) as Builder).login
            return if (login == result.key) {
                when (result) {
                    is KeyedResult.Successful -> {
                        childFragmentManager.showDialogOnce(
                                PhotoGalleryDialog().apply {
                                    arguments = PhotoGalleryDialog.Builder().also { it.userLogin = login }.toBundle()
                                },
                                false
                        )
                    }
                    is KeyedResult.Failed -> {
                        childFragmentManager.showDialogOnce(
                                PhotoUploadErrorDialog().apply {
                                    arguments = PhotoUploadErrorDialog.UploadErrorArgs().also { it.uploadKey = UploadKeys.encode(login) }.toBundle()
                                },
                                false
                        )
                    }
                }
            } else false
        }
    }

    private inner class PhotoPagerScrollAction(private val binding: ProfileReactionBinding) {
        fun scrollToPage(position: Int) {
            // A negative position leaves the page as it is. In every case the gallery dialog is
            // dismissed 250 ms later, allowing state loss.
            if (position > -1) {
                binding.resource.postSetCurrentItem(position, false)
            }
            binding.resource.postDelayed(250L) {
                childFragmentManager.findDialog<PhotoGalleryDialog>()?.dismissAllowingStateLoss()
            }
        }
    }

    private inner class PhotoObserver(private val binding: ProfileReactionBinding) {
        fun observePhoto(photo: Photo) {
            // Each photo chosen in the gallery gets its own observer of that photo's position, and
            // each position moves the pager.
            viewModel.getPhotoCountFor(photo).observe(viewLifecycleOwner, PhotoPagerScrollAction(binding)::scrollToPage)
        }
    }

    private fun observePhotos(scope: ItemCallback) {
        // Photos chosen in the gallery dialog go through PhotoObserver to PhotoPagerScrollAction.
        PhotoGalleryDialog.listenSelectedPhoto(childFragmentManager, viewLifecycleOwner, PhotoObserver(binding)::observePhoto)
    }

    private var editStateJob: Job? = null

    // While started, the pager is kept in step with the loaded profile; the job ends with the scope.
    private fun observeEditState() {
        editStateJob = lifecycleScope.launch { syncPager(binding, viewModel) }
    }

    private fun releaseWhenStarted() {
        editStateJob?.cancel()
        editStateJob = null
    }

    private fun observeWhenStarted() {
        lifecycle.whenStarted { scope ->
            scope.invokeOnDispose { releaseWhenStarted() }
            observeEditState()
        }
    }

    private fun registerResultListener() {
        // The listener is registered while the fragment is created and unregistered when that
        // scope disposes.
        lifecycle.whenCreated { scope ->
            val listener = ProfileResultListener()
            scope.invokeOnDispose {
                PluginRegistry.instance.unregister(listener)
            }
            PluginRegistry.instance.register(listener)
        }
    }

    private fun observeWhenCreated() {
        lifecycle.whenCreated { scope ->
            observePhotos(scope)
        }
    }
}
