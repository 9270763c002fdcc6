/*
 * Turns user actions into uploads and exposes their progress. The handlers get files from one
 * source each: a camera photo, a camera video capped at 30 seconds, a Facebook login followed by a
 * gallery choice, or a multi-file media picker. They pass the file paths to
 * fileUploader.generateId under the current key in uploadState, each with a fresh task tag. result
 * follows that key through fileUploader.lookup, and init shows a toast for failures in it.
 * Facebook errors go out as messages through eventChannel, which getDetails exposes. All work runs
 * in the activity's lifecycle scope, so it is cancelled when the activity is destroyed.
 */
package app.upload

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import app.auth.ServiceLookup
import capture.PictureCapture
import capture.PictureCapturer
import capture.VideoCapture
import capture.VideoCapturer
import capture.captureVideoAndWait
import capture.capturePicture
import app.contract.RequestConfig
import app.contract.RequestFactory
import app.contract.UploadKey as TaskTag
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import pl.fenrira.core.auth.facebook.FacebookIdService
import pl.fenrira.core.extensions.addFragmentAwaitResult
import pl.fenrira.core.extensions.awaitFirst
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment
import pl.fenrira.core.sync.upload.UploadResult
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.ui.ActivityUriSource
import pl.fenrira.core.ui.interfaces.ConfigLiveDataProvider
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.TempFileProvider
import pl.fenrira.core.utils.interfaces.Disposable2
import auth2.AuthApi

