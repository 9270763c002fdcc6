/*
 * Extension functions that let a Fragment reach its ancestors, its activity and services, run
 * coroutines tied to its view lifecycle, and await a Bundle result from a child fragment or
 * dialog. The await path adds or shows the child, listens for a fragment result under resultKey,
 * and suspends until that result arrives. If the child is detached or its dialog closes first, the
 * wait is cancelled and the child is removed or dismissed. Back handling first tries the key
 * listener of an enclosing dialog, then the first BackPressedProvider among the activity, the
 * parent fragment and the fragment itself.
 */
package pl.fenrira.core.extensions

import android.app.Dialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Rational
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ui.intro.PayloadIntentExtras
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger2
import pl.fenrira.core.models.Payload
import pl.fenrira.core.ui.interfaces.BackKeyListener
import pl.fenrira.core.ui.interfaces.BackPressedProvider
import pl.fenrira.core.utils.ErrorReporter
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.reflect.KClass
import kotlin.reflect.cast

fun Fragment.requireApplication() = requireActivity().application

/**
 * Starts at the direct parent, so this fragment itself is never tested; throws
 * NoSuchElementException when the chain of parents ends without a match.
 */
fun <T : Any> Fragment.findParentFragmentOf(cls: Class<T>): T {
	var currentParent = parentFragment

	while (currentParent != null) {
		if (cls.isInstance(currentParent)) {
			return cls.cast(currentParent)!!
		}
		currentParent = currentParent.parentFragment
	}

	throw NoSuchElementException()
}

/** The nearest parent fragment of type [T]; throws IllegalStateException when there is none. */
inline fun <reified T : Any> Fragment.findParent(): T =
	try {
		findParentFragmentOf(T::class.java)
	} catch (e: NoSuchElementException) {
		throw IllegalStateException("Fragment $this doesn't have required parent")
	}

/* Checks the parent fragments first, then the hosting activity. */
fun <T : Any> Fragment.findAncestorMatching(cls: KClass<T>): T? {
	// Starting from this means the first loop step moves to the direct parent; isInstance(null) is
	// false, so the final null step never matches.
	var currentParent: Fragment? = this

	do {
		currentParent = currentParent?.parentFragment
		if (cls.isInstance(currentParent)) {
			return cls.cast(currentParent)
		}
	} while (currentParent != null)

	// A detached fragment has a null activity, which also fails isInstance and leads to null.
	if (cls.isInstance(activity)) {
		return cls.cast(activity)
	}

	return null
}

val Fragment.primaryNavigationFragment: Fragment?
	get() = childFragmentManager.primaryNavigationFragment

/**
 * The Intent carries the given action, which may be null, plus the payload; requireActivity throws
 * when the fragment is detached, and the finished activity is returned to the caller.
 */
fun Fragment.finishWithResult(resultCode: Int, payload: Payload?, action: String?): FragmentActivity {
	val activity = requireActivity()
	val resultIntent = Intent(action)
	with(PayloadIntentExtras) { resultIntent.putPayload(payload) }

	activity.setResult(resultCode, resultIntent)
	activity.finish()

	return activity
}

/**
 * Returns the activity, or null without starting anything when the fragment is detached.
 */
fun Fragment.startServiceFrom(serviceClass: Class<*>) =
	activity?.also { activity ->
		activity.startService(Intent(activity, serviceClass))
	}
		

/**
 * Returns the activity, or null without binding when the fragment is detached.
 */
fun Fragment.bindServiceFrom(
	serviceClass: Class<*>,
	serviceConnection: ServiceConnection,
	flags: Int
) =
	activity?.also { activity ->
		activity.bindService(Intent(activity, serviceClass), serviceConnection, flags)
	}

fun Fragment.unbindServiceFrom(serviceConnection: ServiceConnection) {
	// Any exception thrown by unbinding is ignored, and nothing happens when the fragment is
	// detached.
	try {
		activity?.unbindService(serviceConnection)
	} catch (e: Exception) {
	}
}

/**
 * True for every result other than granted; requireContext throws when the fragment is detached.
 */
fun Fragment.isPermissionDenied(permission: String) =
	ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED

fun Fragment.loadDrawable(@DrawableRes resId: Int) =
	ContextCompat.getDrawable(requireContext(), resId)

/**
 * Reads viewLifecycleOwner, so calling this while the fragment has no view throws; the job is
 * cancelled when the view is destroyed.
 */
