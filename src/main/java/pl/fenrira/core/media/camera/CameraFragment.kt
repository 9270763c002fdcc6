/*
 * Shows a CameraX preview and captures either one JPEG picture or one time-limited MP4 video, then
 * hands the file back as a fragment result under the "image_request" key. The camera configuration
 * arrives in the arguments bundle and is decoded in onCreate. Every change made with the flash or
 * facing buttons goes through updateConfig, which writes it back to the arguments and to shared
 * preferences. startCamera checks permissions, obtains the camera provider and binds the preview
 * plus one capture use case to the view lifecycle, and takePicture and captureVideo then use the
 * stored use case. The captured file is kept in result and may be shown in a child preview
 * fragment, whose callbacks decide whether it is delivered or cancelled.
 */
package pl.fenrira.core.media.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.work.DirectExecutor
import app.solnotix.BaseLayoutFragment
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pl.fenrira.core.R
import app.databinding.CameraBinding
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.createFragmentDialog
import pl.fenrira.core.extensions.createChoice
import pl.fenrira.core.extensions.fetchBitmap
import pl.fenrira.core.extensions.openAppSettings
import pl.fenrira.core.extensions.setFitsSystemWindowsListener
import pl.fenrira.core.ui.fragments.ImagePreviewFragment
import pl.fenrira.core.ui.fragments.PwPreviewVideoFragment
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.PermissionRequestFactory
import pl.fenrira.core.utils.PermissionRequester
import pl.fenrira.core.utils.PermissionResult
import pl.fenrira.core.utils.SearchController
import pl.fenrira.core.utils.TempFileProvider
import pl.fenrira.core.utils.interfaces.FileFactory
import pl.fenrira.core.utils.viewBinding

