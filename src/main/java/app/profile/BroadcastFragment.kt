/*
 * Drives a live camera broadcast screen, where a preview view streams video while a view model
 * decides when streaming starts and stops. Once the binding exists, the fragment wires the
 * preview, controls, tip badge and a bottom-sheet menu, then reacts to view model LiveData by
 * starting countdowns, applying camera parameters and showing or hiding the menu. Camera, audio
 * and, below API 33, storage permissions are re-checked on every start, and the result is fed back
 * into the view model as the audio-enabled flag. The menu state is read from the child fragment
 * manager rather than stored in a field.
 */
package app.profile

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.solnotix.HiltComponentBuilder
import app.solnotix.StreamInfoDialog
import app.databinding.HomeLayoutBinding
import app.feature.BroadcastViewModel
import app.menu2.MenuItem2
import app.resources.R
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.isPermissionDenied
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.extensions.setBindingVisibility
import pl.fenrira.core.extensions.showErrorToast
import pl.fenrira.core.models.CameraParams
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.models.Session
import app.presenter.LiveRoomPresenter as BroadcastPresenter
import app.appbar.TipJar
import pl.fenrira.core.ui.helpers.findFragment
import pl.fenrira.core.ui.helpers.showDialogOnce
import pl.fenrira.core.ui.interfaces.CameraController
import pl.fenrira.core.ui.views.Stopwatch
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DisposableComponent
import pl.fenrira.core.utils.interfaces.VisibilityControl as Menu
import app.profile.BroadcastSettingsDialogFragment as MenuBottomSheet

