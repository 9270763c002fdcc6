/*
 * Runs a live stream room screen that combines a player container, a chat child fragment, a
 * stopwatch and a tip badge preview, all driven by a LivecastViewModel keyed by the room passed in
 * the arguments. onBindingCreated wires bindings and touch callbacks, and bindViewModel then
 * observes view-model streams. Those streams prepare the player, run the stopwatch, report errors,
 * finish the activity on kicks or bans, and start a fresh activity when another room arrives. Menu
 * items go through accept to ban, message and tip dialogs. Instances come from createWithRoom so
 * the "room" argument exists before the view model or the chat fragment reads it.
 */
package app.profile

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import errors.ApiException as ApiError
import app.appbar.TipJar
import app.appbar.findProvidedFragment
import app.appbar.showDialog
import app.solnotix.BanDialogFragment
import app.solnotix.ActionsViewModel
import app.solnotix.Menu3DialogFragment
import app.solnotix.TipPaymentTransactionFragmentArgs
import app.resources.DrawableRes
import pl.renlabex.app.R
import pl.fenrira.core.ui.dialogs.DialogHostFragment
import app.feature.WebcamRoomViewModel
import app.databinding.LiveRoomViewBinding
import app.feature.LivecastViewModel
import app.menu2.MenuItem2
import app.player.PlayerState as LivecastPresenter
import app.profile.menu.ProfileMenu
import app.profile.menu.ProfileMenuLoader
import pl.fenrira.core.R.anim as AnimRes
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes
import java.lang.ref.WeakReference
import javax.inject.Inject
import pl.fenrira.core.events.navargs.StreamArgs
import pl.fenrira.core.extensions.activity
import pl.fenrira.core.extensions.hideKeyboard
import pl.fenrira.core.models.BanType
import pl.fenrira.core.models.LiveDisconnectReason
import pl.fenrira.core.models.LiveRoom
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.models.NormalLiveRoom
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.ui.interfaces.PlayerRoomFactory as DefaultPlayerFactory
import pl.fenrira.core.ui.views.PlayerContainerView as PlayerContainer
import pl.fenrira.core.ui.interfaces.FlingGestureHandler
import pl.fenrira.core.ui.interfaces.SingleTapListener as TapCallback
import pl.fenrira.core.utils.UiState as UIResponseState
import app.solnotix.HiltComponentBuilder
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.autoClearedValue

class LivecastFragment : ScreenScopedBase<LiveRoomViewBinding, LivecastViewModel>(LayoutIds.livecast_fragment) {

	@Inject
	lateinit var vmFactory: LivecastViewModel.Creator

	/**
	 * The factory reads room from the arguments, so the view model can only be created once they
	 * are set; login!! throws if the room's user has no login.
	 */
	override val viewModel: LivecastViewModel by viewModels {
		LivecastViewModel.createFactory(vmFactory, room.id, room.user.login!!)
	}
	/**
	 * Being lazy, the chat fragment is built once, and every createContentFragment call returns
	 * that same instance, which onFragmentCommitted depends on.
	 */
	private val chatFragmentLazy = lazy {
		LiveChatFragment.Factory.newInstance(LivecastViewModel::class, room)
	}
	private var _tipJar: TipJar by autoClearedValue()
	private var presenter: LivecastPresenter by autoClearedValue()
	private var playerView: PlayerContainer by autoClearedValue()

	/**
	 * Re-read from the arguments on every access; it throws when the "room" entry is missing.
	 */
	private val room: LiveRoom get() = requireArguments().getParcelable("room")!!

	/**
	 * setupChat and setupPlayerView assign presenter and playerView here, before bindViewModel's
	 * observers use playerView.
	 */
	override fun onBindingCreated(binding: LiveRoomViewBinding, savedInstanceState: Bundle?) {
		super.onBindingCreated(binding, savedInstanceState)

		setupViewModel()
		setupChat()
		setupPlayerView()

		binding.liveRoom = room
		binding.interceptLayout.apply {
			// The listener returns insets without applying them, and requestApplyInsets triggers a
			// fresh pass; LayoutTransition animates children being shown, hidden, added or removed
			// inside this layout.
			ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets /* ignore insets on this view */ }
			ViewCompat.requestApplyInsets(this)
			layoutTransition = LayoutTransition()
		}

		setupTouchListener()
		setupSwipeHandler()
		setupBadgePreview()

