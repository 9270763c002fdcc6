/*
 * Opens a full-screen photo viewer for a synced thumbnail, optionally with a shared-element
 * transition from a given view. PhotoActivity.open starts PhotoActivity and hands it the provider,
 * thumbnail and timeout through an application lifecycle callback matched by a random id in the
 * intent. In the activity, PhotoViewModel awaits the full image name from the provider and
 * publishes it in a StateFlow. While that value is null the thumbnail preview is shown, and once
 * it is set the full image loads. When the full image is ready and a timeout is set, a countdown
 * shows the seconds left and finishes the activity at zero, with elapsed time kept across
 * recreation.
 */
package pl.fenrira.core.adapters

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import images.ImageLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.media.Titled
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import app.databinding.PhotoActivityBinding
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.extensions.whenResumed
import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.sync.ErrorReporter
import pl.fenrira.core.sync.awaitImage
import pl.fenrira.core.sync.imageFrom
import pl.fenrira.core.ui.interfaces.ThumbnailSyncListener
import pl.fenrira.core.utils.autoCleared
import pl.fenrira.core.utils.interfaces.Disposable

/**
 * Launches the viewer when a thumbnail finishes syncing; viewBinding supplies the shared-element
 * view and its transition name.
 */
internal class ImageViewerManagerImpl(
	private val activity: FragmentActivity,
	private val viewBinding: Titled,
) : ThumbnailSyncListener {

	override fun onThumbnailSynced(
		imageProvider: ErrorReporter,
		thumbnail: Thumbnail?,
		timeoutMillis: Long,
	) {
		val view = viewBinding.view
		val transitionName = viewBinding.title
		// Without both a view and a transition name there is no shared element, so options stay
		// null and the activity starts with its default animation.
		val options = if (view == null || transitionName == null) {
			null
		} else {
			ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle()
		}
		PhotoActivity.open(activity, thumbnail, imageProvider, timeoutMillis, options)
	}

	class PhotoActivity : AppCompatActivity() {

		/**
		 * Milliseconds of the countdown already used; saved in onSaveInstanceState so a recreated
		 * instance resumes the countdown instead of restarting it.
		 */
		private var elapsedMillis = 0L
		private lateinit var mImageProvider: ErrorReporter
		private var thumbnail: Thumbnail? = null
		private var timeoutMillis = 10000L
		/**
		 * Created lazily on first access inside the collector, which runs only after onCreate has
		 * confirmed that mImageProvider is set; reading it earlier would throw on the
		 * uninitialized lateinit. The view model outlives configuration changes, so the image is
		 * awaited once per viewer, not once per instance.
		 */
		private val viewModel: PhotoViewModel by viewModels { viewModelFactory { PhotoViewModel(application, mImageProvider, thumbnail) } }
		private var viewBinding: PhotoActivityBinding by autoCleared(this)

		override fun onCreate(savedInstanceState: Bundle?) {
			// Window features must be requested before any content is set, so this comes before
			// setContentView below.
			window.requestFeature(Window.FEATURE_NO_TITLE)
			enableEdgeToEdge()
			// super.onCreate dispatches the application's onActivityCreated callbacks, so the
			// callback registered in open fills mImageProvider, thumbnail and timeoutMillis here,
			// before the checks that follow.
			super.onCreate(savedInstanceState)
			elapsedMillis = savedInstanceState?.getLong(KEY_ELAPSED_TIME, elapsedMillis) ?: elapsedMillis
			timeoutMillis = intent.getLongExtra(KEY_TIMEOUT, timeoutMillis)
			// If present, this extra replaces the injected provider with one built by imageFrom.
			intent.getStringExtra(KEY_IMAGE_PATH)?.let { providerExtra ->
				mImageProvider = imageFrom(providerExtra)
			}
			// With no matching callback, for example after the process was recreated, and no path
			// extra, there is nothing to show, so the activity closes.
			if (!this::mImageProvider.isInitialized) {
				finish()
				return
			}
			if (timeoutMillis > 0) {
				// A timed image blocks screenshots and screen recording of this window.
				window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
			}
			viewBinding = PhotoActivityBinding.inflate(layoutInflater)
			setContentView(viewBinding.root)
			// Edge-to-edge drawing puts content under the system bars, so the root is padded by
			// their top and bottom insets.
			ViewCompat.setOnApplyWindowInsetsListener(getRootView2()) { _, insets ->
				val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
				viewBinding.root.setPadding(0, safeInsets.top, 0, safeInsets.bottom)
				insets
			}
			if (timeoutMillis > 0) {
				viewBinding.tvPlaytime.isVisible = true
				// Shows the time left before any tick. For a 10000 ms timeout with 3500 ms already
				// elapsed, this is 6500 ms, shown as 0:06.
				viewBinding.tvPlaytime.text = formatDuration(timeoutMillis - elapsedMillis)
			} else {
				viewBinding.tvPlaytime.isGone = true
			}
			viewBinding.avatarView.setOnClickListener { finish() }
			// Holds the shared-element transition until an image load succeeds or fails; the
			// listeners of both loads release it.
			postponeEnterTransition()
			lifecycleScope.launch {
				repeatOnLifecycle(Lifecycle.State.STARTED) {
					viewModel.imageStateFlow.collect {
						// The state flow starts at null, so the thumbnail preview shows first and
						// is followed by the full image once the provider delivers its name.
						if (it == null) {
							thumbnail?.url?.let { loadPreviewImage(it) }
						} else {
							loadFullImage(it)
						}
					}
				}
			}
		}

		override fun onSaveInstanceState(outState: Bundle) {
			super.onSaveInstanceState(outState)
			outState.putLong(KEY_ELAPSED_TIME, elapsedMillis)
		}

		/**
		 * Counts down only the remaining time and finishes through onFinished; does nothing when
		 * there is no timeout or it has already run out.
		 */
		private fun startPlaytimeCountdown(
			resume: Boolean = true,
			onFinished: () -> Unit,
		) {
			if (timeoutMillis > 0 && elapsedMillis < timeoutMillis) {
				disposableHandle {
					// Runs for the remaining time and ticks every 250 ms. Each tick updates the
					// label and derives elapsedMillis from millisUntilFinished; for example, 4000
					// left of 10000 gives 6000 elapsed.
					var countDownTimer: CountDownTimer? = object : CountDownTimer(timeoutMillis - elapsedMillis, 250) {
						override fun onFinish() {
							// Marks the timeout as fully used, so a later call to
							// startPlaytimeCountdown does nothing.
							elapsedMillis = timeoutMillis
							onFinished()
						}

						override fun onTick(millisUntilFinished: Long) {
							viewBinding.tvPlaytime.text = formatDuration(millisUntilFinished)
							elapsedMillis = timeoutMillis - millisUntilFinished
						}
					}
					// The timer starts only inside the whenResumed block and only if resume is
					// true. Cancellation is registered there and also in the returned Disposable,
					// which drops the reference as well.
					whenResumed {
						invokeOnDispose { countDownTimer?.cancel() }
						if (resume) countDownTimer?.start()
					}
					Disposable {
						countDownTimer?.cancel()
						countDownTimer = null
					}
				}
			}
		}

		/**
		 * Loads the full image into closeView with a 150 ms cross-fade. The countdown begins only
		 * once the image is displayed, so a failed load never starts the timer.
		 */
		private fun loadFullImage(imageProviderName: String) {
			ImageLoader.with(this).load(imageProviderName)
				.transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder(150).setCrossFadeEnabled(true).build()))
				.listener(object : RequestListener<Drawable> {
					override fun onLoadFailed(
						e: GlideException?,
						model: Any?,
						target: Target<Drawable>,
						isFirstResource: Boolean,
					): Boolean {
						startPostponedEnterTransition()
						return false
					}

					override fun onResourceReady(
						resource: Drawable,
						model: Any,
						target: Target<Drawable>?,
						dataSource: DataSource,
						isFirstResource: Boolean,
					): Boolean {
						startPostponedEnterTransition()
						startPlaytimeCountdown { finish() }
						// Returning false lets the loader set the drawable on the target itself.
						return false
					}
				}).into(viewBinding.closeView)
		}

		/**
		 * Loads the thumbnail preview into backView; either outcome only releases the postponed
		 * transition.
		 */
		private fun loadPreviewImage(imageThumbnailName: String) {
			ImageLoader.with(this).load(imageThumbnailName)
				.listener(object : RequestListener<Drawable> {
					override fun onLoadFailed(
						e: GlideException?,
						model: Any?,
						target: Target<Drawable>,
						isFirstResource: Boolean,
					): Boolean {
						startPostponedEnterTransition()
						return false
					}

					override fun onResourceReady(
						resource: Drawable,
						model: Any,
						target: Target<Drawable>?,
						dataSource: DataSource,
						isFirstResource: Boolean,
					): Boolean {
						startPostponedEnterTransition()
						return false
					}
				}).into(viewBinding.backView)
		}

		/**
		 * Holds the awaited full image name. It survives configuration changes, so awaitImage runs
		 * once, from its init.
		 */
		private class PhotoViewModel(
			application: Application,
			private val imageProvider: ErrorReporter,
			private val thumbnail: Thumbnail?,
		) : AndroidViewModel(application) {

			private val imageFlow = MutableStateFlow<String?>(null)
			val imageStateFlow = imageFlow.asStateFlow()

			init {
				viewModelScope.launch {
					try {
						imageFlow.value = imageProvider.awaitImage()
					} catch (exc: Exception) {
						// Cancellation is rethrown so that clearing the view model stops the
						// coroutine. Any other failure is shown as a toast and the flow stays
						// null, which leaves only the preview.
						if (exc is CancellationException) throw exc
						Toast.makeText(application, exc.message, Toast.LENGTH_LONG).show()
					}
				}
			}
		}

		companion object {
			private const val KEY_ELAPSED_TIME = "elapsed_time"
			private const val KEY_UUID = "uuid"
			private const val KEY_IMAGE_PATH = "image_path"
			private const val KEY_TIMEOUT = "timeout"

			/**
			 * Uses whole seconds, truncated and padded to two digits after 0:; for example, 6999
			 * ms gives 0:06.
			 */
			private fun formatDuration(millis: Long): String {
				val totalSeconds = millis.milliseconds.inWholeSeconds
				return "0:${totalSeconds.toString().padStart(2, '0')}".trim()
			}

			fun open(
				activity: FragmentActivity,
				thumbnail: Thumbnail?,
				imageProvider: ErrorReporter,
				timeoutMillis: Long,
				optionsBundle: Bundle?,
			) {
				// A random id ties the callback below to this launch only, so other PhotoActivity
				// instances are left untouched.
				val idExtra = UUID.randomUUID().toString()
				val application = activity.application
				// Hands the non-parcelable arguments over to the activity instance started below
				application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
					override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
						if (activity is PhotoActivity && activity.intent?.getStringExtra(KEY_UUID) == idExtra) {
							activity.mImageProvider = imageProvider
							activity.thumbnail = thumbnail
							activity.timeoutMillis = timeoutMillis
						}
					}

					// Unregisters only when the matching activity is finishing. A destroy for a
					// configuration change keeps the callback, so the recreated instance, which
					// carries the same intent id, is injected again.
					override fun onActivityDestroyed(activity: Activity) {
						if (activity is PhotoActivity && activity.intent?.getStringExtra(KEY_UUID) == idExtra) {
							if (activity.isFinishing) {
								application.unregisterActivityLifecycleCallbacks(this)
							}
						}
					}

					override fun onActivityPaused(activity: Activity) = Unit

					override fun onActivityResumed(activity: Activity) = Unit

					override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

					override fun onActivityStarted(activity: Activity) = Unit

					override fun onActivityStopped(activity: Activity) = Unit
				})
				// Only the id and timeout travel in the intent; the provider and thumbnail reach
				// the activity through the callback.
				activity.startActivity(
					Intent(application, PhotoActivity::class.java)
						.putExtra(KEY_UUID, idExtra)
						.putExtra(KEY_TIMEOUT, timeoutMillis),
					optionsBundle
				)
			}
		}
	}
}