@AndroidEntryPoint
class BroadcastFragment :
    ActivityScopedBase<HomeLayoutBinding, BroadcastViewModel>(R.layout.broadcast_fragment) {

    @Inject lateinit var vmFactory: BroadcastViewModel.BroadcastCreator

    /**
     * Assigned by updateBottomSheet in onBindingCreated; showMenu, hideMenu and onBackPressed read
     * it.
     */
    private var menu: Menu by autoClearedValue()
    /**
     * Assigned by setupControls in onBindingCreated.
     */
    private var presenter: BroadcastPresenter by autoClearedValue()
    private var _tipJar: TipJar by autoClearedValue()

    private val contentFragment by lazy {
        LiveChatFragment.newInstance(BroadcastViewModel::class)
    }

    private fun bindLayoutViewModel() = binding.setViewModel(viewModel)

    private fun bindPreviewViewModel() = binding.pedroPreview.addConnectChecker(viewModel)

    override fun getContainerId(): Int = binding.fragmentContainer.id

    /**
     * The factory is keyed by the current session user's id and login, so the view model is built
     * for whoever is signed in at creation time.
     */
    override val viewModel: BroadcastViewModel by viewModels {
        val context = requireContext()
        val user = Session.getCurrentUser(context)
        BroadcastViewModel.provideFactory(vmFactory, user.id, user.login)
    }

    override fun createContentFragment(): LiveChatFragment<*> = contentFragment

    override fun getListAdapter(): TipJar = _tipJar

    override fun bindViewModel(viewModel: BroadcastViewModel) {
        observeViewModel(viewModel)
    }

    /**
     * Besides answering the query, this sets the binding flag to true when the stream is live, so
     * calling it changes the layout.
     */
    override fun isLiveMode(): Boolean {
        return if (viewModel.streamingLive.value == true) {
            binding.setFlag(true)
            true
        } else {
            false
        }
    }

    private fun hasCamera(): Boolean {
        return context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Devices without any camera cannot broadcast, so the user is told and the hosting
        // activity is finished during creation.
        if (hasCamera().not()) {
            Toast.makeText(
                requireNotNull(context) { "Context is required!" },
                R.string.cams_streaming_not_supported,
                Toast.LENGTH_LONG
            ).show()
            activity?.finish()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        binding.setFlag(isInPictureInPictureMode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request code 0 matches the one used by ensurePermissions. Passing false only re-checks
        // the grants, so a refusal does not immediately trigger another request dialog.
        if (requestCode == 0) {
            if (permissions.isNotEmpty()) {
                viewModel.setAudioEnabled(ensurePermissions(false))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so permissions revoked in system settings are noticed and
        // re-requested when the user returns.
        viewModel.setAudioEnabled(ensurePermissions(true))
    }

    override fun onStop() {
        super.onStop()
        pausePreview()
    }

    override fun onBackPressed(): Boolean {
        // When a visible menu is dismissed, hideMenu returns true and consumes the back press;
        // otherwise the base class handles it.
        return hideMenu() || super.onBackPressed()
    }

    override fun observeViewModel(viewModel: BroadcastViewModel) {
        super.observeViewModel(viewModel)

        with(viewModel) {
            streamStartTimeLive.observe(viewLifecycleOwner) {
                binding.stopwatchStart.time = it
            }
            roomEvents.observe(viewLifecycleOwner, ::handleEvent)
            streamEvents.observe(viewLifecycleOwner, ::handleStreamEvent)
            // The event is consumed once, so a re-delivered value after a configuration change
            // does not start a second countdown. Its content splits into the mute flag and the
            // countdown length.
            roomEventsLive.observe(viewLifecycleOwner) { event ->
                event?.getContentIfNotConsumed()?.let { (muteStream, secondsLeft) ->
                    startCountdown(viewModel, muteStream, secondsLeft)
                    KeyboardListener.hideKeyboard(view?.findFocus())
                }
            }
            streamingLive.observe(viewLifecycleOwner) { isStreaming: Boolean ->
                with(binding.stopwatchStart) {
                    // While live, the menu is hidden and the start stopwatch runs. When not live,
                    // the stopwatch stops, and the menu returns only if audio is enabled, meaning
                    // the permissions were granted.
                    if (isStreaming) {
                        hideMenu()
                        resume()
                    } else {
                        if (audioEnabledLive.value == true) {
                            showMenu()
                        }
                        stop()
                    }
                }
            }
            tipsParamsLive.observe(viewLifecycleOwner) { params ->
                params?.let { startCameraAfterDelay(viewModel, it) }
            }
            loadingFlag.observe(viewLifecycleOwner) {
                binding.pedroPreview.mute = it
            }
            audioEnabledLive.observe(viewLifecycleOwner) { enabled ->
                binding.stubView.setBindingVisibility(!enabled, viewLifecycleOwner)
                if (enabled) {
                    showMenu()
                }
            }
        }
    }

    override fun onBindingCreated(binding: HomeLayoutBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)

        // Must run before anything reads menu, because it creates the MenuSheet that showMenu and
        // hideMenu depend on.
        updateBottomSheet()

        bindPreviewViewModel()
        bindLayoutViewModel()
        setupControls()
        setupBadgePreview()

        binding.pedroPreview.run {
            // The listener hands the insets back unchanged, and the request forces an immediate
            // dispatch to the preview.
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets }
            ViewCompat.requestApplyInsets(this)
        }
    }

    override fun onDestroyView(binding: HomeLayoutBinding) {
        // Uses the binding passed in rather than the fragment's binding property, releasing the
        // preview as the view is torn down.
        initPreview(binding)
    }

    override fun accept(menuItem: MenuItem2): Boolean {
        val handled = super.accept(menuItem)
        return if (handled) {
            // Analytics are recorded only for menu items the base class reports as handled.
            AnalyticsEvents.trackMenuClick(appEventsTracker, menuItem.name)
            handled
        } else {
            handled
        }
    }

    private fun handleEvent(event: Event) {
        val state = event.state
        // Type 1 with an Error state shows a toast, type 4 with a Success state streams to the Uri
        // carried in its data, and type 2 stops the preview. Any other type, or a non-matching
        // state, is ignored.
        when (event.type) {
            1 -> {
                if (state is UiState.Error) {
                    showErrorToast(state.throwable)
                }
            }
            4 -> {
                if (state is UiState.Success) {
                    showPreviewUri(state.data as Uri)
                }
            }
            2 -> {
                stopPreview()
            }
        }
    }

    private fun handleStreamEvent(event: Event) {
        if (event.type == 7) {
            stopPreview()
        }
    }

    private fun startCountdown(
        viewModel: BroadcastViewModel,
        muteStream: Boolean,
        countdownSeconds: Long
    ) = binding.stopwatchEnd.run {
        // The stopwatch callback holds only a weak reference, so a pending countdown does not keep
        // the view model reachable.
        val viewModelRef = WeakReference(viewModel)
        // A running stopwatch is stopped first so the new callback and target time replace the
        // previous countdown.
        if (isRunning) {
            stop()
        }
        stopwatchCallback = object : Stopwatch.StopwatchCallback {
            override fun onTick(time: Long) {
                // NOOP
            }

            override fun onFinish(): Boolean {
                viewModelRef.get()?.startStream(muteStream)
                // Returning true from onFinish reports the finish as handled after the stream has
                // been started with the requested mute setting.
                return true
            }
        }
        // Counting down toward a target time; the menu is hidden so it does not cover the
        // countdown.
        countDown = true
        time = System.currentTimeMillis() + countdownSeconds
        hideMenu()
        resume()
    }

    private fun setupControls() {
        BroadcastControlsListener(this).also { callback ->
            binding.stateModel = callback
            presenter = callback
        }
    }

    private fun setupBadgePreview() {
        TipJar(binding.badgePreview).also {
            _tipJar = it
        }
    }

    /**
     * The delegated menu property already produces a JVM setter with this signature, so the
     * function is renamed on the JVM to avoid a clash.
     */
    @JvmName("replaceMenu") private fun setMenu(menu: Menu) = run { this.menu = menu }

    /**
     * A new MenuSheet is installed on every call. With the default null the menu's visibility is
     * left as it is; true or false forces it shown or hidden.
     */
    private fun updateBottomSheet(isOpened: Boolean? = null) {
        setMenu(MenuSheet(this))
        if (isOpened == true) {
            showMenu()
        } else if (isOpened == false) {
            hideMenu()
        }
    }

    /**
     * Launched in lifecycleScope, so the delay and everything after it are cancelled with the
     * fragment. Unsupported parameters end the coroutine before any preview is started. If the
     * view model is already live after the delay, streaming restarts with true passed to
     * startStream.
     */
    private fun startCameraAfterDelay(viewModel: BroadcastViewModel, cameraParams: CameraParams) = lifecycleScope.launch {
        if (!applyCameraParams(cameraParams)) {
            return@launch
        }
        delay(666L)
        startPreviewIfPermitted()
        if (viewModel.streamingLive.value == true) {
            viewModel.startStream(true)
        }
    }

    private fun initPreview(binding: HomeLayoutBinding) =
        binding.pedroPreview.release()

    private fun pausePreview() = binding.pedroPreview.stopStream()

    private fun stopPreview() = binding.pedroPreview.pauseStream()

    private fun startPreviewIfPermitted() {
        // Starts the preview only when every permission is already granted; otherwise the missing
        // ones are requested and the preview is skipped.
        if (ensurePermissions(true)) {
            binding.pedroPreview.startPreview()
        }
    }

    private fun showMenu(): Boolean {
        // Returns true only when the menu actually changed from hidden to shown, and the motion
        // layout is moved to its end state at the same time.
        return if (!menu.isShown()) {
            menu.show()
            binding.motionLayout.transitionToEnd()
            true
        } else {
            false
        }
    }

    private fun hideMenu(): Boolean {
        return if (menu.isShown()) {
            menu.hide()
            binding.motionLayout.transitionToStart()
            true
        } else {
            false
        }
    }

    private fun showPreviewUri(uri: Uri) = binding.pedroPreview.startStream(uri.toString())

    private fun applyCameraParams(cameraParams: CameraParams): Boolean {
        // Maps videoQuality 0 to HD, 1 to SD and 2 to Lowest; any other value yields null and the
        // method returns false. For example, videoQuality 1 with facing 0 applies SD with the
        // first CameraFacing entry. Facing must be a valid index into CameraFacing.entries, or the
        // lookup throws.
        return mapOf(
            0 to CameraController.VideoQuality.PresetQuality.HD,
            1 to CameraController.VideoQuality.PresetQuality.SD,
            2 to CameraController.VideoQuality.PresetQuality.Lowest,
        )[cameraParams.videoQuality]?.let { quality ->
            val facing = CameraController.CameraFacing.entries[cameraParams.facing]
            binding.pedroPreview.updateFacingAndCallback(facing, quality)
        } ?: false
    }

    /**
     * Collects every denied permission and optionally requests them all in one dialog with request
     * code 0. For example, on API 30 with only the camera denied, the list is just CAMERA and the
     * result is false. From API 33 on, storage is not checked.
     */
    private fun ensurePermissions(requestRequired: Boolean): Boolean {
        val permissionsMissing = mutableListOf<String>()

        // Check CAMERA
        if (isPermissionDenied(Manifest.permission.CAMERA)) {
            permissionsMissing.add(Manifest.permission.CAMERA)
        }

        // Check RECORD_AUDIO
        if (isPermissionDenied(Manifest.permission.RECORD_AUDIO)) {
            permissionsMissing.add(Manifest.permission.RECORD_AUDIO)
        }

        // Check WRITE_EXTERNAL_STORAGE
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsMissing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        val allGranted = permissionsMissing.isEmpty()

        if (allGranted.not()) {
            if (requestRequired) {
                requestPermissions(permissionsMissing.toTypedArray(), 0)
            }
        }

        return allGranted
    }

    /**
     * Routes layout clicks back to the fragment through the bridge's fragment reference. The
     * action button re-runs the permission check and request.
     */
    private class BroadcastControlsListener(
        fragment: BroadcastFragment
    ) : BaseLiveFragment.ActivityBridge<BroadcastFragment>(fragment),
        BroadcastPresenter {

        override fun onShareClicked(view: View) {
            fragment.showMenu()
        }

        override fun onActionClick(view: View) {
            fragment.ensurePermissions(true)
        }

        override fun onTipsClicked(view: View) {
            fragment.run {
                childFragmentManager.showDialogOnce(StreamInfoDialog.newInstance(), false)
            }
        }

        override fun onCounterClicked(view: View, room: LiveRoomParameters, requestCode: Int?) {
            fragment.run {
                // The user is read from the application context, and a missing request code is
                // sent as 0.
                val user = Session.getCurrentUser(requireApplicationOf())
                childFragmentManager.showDialogOnce(
                    HiltComponentBuilder.create(user.id, user.login, room, requestCode ?: 0),
                    false
                )
            }
        }
    }

    private class MenuSheet(
        fragment: BroadcastFragment
    ) : DisposableComponent<BroadcastFragment>(fragment), Menu {
        /**
         * Resolved through requireValue on every access instead of being cached.
         */
        private val fragment get() = requireValue()

        override fun hide() {
            // Dismissing while allowing state loss lets hide run even after the fragment's state
            // has been saved.
            findMenuSheet()?.dismissAllowingStateLoss()
        }

        /**
         * Counts as shown only when the sheet is found in the child fragment manager, is added and
         * is not hidden; a missing sheet gives false.
         */
        override fun isShown(): Boolean {
            val menuFragment = findMenuSheet()
            val isShown = menuFragment?.run {
                isAdded && !isHidden
            }
            return isShown == true
        }

        override fun show() {
            fragment.childFragmentManager.showDialogOnce(MenuBottomSheet.create(), false)
        }

        private fun findMenuSheet() =
            fragment.childFragmentManager.findFragment<MenuBottomSheet>()
    }

    companion object {

        fun newInstance(): BroadcastFragment {
            return BroadcastFragment()
        }

    }

}