fun Fragment.launchInViewLifecycle(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
	viewLifecycleOwner.lifecycleScope.launch(context, block = block)

fun Fragment.launchRepeatOnViewLifecycle(
	state: Lifecycle.State = Lifecycle.State.STARTED,
	onCancel: (CoroutineScope.() -> Unit)? = null,
	block: suspend CoroutineScope.() -> Unit
) =
	viewLifecycleOwner.lifecycleScope.launch {
		viewLifecycleOwner.repeatOnLifecycle(state, block)

		// Runs only if repeatOnLifecycle returns normally; if the launched coroutine is cancelled
		// first, the CancellationException skips this call.
		onCancel?.invoke(this)
	}

suspend fun Fragment.addFragmentAwaitResult(fragment: Fragment, resultKey: String): Bundle {
	// Before the view exists the fragment itself owns the result listener, because
	// viewLifecycleOwner would throw at that point.
	val viewLifecycleOwner = if(view == null) this else this.viewLifecycleOwner
	val childFragmentManager = childFragmentManager
	return addFragmentAwaitResult(viewLifecycleOwner, childFragmentManager, fragment, resultKey)
}

/**
 * Dialog fragments go through showDialogAwaitInternal; any other fragment is added without a
 * container under the tag "f:$resultKey" and the call suspends until it posts a result under
 * resultKey.
 */
suspend fun addFragmentAwaitResult(
	lifecycleOwner: LifecycleOwner,
	fragmentManager: FragmentManager,
	fragment: Fragment,
	resultKey: String
): Bundle {
	if (fragment is DialogFragment) {
		return showDialogAwaitInternal(lifecycleOwner, fragmentManager, fragment, resultKey)
	}

	val bundle = suspendCancellableCoroutine { continuation: CancellableContinuation<Bundle> ->
		val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
			// Detaching the child before a result arrives cancels the wait, so the caller gets a
			// CancellationException and the cleanup below runs.
			override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
				if (fragment == f) {
					continuation.cancel()
				}
			}
		}
		// Cleanup on cancellation drops the callbacks and listener and removes the child; an
		// IllegalStateException from the manager is ignored.
		continuation.invokeOnCancellation {
			try {
				fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
				fragmentManager.clearFragmentResultListener(resultKey)
				fragmentManager.beginTransaction()
					.remove(fragment)
					.runOnCommit(RemovedLogRunnable(resultKey))
					.commitAllowingStateLoss()
			} catch (e: IllegalStateException) {
			}
		}
		// Passing false observes only fragments managed directly by fragmentManager, not nested
		// ones.
		fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
		fragmentManager.setFragmentResultListener(resultKey, lifecycleOwner) { requestKey: String, result: Bundle ->
			if (resultKey == requestKey) {
				fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
				continuation.resume(result)
			}
		}
		// The listener and callbacks are registered before the commit, so a result posted as soon
		// as the child starts is not missed.
		fragmentManager.beginTransaction()
			.add(fragment, "f:$resultKey")
			.setReorderingAllowed(true)
			.runOnCommit { Logger2.log("$resultKey added!") }
			.commit()
	}
	// Reached only after a normal resume; on cancellation suspendCancellableCoroutine throws and
	// this line is skipped.
	fragmentManager.clearFragmentResultListener(resultKey)
	return bundle
}

/**
 * Shows the dialog with resultKey as its tag and suspends until a result arrives under that key;
 * cancelling or dismissing the dialog cancels the wait.
 */
private suspend fun showDialogAwaitInternal(
	lifecycleOwner: LifecycleOwner,
	fragmentManager: FragmentManager,
	dialogFragment: DialogFragment,
	resultKey: String
): Bundle {
	val bundle = suspendCancellableCoroutine { continuation: CancellableContinuation<Bundle> ->
		fragmentManager.setFragmentResultListener(resultKey, lifecycleOwner) { requestKey: String, result: Bundle ->
			if (requestKey == resultKey) {
				// Guards against resuming a continuation that the dialog closing has already
				// cancelled.
				if (continuation.isActive) {
					continuation.resume(result)
				}
				// Dismissing here fires the dismiss listener, whose cancel() has no effect because
				// the continuation has already resumed.
				dialogFragment.dismissAllowingStateLoss()
			}
		}
		// The dialog is read once the fragment's view is created; the callback unregisters itself
		// after the first match so it attaches the listeners only once.
		val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
			override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
				if (dialogFragment == f) {
					fm.unregisterFragmentLifecycleCallbacks(this)

					continuation.cancelOnDialogClose(dialogFragment.dialog!!)
				}
			}
		}
		val dialog = dialogFragment.dialog
		// A DialogFragment that has not been shown yet has no dialog, so attaching the close
		// listeners is deferred to the callback above.
		if (dialog == null) {
			fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
		} else {
			continuation.cancelOnDialogClose(dialog)
		}
		continuation.invokeOnCancellation {
			fragmentManager.clearFragmentResultListener(resultKey)
			fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
			dialogFragment.dismissAllowingStateLoss()
		}
		dialogFragment.show(fragmentManager, resultKey)
	}
	fragmentManager.clearFragmentResultListener(resultKey)
	return bundle
}

/**
 * Replaces any cancel or dismiss listener already set on the dialog; a cancel is usually followed
 * by a dismiss, and the second cancel() changes nothing.
 */
private fun CancellableContinuation<*>.cancelOnDialogClose(dialog: Dialog) {
	dialog.setOnCancelListener { cancel() }
	dialog.setOnDismissListener { cancel() }
}

/**
 * Falls back to a BackPressedProvider only when no enclosing dialog exists; first throws
 * NoSuchElementException when none of the activity, parent or this fragment is a provider.
 */
