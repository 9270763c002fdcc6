/*
 * Runs the chat screen by wiring a view model, built from the contact's arguments, to the views. A
 * boolean status flow goes through an inner collector that switches the helper's connected state
 * and the adapter's visibility mask. User metadata is passed to the adapter and helper, and the
 * first restriction is shown. A nested holder suspends on an event bus subscription to fetch
 * gifts, then loads up to four gift images. observeConnection must run in a coroutine and stays
 * suspended while the flow is collected.
 */
package pl.fenrira.core.ui.fragments

import pl.fenrira.core.utils.EventBus2

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.feature.ConversationViewModel
import app.feature.TalkConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger2
import pl.fenrira.core.extensions.isContextAlive
import pl.fenrira.core.loaders.ImageLoader
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.UserMetadata
import pl.fenrira.core.ui.interfaces.ScrollRegistry
import pl.fenrira.core.utils.EventBus
import pl.fenrira.core.utils.Sentinel
import app.resources.ResourceIds

/**
 * Fragment with implementation of the talk (chat) screen.
 */
class TalkFragment2 : Fragment() {

	/**
	 * View model created by its factory from the contact id, login and the fragment arguments.
	 */
	private val viewModel: ConversationViewModel by viewModels {
		// The viewModels delegate runs this factory lazily on first access, so arguments must be
		// set by then; Builder is created reflectively and needs a public no-argument constructor.
		injected {
			vmFactory.create(
				argsUserId,
				argsLogin,
				(Builder::class.java.newInstance().fromBundle(arguments) as Builder).build()
			)
		}
	}

	suspend fun observeConnection() {
		val json = viewModel.getStatusFlow()
		json.collect(ConnectionCollector())
	}

	private fun applyMediaVisibility(config: TalkConfig) {
		// A button whose view is missing is skipped; audio and video buttons always get the same
		// visibility from the disappearing-message flag.
		for (id in listOf(ResourceIds.pw_add_audio, ResourceIds.pw_add_video)) {
			(view?.findViewById<View>(id) ?: continue).visibility =
				if (config.isDisappearingMessageEnabledValue()) View.VISIBLE else View.GONE
		}
	}

	private fun isEmptySentinel(next: Sentinel<Int>) = next is Sentinel.Empty

	// The connect label stays visible until the connection is established.
	private fun handleConnectState(next: Sentinel<Int>, last: Boolean) {
		// When last is true the later GONE overrides this, so Absent with last true ends hidden.
		if (next is Sentinel.Absent || !last) {
			view?.findViewById<View>(ResourceIds.tv_connect)?.visibility = (View.VISIBLE)
		}
		if (last && next is Sentinel.Empty) {
			viewModel.markActive()
		}

		if (last) {
			view?.findViewById<View>(ResourceIds.tv_connect)?.visibility = (View.GONE)
		}
	}

	private fun handleUserMetadata(d1: UserMetadata) {
		// Id 0 with a null login is treated as not yet loaded and ignored.
		if (d1.id == 0 && d1.login == null) return
		messageAdapter?.setContact(d1)
		talkHelper?.setUser(d1)
		talkHelper?.setTarget(UserTarget(requireContext(), d1.id))
		val restrictions = d1.restrictions
		if (restrictions != null && restrictions.isNotEmpty()) {
			showRestriction(restrictions.first())
		}
	}

	private fun checkUserMetadata(d: UserMetadata) {
		if (d.id != 0 && d.login != null) return
	}

	private inner class ConnectionCollector : FlowCollector<Boolean>
	{
		override suspend fun emit(value: Boolean) = handleConnection(value)
		fun handleConnection(connected: Boolean) {
			Logger2.d(
				"Contact ${argsUserId}/${argsLogin}" +
						" is connected $connected"
			)
			// Only disconnecting also disables the controls through updateControls(false).
			if (connected) {
				talkHelper?.setConnected(true)
				messageAdapter?.setVisibilityMask(28)
			} else {
				talkHelper?.setConnected(false)
				talkHelper?.updateControls(false)
				messageAdapter?.setVisibilityMask(31)
			}

		}
	}

	class GiftPickerHolder {

		private suspend fun CoroutineScope.updateGifts() {
			val (result, list) = fetchGifts(EventBus2.getInstance(), 10)
			giftsLabel.text = (result)
			// The section shows with three or more gifts and a non-empty label, but images load
			// only when there are at least four.
			val hasGifts = list.size >= 3 && !result.isNullOrEmpty()
			setGiftsVisible(hasGifts)
			if (!isActive) return

			if (list.size >= 4) {
				for (i in 0 until 4) {
					val gift = list.get(i)
					val e1 = giftViews[i]
					// Loading stops at the first view whose context is gone, leaving later views
					// unchanged.
					if (!isContextAlive(e1.context)) return
					ImageLoader.getInstance().loadUrl(gift.getUrl96(), e1)
					e1.setTag(ResourceIds.TAG_ID, gift.id)
				}
			}
		}

		private suspend fun fetchGifts(
			source: EventBus,
			i: Int
		): Pair<String?, List<Gift>> = coroutineScope {
			// The subscriber unregisters itself on its first callback and resumes with the tag and
			// values; cancellation also unregisters, and the isActive check skips resuming a
			// cancelled continuation.
			suspendCancellableCoroutine { c ->
				val subscriber = object : EventBus.Subscriber {
					override fun onValuesChanged(
						tag: String?,
						values: List<Gift>,
						removedOthers: Boolean
					) {
						source.unregisterSubscriber(this)
						if (c.isActive) {
							c.resume(Pair(tag, values))
						}
					}
				}
				source.registerSubscriber(i, subscriber)
				c.invokeOnCancellation { source.unregisterSubscriber(subscriber) }
			}
		}
	}

	private object UserKeyFunction : Function1<UserMetadata, List<Any?>> {
		override fun invoke(user: UserMetadata): List<Any?> {
			// Users with equal id, login and description give equal key lists.
			return listOf<Any?>(user.id, user.getLogin(), user.getDescription())
		}
	}

	private class ResultCallback constructor(private val cont: CancellableContinuation<Pair<Int, Int>>) :
		ScrollRegistry.ScrollListener {
		override fun onScrolled(firstPos: Int, lastPos: Int) {
			// A continuation can be resumed only once, so this listener relies on being called
			// once per suspension.
			cont.resume(Pair(firstPos, lastPos))
		}

	}
}