class CameraFragment : BaseLayoutFragment(R.layout.camera_preview), ImagePreviewFragment.PreviewListener, PwPreviewVideoFragment.PreviewCallback {
    /**
     * Value delivered to the caller under "data": the captured file plus the play mode chosen in
     * the image preview, which stays 0 until onPlayModeChanged copies one in.
     */
    data class Result(val file: File, val maxPlay: Int = 0) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The file is written as a Serializable and the int after it; createFromParcel must read
         * them back in this same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeSerializable(file)
            out.writeInt(maxPlay)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel) = Result(
                    parcel.readSerializable() as File,
                    parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<Result>(size)
            }
        }
    }

    /**
     * The binding is used from LiveData observers and click listeners, so those must only run
     * while the view exists; they are all registered against viewLifecycleOwner or on views of
     * this binding.
     */
    private val viewBinding: CameraBinding by viewBinding()

    /**
     * Holds either the NO_RESULT sentinel or a Result. It is set as soon as a capture has a file,
     * and the result callbacks compare it against NO_RESULT to choose between RESULT_CANCELED and
     * RESULT_OK.
     */
    private var result: Any = NO_RESULT
    /**
     * The use case objects from the latest bind; a capture call returns early while the matching
     * one is still null.
     */
    private var imageCapture: ImageCapture? = null
    private var videoRecorder: VideoCapture<Recorder>? = null
    private var cameraController: Camera? = null
    private var activeRecording: Recording? = null
    /**
     * The coroutine that checks permissions and binds the camera; startCamera cancels it before
     * launching a new one so that two binds never run at once.
     */
    private var captureJob: Job? = null
    /**
     * Acts as a one-shot flag. A successful permission request sets it, and the next startCamera
     * consumes it by resetting it before binding, so each later restart asks for permissions again
     * first.
     */
    private var cameraPermitted = false
    /**
     * True when the recording was stopped by onStop or the back button rather than by a tap; the
     * Finalize handler then skips showing the video preview.
     */
    private var stopRequested = false

    /**
     * Both values are posted from the recorder callback and observed in onViewCreated. The pair
     * holds recorded milliseconds and the limit in milliseconds, and null means no recording is
     * running.
     */
    private val recordingStarted = MutableLiveData<Boolean>()
    private val recordingDuration = MutableLiveData<Pair<Long, Long>?>()

    private lateinit var mMainExecutor: Executor

    private lateinit var mPermissionHandle: SearchController

    private var fileFactory: FileFactory? = null
    /**
     * A factory passed in through setFileFactory wins; otherwise the TempFileProvider created in
     * onCreate is used.
     */
    private fun getDefaultFileFactory(): FileFactory {
        return fileFactory ?: mDefaultFileFactory
    }
    private lateinit var mDefaultFileFactory: FileFactory

    /**
     * Called with each recordingStarted value. The progress ring is reset to 0, and flash and
     * facing are hidden and made unclickable while recording; isInvisible keeps their layout space
     * so the controls do not shift.
     */
    private fun setControlsRecording(recording: Boolean) {
        viewBinding.progressBar.progress = 0
        viewBinding.progressBar.isSelected = recording
        viewBinding.flashlight.isClickable = !recording
        viewBinding.flashlight.isInvisible = recording

        viewBinding.cameraFacing.isClickable = !recording
        viewBinding.cameraFacing.isInvisible = recording
    }

    /**
     * Asks the user to open the app settings after a denied permission. The settings screen is
     * opened only when the dialog returns the positive button.
     */
    private suspend fun showPermissionSettingsDialog() {
        val fragment = createFragmentDialog(false) {
            setMessage(R.string.permissions_explain_camera)
        }!!
        if (createChoice(fragment, mapOf(DialogInterface.BUTTON_POSITIVE to getString(R.string.goto_settings)), 0).awaitResult() == DialogInterface.BUTTON_POSITIVE) {
            activity?.openAppSettings()
        }
    }

    /**
     * Saves the new choices, then launches a coroutine that either binds the camera, if the
     * permission flag is set, or requests permissions and calls itself again. The nested call
     * cancels the coroutine it is made from and launches a fresh one, which now sees
     * cameraPermitted true and binds.
     */
    private fun startCamera(output: CameraConfig.Output, cameraSelector: CameraConfig.CameraSelector, flashMode: CameraConfig.FlashMode) {
        updateConfig(output, cameraSelector, flashMode)

        // getInstance returns a future for the process-wide provider. It is read either at once or
        // through a listener, depending on whether it has already completed.
        val httpsInterceptor = ProcessCameraProvider.getInstance(requireContext())
        captureJob?.cancel()
        captureJob = viewLifecycleOwner.lifecycleScope.launch {
            if (cameraPermitted) {
                cameraPermitted = false
                // When the future is already done, get does not block. An ExecutionException is
                // unwrapped so that the coroutine fails with the real cause.
                val cameraProvider: ProcessCameraProvider = if (httpsInterceptor.isDone) {
                    try {
                        httpsInterceptor.get()
                    } catch (ex: ExecutionException) {
                        throw ex.cause ?: ex
                    }
                } else {
                    // Suspends until the future completes. Cancellation is turned into coroutine
                    // cancellation and other failures into an exception, and if the coroutine is
                    // cancelled first the future is cancelled without interrupting it.
                    suspendCancellableCoroutine { cont ->
                        httpsInterceptor.addListener({
                            try {
                                cont.resume(httpsInterceptor.get())
                            } catch (ex: Throwable) {
                                val cause = ex.cause ?: ex
                                if (ex is CancellationException) {
                                    cont.cancel(cause)
                                } else {
                                    cont.resumeWithException(cause)
                                }
                            }
                        }, DirectExecutor.INSTANCE)
                        cont.invokeOnCancellation {
                            httpsInterceptor.cancel(false)
                        }
                    }
                }

                cameraProvider.let {
                    // The block runs again every time the view lifecycle reaches STARTED, so the
                    // camera is rebound after each return from the background with fresh use
                    // cases.
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        val preview = Preview.Builder()
                            .build()
                            .also {
                                it.setSurfaceProvider(viewBinding.cameraPreview.surfaceProvider)
                            }
                        viewBinding.cameraPreview.scaleType = PreviewView.ScaleType.FIT_CENTER

                        val flashValue = mapFlashMode(flashMode)
                        val useCase: UseCase = when (output) {
                            is CameraConfig.Output.Picture -> ImageCapture.Builder()
                                .setJpegQuality(output.jpegQuality)
                                .setFlashMode(flashValue)
                                .build()
                                .also {
                                    imageCapture = it
                                    // In picture mode the flash icon is set directly from the
                                    // configured mode, because no torch observer is attached for
                                    // this output.
                                    cameraStateObserver.onChanged(flashValue)
                                }

                            is CameraConfig.Output.Video -> {
                                // An active recording is stopped before a new Recorder replaces
                                // the old one; false leaves stopRequested clear, so its Finalize
                                // can still show the preview.
                                stopRecording(false)
                                val recorder = Recorder.Builder()
                                    .setQualitySelector(QualitySelector.from(Quality.HD))
                                    .build()
                                VideoCapture.withOutput(recorder)
                                    .also {
                                        videoRecorder = it
                                    }
                            }
                        }

                        val cameraSelector = if (cameraSelector == CameraConfig.CameraSelector.Front) {
                            CameraSelector.DEFAULT_FRONT_CAMERA
                        } else {
                            CameraSelector.DEFAULT_BACK_CAMERA
                        }
                        try {
                            // Unbinding first leaves only this preview and this capture use case
                            // bound to the camera.
                            cameraProvider.unbindAll()
                            cameraController = cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, useCase, preview)
                            if (output is CameraConfig.Output.Video) {
                                // In video mode the icon follows the torch state. CameraX's
                                // TorchState.OFF shares its value with FLASH_MODE_AUTO and
                                // TorchState.ON with FLASH_MODE_ON, which is why updateFlashIcon
                                // checks for Video in its AUTO branch.
                                cameraController?.cameraInfo?.torchState?.observe(viewLifecycleOwner, cameraStateObserver)
                            }
                            // initialLaunch lives in the companion, so every instance of this
                            // fragment shares it; onStop sets it back to true.
                            initialLaunch = false
                        } catch (ex: Exception) {
                        }
                    }
                }
                // Reached only after repeatOnLifecycle returns, which happens when the view
                // lifecycle is destroyed. The torch observer and camera reference are dropped at
                // that point.
                cameraController?.cameraInfo?.torchState?.removeObserver(cameraStateObserver)
                cameraController = null
            } else if (requestPermissions()) {
                cameraPermitted = true
                startCamera(output, cameraSelector, flashMode)
            } else {
                cameraPermitted = false
            }
        }
    }

    private val cameraStateObserver = Observer<Int> { flashMode -> updateFlashIcon(flashMode) }

    /**
     * Translates the app's flash setting to the ImageCapture constant used both for building the
     * use case and for the flash icon.
     */
    private fun mapFlashMode(flashMode: CameraConfig.FlashMode) = when (flashMode) {
        CameraConfig.FlashMode.Disabled -> ImageCapture.FLASH_MODE_OFF
        CameraConfig.FlashMode.Enabled -> ImageCapture.FLASH_MODE_ON
        CameraConfig.FlashMode.Auto -> ImageCapture.FLASH_MODE_AUTO
    }

    /**
     * Creates the output file on the IO dispatcher, then waits for the save with callbacks on the
     * main executor. On a capture error the error is reported and result keeps its previous value.
     */
    private suspend fun takePicture() {
        val imageCapture = imageCapture ?: return

        val file = withContext(Dispatchers.IO) {
            getDefaultFileFactory().createFile("jpg")
        }
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
            .build()

        try {
            awaitCapture(imageCapture, outputOptions, mMainExecutor)
        } catch (ex: ImageCaptureException) {
            ErrorReporter.report(ex)
            ex.printStackTrace()
            return
        }
        result = Result(file)

        // With NextAction.Close the fragment is dismissed without any result being posted here.
        // Otherwise the saved file is decoded and shown in the image preview child.
        if (mCameraConfig.next == CameraConfig.NextAction.Close) {
            dismissAllowingStateLoss()
        } else {
            val bitmap = requireContext().fetchBitmap(file)
            withContext(Dispatchers.Main) {
                viewBinding.previewContainer.isVisible = true
                (childFragmentManager.findFragmentById(R.id.preview_container) as? ImagePreviewFragment)?.showBitmap(bitmap)
            }
        }
    }

    /**
     * Shows elapsed time as "0:" plus seconds padded to two digits, for example 7 seconds gives
     * "0:07"; a null duration hides the title.
     */
    private fun updateTimer(duration: Duration?) = with(viewBinding.titleView) {
        if (duration == null) {
            isGone = true
        } else {
            val seconds = duration.inWholeSeconds
            text = "0:${seconds.toString().padStart(2, '0')}"
            isVisible = true
        }
    }

    /**
     * Works as a toggle: a tap during a recording only stops it. Otherwise a new MP4 file is
     * created and recording starts with audio, limited to the configured duration.
     */
    private suspend fun captureVideo(output: CameraConfig.Output.Video) {
        // stop recording if already recording
        if (stopRecording(false)) return

        val videoRecorder = videoRecorder ?: return
        val context = requireContext()
        val file = withContext(Dispatchers.IO) {
            getDefaultFileFactory().createFile("mp4")
        }
        val options = FileOutputOptions.Builder(file)
            .setDurationLimitMillis(output.duration.inWholeMilliseconds)
            .build()
        // Reset before starting so that a stop caused by the recorder itself, such as reaching the
        // time limit, leads to the preview.
        stopRequested = false
        // result points to the file before any data is written, so a back press or cancel must
        // clear it; the back handler sets NO_RESULT for this.
        result = Result(file)
        activeRecording = videoRecorder.output
            .prepareRecording(context, options)
            .withAudioEnabled()
            .start(mMainExecutor) { event ->
                if (event is VideoRecordEvent.Start) {
                    recordingStarted.postValue(true)
                    // Both values are converted to milliseconds, so a 30-second limit posts the
                    // pair 0 and 30000.
                    recordingDuration.postValue(0L to TimeUnit.NANOSECONDS.toMillis(output.duration.inWholeNanoseconds))
                } else if (event is VideoRecordEvent.Status) {
                    // Status events arrive while recording; their recorded duration drives the
                    // timer and the progress ring.
                    val nanos = event.recordingStats
                    recordingDuration.postValue(TimeUnit.NANOSECONDS.toMillis(nanos.recordedDurationNanos) to TimeUnit.NANOSECONDS.toMillis(output.duration.inWholeNanoseconds))
                } else if (event is VideoRecordEvent.Finalize) {
                    recordingStarted.postValue(false)
                    recordingDuration.postValue(null)
                    if (event.hasError()) {
                        // with these error codes the file may still hold a usable recording
                        if (event.error !in listOf(9, 3)) {
                            ErrorReporter.report(IOException(event.cause))
                            return@start
                        } else if (!file.exists()) {
                            ErrorReporter.report(IOException(event.cause))
                            return@start
                        }
                    }
                    // Close dismisses right away. Otherwise the preview is shown only when the
                    // stop was not requested by onStop or the back button.
                    if (mCameraConfig.next == CameraConfig.NextAction.Close) {
                        dismissAllowingStateLoss()
                    } else if (!stopRequested) {
                        viewBinding.previewContainer.isVisible = true
                        (childFragmentManager.findFragmentById(R.id.preview_container) as? PwPreviewVideoFragment)?.loadFile(file)
                    }
                }
            }
    }

    /**
     * Returns true only if a recording was active. The requested flag is stored before stop so
     * that the Finalize callback sees it.
     */
    private fun stopRecording(requested: Boolean): Boolean {
        val recording = activeRecording ?: return false
        stopRequested = requested
        recording.stop()
        activeRecording = null
        return true
    }

    /**
     * Runs on the main thread because the permission request and the follow-up dialog need the UI.
     * Both kinds of denial show the settings dialog, and every result other than Granted yields
     * false.
     */
    private suspend fun requestPermissions() = withContext(Dispatchers.Main) {
        when (PermissionResult.fromCode(PermissionRequestFactory.request(mPermissionHandle))) {
            PermissionResult.Granted -> true
            PermissionResult.PermanentlyDenied, PermissionResult.Denied -> {
                showPermissionSettingsDialog()
                false
            }

            else -> false
        }
    }

    private lateinit var mCameraConfig: CameraConfig

    /**
     * Fails fast with IllegalArgumentException if no arguments were set, which newInstance always
     * provides. The permission handle covers both camera and microphone, since video is recorded
     * with audio.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: throw IllegalArgumentException("Camera config must be specified.")
        mPermissionHandle = PermissionRequester(this.requireActivity()).requestPermissions(
            buildList {
                add(Manifest.permission.CAMERA)
                add(Manifest.permission.RECORD_AUDIO)
            }
        )
        mCameraConfig = fromBundle(args)
        mDefaultFileFactory = TempFileProvider(requireContext())
        mMainExecutor = ContextCompat.getMainExecutor(requireContext())
    }

    /**
     * The new config is written back into the arguments so that a recreated fragment restores the
     * current choices. It is also saved to preferences under the key for its output type.
     */
    private fun updateConfig(output: CameraConfig.Output, cameraSelector: CameraConfig.CameraSelector, flashMode: CameraConfig.FlashMode) {
        mCameraConfig = mCameraConfig.copy(output = output, cameraSelector = cameraSelector, flashMode = flashMode)

        val args = requireArguments()
        saveToBundle(args, mCameraConfig)
        saveToPreferences(requireContext(), mCameraConfig)
    }

    /**
     * The button's activated and selected states pick the drawable. ON means selected only, AUTO
     * means activated only outside video mode, and every other value clears both.
     */
    private fun updateFlashIcon(mode: Int) = with(viewBinding.flashlight) {
        when (mode) {
            ImageCapture.FLASH_MODE_ON -> {
                isActivated = false
                isSelected = true
            }
            ImageCapture.FLASH_MODE_AUTO -> if (mCameraConfig.output !is CameraConfig.Output.Video) {
                isActivated = true
                isSelected = false
            } else {
                isActivated = false
                isSelected = false
            }
            else -> {
                isActivated = false
                isSelected = false
            }
        }
    }

    /**
     * Only one preview fragment type is created, matching the output type. Its callback is set
     * from the attach listener once that exact instance attaches, and the container starts hidden
     * after the commit.
     */
    private fun setupPreviewFragment() {
        when (mCameraConfig.outputType) {
            CameraConfig.OutputType.Video -> {
                val fragment = PwPreviewVideoFragment()
                childFragmentManager.addFragmentOnAttachListener { _, next ->
                    if (fragment == next) {
                        fragment.setCallback(this)
                    }
                }
                childFragmentManager.beginTransaction().run {
                    replace(R.id.preview_container, fragment, "image_preview")
                    disallowAddToBackStack()
                    runOnCommit { viewBinding.previewContainer.isVisible = false }
                    commit()
                }
            }

            else -> {
                val fragment = ImagePreviewFragment()
                childFragmentManager.addFragmentOnAttachListener { _, next ->
                    if (fragment == next) {
                        fragment.setListener(this)
                    }
                }
                childFragmentManager.beginTransaction().run {
                    replace(R.id.preview_container, fragment, "image_preview")
                    disallowAddToBackStack()
                    runOnCommit { viewBinding.previewContainer.isVisible = false }
                    commit()
                }
            }
        }
    }

    /**
     * The preview container starts hidden every time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        viewBinding.previewContainer.isVisible = false
    }

    /**
     * Stopping with requested = true keeps the recording's Finalize from opening the preview while
     * the fragment is in the background.
     */
    override fun onStop() {
        super.onStop()
        stopRecording(true)
        initialLaunch = true
        viewBinding.previewContainer.isVisible = false
    }

    /**
     * Clears the use cases so that a capture started after this point returns early.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoRecorder = null
        imageCapture = null
    }

    /**
     * In video mode the tap toggles the torch, using isSelected, which the torch observer keeps in
     * step. In picture mode it cycles Disabled, Enabled, Auto and back, and rebinds the camera
     * because the flash mode is fixed when ImageCapture is built.
     */
    private fun setupFlashButton() {
        viewBinding.flashlight.setOnClickListener { flashButton ->
            if (mCameraConfig.output is CameraConfig.Output.Video) {
                cameraController?.cameraControl?.enableTorch(!flashButton.isSelected)
            } else {
                val nextFlash = when (mCameraConfig.flashMode) {
                    CameraConfig.FlashMode.Disabled -> CameraConfig.FlashMode.Enabled
                    CameraConfig.FlashMode.Enabled -> CameraConfig.FlashMode.Auto
                    else -> CameraConfig.FlashMode.Disabled
                }
                startCamera(mCameraConfig.output, mCameraConfig.cameraSelector, nextFlash)
            }
        }
    }

    /**
     * Switching lens requires a full rebind, so the camera is restarted with the other selector
     * and the current output and flash.
     */
    private fun setupFacingButton() {
        viewBinding.cameraFacing.setOnClickListener {
            val nextFacing = if (mCameraConfig.cameraSelector == CameraConfig.CameraSelector.Front) {
                CameraConfig.CameraSelector.Back
            } else {
                CameraConfig.CameraSelector.Front
            }
            startCamera(mCameraConfig.output, nextFacing, mCameraConfig.flashMode)
        }
    }

    /**
     * isActivated tells the button drawable which mode is active. The tap coroutine runs in the
     * fragment's lifecycleScope and captures video or a picture depending on the current output.
     */
    private fun setupRecordButton() = with(viewBinding.progressBar) {
        isActivated = mCameraConfig.outputType == CameraConfig.OutputType.Video
        setOnClickListener {
            lifecycleScope.launch {
                val videoOutput = mCameraConfig.output as? CameraConfig.Output.Video
                if (videoOutput != null) {
                    captureVideo(videoOutput)
                } else {
                    takePicture()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.keepScreenOn = true
        view.setFitsSystemWindowsListener(true)
        // Applies the system bar insets as top and bottom padding of the control bar, keeps its
        // side padding, and passes the insets on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsetsCompat ->
            val inset = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            with(viewBinding.cameraControl) {
                setPadding(paddingLeft, inset.top, paddingRight, inset.bottom)
            }
            windowInsetsCompat
        }
        // mutate gives this progress bar its own drawable state, so the level and selection
        // changes are not shared with other users of the same resource.
        viewBinding.progressBar.progressDrawable = ContextCompat.getDrawable(view.context, R.drawable.camera_recording)!!.mutate()
        recordingDuration.observe(viewLifecycleOwner) { durations ->
            if (durations == null) {
                updateTimer(null)
            } else {
                val (current, total) = durations
                updateTimer(current.toDuration(DurationUnit.MILLISECONDS))
                // The percentage of the time limit that has been recorded, for example 15000 of
                // 30000 ms gives progress 50.
                val value = current * 100.0f / total.toFloat()
                viewBinding.progressBar.progress = value.toInt()
            }
        }

        recordingStarted.observe(viewLifecycleOwner) { recording -> setControlsRecording(recording) }

        setupFlashButton()
        setupFacingButton()
        setupRecordButton()
        setupPreviewFragment()

        // While the preview is shown, back only hides it and returns true. Otherwise the pending
        // result is cleared, any recording stops without a preview, and false is returned.
        addBackPressedCallback {
            if (viewBinding.previewContainer.isVisible) {
                onError(CameraCancelledException())
                true
            } else {
                result = NO_RESULT
                stopRecording(true)
                false
            }
        }
        startCamera(mCameraConfig.output, mCameraConfig.cameraSelector, mCameraConfig.flashMode)
    }

    /**
     * Must be called before a capture starts, because each capture asks the factory for its file
     * at that moment.
     */
    fun setFileFactory(fileFactory: FileFactory) {
        this.fileFactory = fileFactory
    }

    /**
     * Ignored until a capture has produced a result; afterwards the play mode is copied into the
     * stored Result.
     */
    override fun onPlayModeChanged(result: ImagePreviewFragment.Result) {
        if (this.result == NO_RESULT) return

        val current = this.result as Result
        this.result = current.copy(maxPlay = result.playMode)
    }

    /**
     * A CameraCancelledException only closes the preview so the user can capture again. Any other
     * error is logged and posted as a result whose resultCode is not RESULT_OK.
     */
    override fun onError(e: Throwable) {
        if (e is CameraCancelledException) {
            viewBinding.previewContainer.isGone = true
            return
        }
        logging.Logger2.log(e)
        setFragmentResult(
            "image_request",
            bundleOf(
                "resultCode" to if (e == null) {
                    Activity.RESULT_CANCELED
                } else {
                    -2
                }
            )
        )
    }

    /**
     * Posts RESULT_OK with the Result when a capture exists and RESULT_CANCELED otherwise, then
     * dismisses.
     */
    override fun onComplete() {
        setFragmentResult(
            "image_request",
            when (result) {
                NO_RESULT -> bundleOf("resultCode" to Activity.RESULT_CANCELED)
                else -> bundleOf("resultCode" to Activity.RESULT_OK, "data" to (result as Result))
            }
        )
        dismissAllowingStateLoss()
    }

    /**
     * Applies the last play mode before posting, so the delivered Result carries it.
     */
    override fun onSaveRequested(result: ImagePreviewFragment.Result) {
        onPlayModeChanged(result)
        setFragmentResult(
            "image_request",
            when (this.result) {
                NO_RESULT -> bundleOf("resultCode" to Activity.RESULT_CANCELED)
                else -> bundleOf("resultCode" to Activity.RESULT_OK, "data" to (this.result as Result))
            }
        )
        dismissAllowingStateLoss()
    }

    companion object {
        private var initialLaunch = true

        /**
         * A private sentinel that is compared by identity, so no value created elsewhere can equal
         * it.
         */
        private val NO_RESULT = Any()

        /**
         * Turns the callback-based save into a suspend call that resumes on success and throws the
         * ImageCaptureException on failure.
         */
        private suspend fun awaitCapture(imageCapture: ImageCapture, options: ImageCapture.OutputFileOptions, executor: Executor) = suspendCancellableCoroutine<Unit> { cont ->
            imageCapture.takePicture(options, executor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    cont.resumeWithException(exception)
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    cont.resume(Unit)
                }
            })
        }

        /**
         * The !! throws when "camera_config" is missing, which cannot happen for a fragment
         * created through newInstance.
         */
        private fun fromBundle(bundle: Bundle) = BundleCompat.getParcelable(bundle, "camera_config", AndroidCameraConfig::class.java)!!
            .let(AndroidCameraConfig.mapper::toCameraConfig)

        /**
         * The only way shown to build this fragment with the arguments onCreate needs.
         */
        fun newInstance(config: CameraConfig) = CameraFragment().apply {
            saveToBundle(Bundle().also { arguments = it }, config)
        }

        private fun getPreferences(context: Context) = context.getSharedPreferences("camera_spec", Context.MODE_PRIVATE)

        private fun saveToBundle(bundle: Bundle, config: CameraConfig) {
            bundle.putParcelable("camera_config", AndroidCameraConfig.mapper.fromCameraConfig(config))
        }

        /**
         * Pictures and videos are kept under separate keys, so each output type remembers its own
         * last settings.
         */
        private fun saveToPreferences(context: Context, config: CameraConfig) {
            val editor = getPreferences(context).edit()
            val json = JsonConverter.serialize(AndroidCameraConfig.mapper.fromCameraConfig(config), AndroidCameraConfig::class.java)
            if (config.outputType == CameraConfig.OutputType.Picture) {
                editor.putString("pic", json)
            } else {
                editor.putString("video", json)
            }
            editor.apply()
        }

        /**
         * Returns null when nothing is saved for this output type or when the stored JSON can no
         * longer be parsed.
         */
        fun loadConfig(context: Context, output: CameraConfig.OutputType): CameraConfig? {
            val preferences = getPreferences(context)
            val json = if (output == CameraConfig.OutputType.Picture) {
                preferences.getString("pic", null)
            } else {
                preferences.getString("video", null)
            }

            if (json == null) return null
            return try {
                AndroidCameraConfig.mapper.toCameraConfig(JsonConverter.deserialize(json, AndroidCameraConfig::class.java))
            } catch (e: Exception) {
                null
            }
        }
    }
}