fun Fragment.addBackPressedCallback(lifecycleOwner: LifecycleOwner = viewLifecycleOwner, callback: () -> Boolean) {
	if (setupDialogBackHandler(lifecycleOwner, callback)) {
		return
	}

	val backPressedProviders = listOf(activity, parentFragment, this)
		.filterIsInstance(BackPressedProvider::class.java)

	backPressedProviders
		.map { it.backPressedDispatcher }
		.first { backPressedDispatcher ->
			backPressedDispatcher.addLifecycleCallback(lifecycleOwner, callback)

			true /* Only the first dispatcher receives the callback. */
		}
}

/**
 * Returns false without installing anything when no DialogFragment encloses this fragment or its
 * dialog is not created yet.
 */
private fun Fragment.setupDialogBackHandler(lifecycleOwner: LifecycleOwner, listener: () -> Boolean): Boolean {
	val dialog = try {
		val dialogFragment = when {
			this is DialogFragment -> {
				this
			}
			else -> {
				/* The outermost dialog fragment among the parents wins. */
				var outermostDialogFragment: Fragment? = null
				var currentParent: Fragment? = this
				do {
					currentParent = currentParent?.parentFragment
					if (currentParent is DialogFragment) {
						outermostDialogFragment = currentParent
					}
				} while (currentParent != null)

				// In this branch the check always fails, throwing the IllegalStateException that
				// the outer catch turns into null.
				if (outermostDialogFragment == null) {
					check(this is DialogFragment) { "Fragment $this doesn't have required parent" }
				}
				(outermostDialogFragment ?: this) as DialogFragment
			}
		}
		dialogFragment.dialog
	} catch (e: IllegalStateException) {
		/* Fragment is not within a dialog fragment */
		null
	}

	if (dialog == null) {
		return false
	} else {
		// Setting the key listener replaces any previous one, so only the most recent handler is
		// active; the returned DialogKeyListenerDisposable clears it.
		lifecycleOwner.disposableHandle {
			val keyListener = BackKeyListener(listener)
			dialog.setOnKeyListener(keyListener)
			DialogKeyListenerDisposable(dialog)
		}
		return true
	}
}

/** Runs onInvoke when the back key closes the dialog holding this fragment; false when there is none. */
fun Fragment.runOnDialogClose(lifecycleOwner: LifecycleOwner = this, onInvoke: () -> Boolean): Boolean =
	setupDialogBackHandler(lifecycleOwner, onInvoke)

/**
 * Returns false when detached, when isPictureInPictureAllowed is false or when already in
 * picture-in-picture.
 */
fun Fragment.enterPipMode(rational: Rational? = null): Boolean {
	val fragmentActivity = activity ?: return false

	if (!fragmentActivity.isPictureInPictureAllowed()) {
		return false
	}

	if (fragmentActivity.isInPictureInPictureMode) {
		return false
	}

	val metrics = DisplayMetrics()
	fragmentActivity.windowManager.defaultDisplay.getMetrics(metrics)

	// Without a rational the display size is used, e.g. 1080x2400 pixels gives Rational(1080,
	// 2400).
	val aspectRatio = rational ?: Rational(metrics.widthPixels, metrics.heightPixels)
	return try {
		fragmentActivity.enterPictureInPictureMode(
			PictureInPictureParams.Builder()
				.setAspectRatio(aspectRatio)
				.build()
		)
	} catch (e: Exception) {
		// An IllegalArgumentException, as for an aspect ratio the platform rejects, is retried
		// once with 9:16, and an exception from that retry propagates; any other exception is
		// reported and gives false.
		when (e) {
			is IllegalArgumentException -> {
				fragmentActivity.enterPictureInPictureMode(
					PictureInPictureParams.Builder()
						.setAspectRatio(Rational(9, 16))
						.build()
				)
			}
			else -> {
				ErrorReporter.report(e)
				false
			}
		}
	}
		
}

/**
 * Same lookup order as addBackPressedCallback, but returns null instead of throwing when there is
 * no provider.
 */
fun Fragment.getBackPressedHandler(): BackPressedProvider? =
	listOf(activity, parentFragment, this)
		.filterIsInstance(BackPressedProvider::class.java)
		.firstOrNull()

/**
 * Shows only when not already shown unless force is set; an IllegalStateException from the helper
 * is ignored.
 */
fun Fragment.showSnackbar(force: Boolean = false) {
	try {
		val skeletonScreen = getAppBarHelper()

		if (force || !skeletonScreen.isShown()) {
			skeletonScreen.show()
		}
	} catch (ignored: IllegalStateException) {
	}
}

/**
 * Hides only when shown unless force is set; an IllegalStateException from the helper is ignored.
 */
fun Fragment.hideSnackbar(force: Boolean = false) {
	try {
		val skeletonScreen = getAppBarHelper()

		if (force || skeletonScreen.isShown()) {
			skeletonScreen.hide()
		}
	} catch (ignored: IllegalStateException) {
	}
}

/**
 * Uses the focused view's window token, or the decor view's when nothing has focus; returns true
 * whenever attached, whether or not a keyboard was open.
 */
fun Fragment.hideKeyboard(): Boolean {
	val activity = activity
	return if (activity != null) {
		val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: activity.window.decorView).windowToken, 0)
		true
	} else false
}