		loadThumbnail()
	}

	private fun setupViewModel() {
		binding.setStreamer(viewModel)
	}

	private fun setupChat() {
		val appEventsTracker = appEventsTracker
		// One ShareListener instance serves both as the binding's player state and as the stored
		// presenter.
		ShareListener(this, appEventsTracker).also {
			binding.setPlayerState(it)
			presenter = it
		}
	}

	private fun setupPlayerView() {
		binding.playerContainer.also {
			it.setFactory(DefaultPlayerFactory)
			// Player events are delivered to the view model.
			it.setListener(viewModel)
			playerView = it
		}
	}

	private fun loadThumbnail() {
		val currentRoom = room
		if (currentRoom is NormalLiveRoom) {
			val thumbnails = currentRoom.thumbnails
			// xlarge is preferred and large is the fallback; a null result is passed to setFrame
			// unchanged, and rooms other than NormalLiveRoom set no frame.
			val thumb = thumbnails?.xlarge ?: thumbnails?.large
			viewModel.setFrame(thumb)
		}
	}

	private fun setupTouchListener() {
		touchDispatcher.addCallback(
			TapCallback(false) {
				// a tap toggles the visibility of the controls
				runCatching {
					// A null visible counts as false, so the first tap shows the controls; any
					// exception thrown while toggling is swallowed.
					binding.visible = !(binding.visible ?: false)
				}
			}
		)
	}

	private fun setupSwipeHandler() {
		val slopC = 10
		val density = resources.displayMetrics.density
		// The slop is density-scaled: at density 2.75, 10 × 2.75 = 27.5 truncates to 27 px.
		val slop = (slopC * density).toInt()

		touchDispatcher.addCallback(
			FlingGestureHandler.SimpleFlingHandler(slop) {
				// Only a negative fling value requests another room; other values are ignored.
				if (it < 0) viewModel.requestRoom()
			}
		)
	}

	private fun setupBadgePreview() = binding.badgePreview.run {
		_tipJar = TipJar(this)
	}

	private val touchDispatcher get() = binding.interceptLayout.touchDispatcher

	override fun createContentFragment(): LiveChatFragment<*> = chatFragmentLazy.value
	override fun getContainerId(): Int = binding.chatFragment.id
	override fun getListAdapter(): TipJar = _tipJar

	/**
	 * Waits for the chat fragment's view lifecycle owner, then, once it is at least CREATED,
	 * attaches the tip jar to the switcher_send view inside the chat view; a null owner makes it!!
	 * throw.
	 */
	override fun onFragmentCommitted() {
		createContentFragment().viewLifecycleOwnerLiveData.observe(viewLifecycleOwner) {
			it!!.lifecycleScope.launchWhenCreated {
				getListAdapter().attachToAnchor(createContentFragment().requireView(), ResourceIds.switcher_send)
			}
		}
	}

	/**
	 * Follows hideKeyboard's result: when it is true, the controls are made visible and true is
	 * returned.
	 */
	override fun isLiveMode(): Boolean {
		val btnVisible = hideKeyboard()
		if (btnVisible) {
			binding.visible = true
		}
		return btnVisible
	}

	override fun bindViewModel(viewModel: LivecastViewModel) {
		super.bindViewModel(viewModel)
		viewModel.roomParametersData.observe(viewLifecycleOwner) { parameters ->
			if (parameters != null) {
				// Preparation waits until this fragment is at least CREATED; null parameters skip
				// it.
				lifecycleScope.launchWhenCreated { playerView.prepareLiveRoom(parameters) }
			}
		}
		viewModel.roomParameters.observe(viewLifecycleOwner) { params ->
			if (params != null) {
				binding.stopwatch.also {
					// startTime is scaled by 1000 before it is set, so 90 becomes 90000; the
					// stopwatch then resumes.
					it.time = params.startTime * 1000
					it.resume()
				}
			}
		}
		viewModel.playingState.observe(viewLifecycleOwner) { isPlaying ->
			binding.stopwatch.apply { if (isPlaying) resume() else stop() }
		}
		viewModel.roomEvents.observe(viewLifecycleOwner) { e ->
			when (e.type) {
				// Type 1 events report errors. An ApiError with code 4 or 5 opens a dialog, and
				// any other error shows a long toast. Error events without a message show nothing.
				1 -> {
					if (e.state is UIResponseState.Error) {
						val msg = e.message
						if (msg != null) {
							val what = e.state.throwable
							if (what is ApiError && what.code.let { it == 4 || it == 5 }) {
								childFragmentManager.showDialog(ActionsViewModel.create(message = msg), false)
							} else {
								val ctx = requireNotNull(context) { "Context is required!" }
								Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
							}
						}
					}
				}
				// Type 2 events always stop the player. Only a successful event carrying a kick,
				// ban or blacklist reason finishes the activity and toasts the message; any other
				// reason leaves the screen open with playback stopped.
				2 -> {
					playerView.stop()
					val state = e.state
					if (state is UIResponseState.Success) {
						when (state.data as LiveDisconnectReason?) {
							LiveDisconnectReason.KICKED_BY_STREAMER,
							LiveDisconnectReason.KICKED_BY_MODERATOR,
							LiveDisconnectReason.BANNED_BY_MODERATOR,
							LiveDisconnectReason.BLACKLISTED -> {
								activity?.finish()
								val message = e.message
								val ctx = requireNotNull(context) { "Context is required!" }
								if (message != null) {
									Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
								}
							}
							else -> {
							}
						}
					}
				}
				else -> {
				}
			}
		}
		// A new room is ignored unless the view is at least RESUMED. When it is accepted, the
		// current activity's own class is restarted with the room wrapped in StreamArgs under
		// "streamArgs", along with slide animations.
		viewModel.liveRoom.observe(viewLifecycleOwner) { newRoom ->
			if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && newRoom != null) {
				requireActivity().run {
					val intent = Intent(requireActivity(), javaClass).apply {
						putExtras(
							bundleOf(
								"streamArgs" to StreamArgs(
									newRoom,
									inAnim = AnimRes.slide_in_from_right,
									outAnim = AnimRes.slide_out_from_left
								)
							)
						)
					}
					this@LivecastFragment.startActivity(intent)
				}
			}
		}
	}

	/**
	 * Returns true for every item, whatever super.accept decides, and the info item does nothing.
	 */
	override fun accept(item: MenuItem2): Boolean {
		when (item.id) {
			// The item is cast to ProfileMenuLoader.Ban, so an item of any other type with this id
			// throws.
			ResourceIds.menu_action_ban -> childFragmentManager.showDialog(
				BanDialogFragment.create((item as ProfileMenuLoader.Ban).userLogin, BanType.STREAMING),
				false
			)
			ResourceIds.menu_action_message -> {
				item as ProfileMenu.ProfileAction.Message2
				val appUser = StaticProfilData(item.userId, item.userLogin)
				showMessageDialog(appUser)
			}
			ResourceIds.menu_action_info -> {
			}
			// The tip item is offered only in the streamer's own menu (ProfileMenuLoader), so the tip goes to this room's owner.
			ResourceIds.menu_action_send_tip -> childFragmentManager.showDialog(
				DialogHostFragment.newInstance(R.xml.tip_payment_flow, null, TipPaymentTransactionFragmentArgs(room.id,
					room.user.login!!, viewModel.roomParameters.value?.tipsSettings?.purpose, DrawableRes.ic_tip_color_flat).toBundle()),
				false
			)
			else -> super.accept(item)
		}
		return true
	}

	override fun onPictureInPictureModeChanged(isInPip: Boolean) {
		// Controls are shown in picture-in-picture and hidden outside it.
		binding.visible = isInPip
	}

	private fun showMessageDialog(data: StaticProfilData) {
		// The menu fragment is looked up before the dialog opens and held weakly. It is dismissed
		// only if it is still reachable and sendProfileMessage reports success.
		val providedFragRef = WeakReference(childFragmentManager.findProvidedFragment(Menu3DialogFragment::class.java))
		val editor = EditText(requireContext())
		AlertDialog.Builder(requireActivity())
			.setTitle(String.format("Wiadomość do %s", data.login))
			.setView(editor)
			.setNegativeButton(StringRes.cancel, null)
			.setPositiveButton(StringRes.ok) { _, _ ->
				val txt = editor.text.toString()
				// Empty text sends nothing and leaves the menu open.
				if (txt.isNotEmpty()) {
					val msgSent = viewModel.sendProfileMessage(data, txt)
					if (msgSent) {
						val frab = providedFragRef.get()
						frab?.dismissAllowingStateLoss()
					}
				}
			}.create().show()
	}

	/**
	 * Bridges the player UI's callbacks to the fragment: a play toggle goes to onCloseStream, a
	 * user click opens a text share chooser, and a tip click opens a tip dialog.
	 */
	private class ShareListener(
		fragment: LivecastFragment,
		private val appEventsTracker: EventTracker,
	) : BaseLiveFragment.ActivityBridge<LivecastFragment>(fragment),
		LivecastPresenter {

		/**
		 * A null wasPlaying is treated as false.
		 */
		override fun onPlayingToggle(view: View, wasPlaying: Boolean?, playing: Boolean) = onCloseStream(view, wasPlaying == true, playing)

		override fun onUserClick(view: View, name: String?) {
			// The share is tracked under "/stream" before the chooser opens; the shared text is
			// share_cam_pattern formatted with the name.
			AnalyticsEvents.trackShare(appEventsTracker, "/stream")
			view.activity?.run {
				val sendIntent = Intent(Intent.ACTION_SEND).apply {
					type = "text/plain"
					putExtra(Intent.EXTRA_TEXT, getString(StringRes.share_cam_pattern, name))
				}
				startActivity(Intent.createChooser(sendIntent, null))
			}
		}

		/**
		 * Nothing is shown when room is null, and a null position becomes 0.
		 */
		override fun onTipClick(view: View, room: LiveRoomParameters?, position: Int?) {
			val fragment = fragment as Fragment
			val frag = HiltComponentBuilder.create(
				(fragment as LivecastFragment).room.id,
				fragment.room.user.login!!,
				room ?: return,
				position ?: 0
			)
			fragment.childFragmentManager.showDialog(frag, false)
		}
	}

	companion object {

		/**
		 * Stores the room under "room", the key the room getter reads.
		 */
		fun createWithRoom(room: LiveRoom): LivecastFragment {
			return LivecastFragment().apply {
				arguments = bundleOf("room" to room)
			}
		}
	}
}