class UploadPresenter(
	private val activity: FragmentActivity,
	private val singleSignInService: AuthApi,
	private val fileUploader: RequestFactory
) : UploadCallback {

	private val fragmentManager: FragmentManager = activity.supportFragmentManager
	private val owner: LifecycleOwner = activity

	// "@null" marks that no upload key has been set yet
	private val uploadState = MutableStateFlow(TaskTag("@null"))
	private val result: Flow<UploadResult> = flow<UploadResult> {
		uploadState.collect {
			if (it.name != "@null") {
				emitAll(fileUploader.lookup(it.name) as Flow<UploadResult>)
			}
		}
	}.stateIn(getLifecycleScope(), SharingStarted.WhileSubscribed(), UploadResult.Unknown)
	/**
	 * Rendezvous channel: a trySend succeeds only while a collector of getDetails is suspended
	 * waiting, otherwise the message is dropped.
	 */
	private val eventChannel = Channel<Any>()
	private val eventFlow = eventChannel.receiveAsFlow()
	// Both capturers open the front camera unless the user saved another choice.
	private val imageCapture: PictureCapture = PictureCapturer(activity)
	private val videoCapture: VideoCapture = VideoCapturer(activity)
	private val mediaSource: ConfigLiveDataProvider = ActivityUriSource(activity)

	init {
		activity.disposeWhenCreated {
			coroutineScope.launch {
				// Only a Failure that carries an error with a non-null message produces a toast;
				// every other state is ignored here.
				result.onEach {
					when (it) {
						is UploadResult.Failure -> {
							it.error?.message?.let { it1 ->
								Toast.makeText(
									activity,
									it1,
									Toast.LENGTH_LONG
								).show()
							}
						}

						else -> {}
					}
				}.launchIn(this)
			}
			object : Disposable2 {
				override fun onDispose() {
				}
			}
		}
	}

	override fun getResult(): Flow<UploadResult> = result

	override fun getDetails(): Flow<Any> {
		return eventFlow
	}

	/**
	 * Setting a key makes result switch to lookups for that key. Later uploads are filed under it
	 * through uploadState.value.name.
	 */
	override fun setError(key: String) {
		uploadState.update {
			TaskTag(key)
		}
	}

	override fun onCancel() {
		// Main.immediate starts the capture right away when this is called on the main thread,
		// instead of waiting for a later dispatch.
		getLifecycleScope().launch(Dispatchers.Main.immediate) {
			try {
				val file = capturePicture(
					imageCapture, TempFileProvider(getActivityContext())
				)
				// A null file means no picture was produced, so nothing is sent to the uploader.
				if (file == null) return@launch
				fileUploader.generateId(
					uploadState.value.name, RequestConfig(
						createTaskTag(), provider = "device|image", files = listOf(file.absolutePath)
					)
				)
			} catch (e: Exception) {
				// Cancellation is rethrown so that lifecycle teardown ends the coroutine instead
				// of being printed as an error.
				if (e is CancellationException) throw e
				e.printStackTrace()
			}
		}
	}

	override fun onStart() {
		getLifecycleScope().launch(Dispatchers.Main.immediate) {
			try {
				val file = captureVideoAndWait(
					videoCapture,
					TempFileProvider(getActivityContext()),
					30.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
				)
				if (file == null) return@launch
				fileUploader.generateId(
					uploadState.value.name, RequestConfig(
						createTaskTag(),
						provider = "device|video",
						files = listOf(element = file.absolutePath)
					)
				)
			} catch (e: Exception) {
				if (e is CancellationException) throw e
				e.printStackTrace()
			}
		}
	}

	override fun onSuccess() {
		val service =
			ServiceLookup.getService(singleSignInService, FacebookIdService::class.java, "facebook")
		// Without a registered Facebook service the call returns at once and sends no message.
		if (service == null) return

		getLifecycleScope().launch(Dispatchers.Main.immediate) {
			var observer: Observer<FacebookIdService.Result>? = null
			val result = try {
				suspendCancellableCoroutine<FacebookIdService.Result> { continuation ->
					observer = object : Observer<FacebookIdService.Result> {
						override fun onChanged(value: FacebookIdService.Result) {
							// Once the continuation has been resumed or cancelled, later LiveData
							// values are ignored, so it is never resumed twice.
							if (continuation.isActive) {
								when (value) {
									is FacebookIdService.Result.Success -> {
										continuation.resume(value)
									}

									is FacebookIdService.Result.Failure -> {
										continuation.resumeWithException(value.reason)
									}

									is FacebookIdService.Result.Cancelled -> {
										// Cancelling makes suspendCancellableCoroutine throw
										// CancellationException, which the catch rethrows, so this
										// coroutine ends without sending any message.
										continuation.cancel()
									}

									else -> {}
								}
							}
						}
					}
					// The observer is attached before logIn so that a result posted during login
					// is not missed. observeForever ignores lifecycles, which is why finally
					// removes the observer on every exit path.
					service.result.observeForever(observer)
					service.logIn()
				}
			} catch (e: Exception) {
				if (e is CancellationException) throw e
				// A Failure's reason lands here, and "fb:unknown error" is used when the exception
				// has no message.
				eventChannel.trySend(DecisionTextFactory.of(e.message ?: "fb:unknown error"))
			} finally {
				observer?.let { service.result.removeObserver(it) }
			}
			// After a caught error, result holds the return value of trySend rather than a
			// Success, so nothing is uploaded.
			if (result is FacebookIdService.Result.Success) {
				val files =
					uploadFiles(result.images.orEmpty().map { it.url }, "Facebook")
				// The result is null when the gallery's bundle has no "selected_items" entry, and
				// empty when the user picked nothing.
				if (files.isNullOrEmpty()) {
					return@launch
				}
				fileUploader.generateId(
					uploadState.value.name,
					RequestConfig(
						createTaskTag(),
						provider = "facebook",
						files = files,
						accessToken = result.accessToken
					)
				)
			}
		}
	}

	/**
	 * The picker allows several files and video files, and any non-empty list of returned paths is
	 * uploaded as one task.
	 */
	override fun onComplete() {
		getLifecycleScope().launch {
			@Suppress("UNCHECKED_CAST")
			val data = (
				mediaSource.pick(
					ConfigLiveDataProvider.Config(
						allowMultipleFiles = true,
						allowVideoFiles = true
					)
				) as androidx.lifecycle.LiveData<List<String>?>
			).awaitFirst()
			if (data.isNullOrEmpty()) return@launch
			fileUploader.generateId(
				uploadState.value.name, RequestConfig(
					taskId = createTaskTag(),
					provider = "device|gallery",
					files = data
				)
			)
		}
	}

	override fun onRetry() {
		// A retry simply reopens the media picker.
		onComplete()
	}

	/**
	 * For the key "abc" this yields "upload_task[key:abc,id:" followed by a random UUID and "]",
	 * so each upload gets a distinct tag.
	 */
	private fun createTaskTag() = "upload_task[key:" + uploadState.value.name + ",id:${UUID.randomUUID()}]"

	private suspend fun uploadFiles(
		items: List<String>,
		title: String
	): ArrayList<String>? {
		val fragment = ImageGalleryFragment().apply {
			arguments = ImageGalleryFragment.Builder().apply {
				shouldShowRequestPermissionRationale = false
				requiresPermission = false
				this.items = ArrayList(items.map { LocalImage(it) })
				this.title = title
			}.toBundle()
		}
		// Suspends until the gallery fragment, added under the tag "file_upload", delivers its
		// result bundle.
		return addFragmentAwaitResult(owner, fragmentManager, fragment, "file_upload")
			.getStringArrayList("selected_items")
	}

	private fun getActivityContext(): Context = activity
	private fun getLifecycleScope(): CoroutineScope = activity.lifecycle.coroutineScope
}
