/*
 * Shows an image for preview, lets the user choose whether it plays once or repeats, and reports
 * those choices to a PreviewListener. Arguments go into and come out of a Bundle through the
 * nested Builder, which holds a path string and a File. onViewCreated loads the path with Glide,
 * or, when there is no path, decodes the File off the main thread. Each switch change swaps
 * playMode and pushes it to the listener, the done button sends the current Result, and the close
 * control reports a CameraCancelledException.
 */
package pl.fenrira.core.ui.fragments

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.solnotix.BaseLayoutFragment
import app.databinding.ImageViewerBinding
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.io.File
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.fetchBitmap
import pl.fenrira.core.extensions.runOnDialogClose
import pl.fenrira.core.media.camera.CameraCancelledException
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.viewDataBinding
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.StringRes

class ImagePreviewFragment : BaseLayoutFragment(LayoutIds.pw_preview_image) {

	// playMode: 1 plays once, 0 repeats infinitely
	@Parcelize
	data class Result(val playMode: Int): Parcelable

	interface PreviewListener {
		fun onSaveRequested(result: Result)
		fun onPlayModeChanged(result: Result)
		fun onError(throwable: Throwable)
	}

	private var listener: PreviewListener? = null
	/**
	 * Starts in play-once mode, so the switch is first shown unchecked.
	 */
	private var playMode = Result(1)
	/**
	 * Set after the first call, even when there is no dialog, so the close hook is registered at
	 * most once per instance.
	 */
	private var dialogShown: Boolean = false

	private val viewBinding: ImageViewerBinding by viewDataBinding()

	companion object {
		// Only the path is set, so the Bundle's File entry is null and this view loads through
		// Glide.
		fun create(imagePath: String): ImagePreviewFragment {
			return ImagePreviewFragment().apply {
				arguments = ImagePreviewFragment.Builder().apply {
					setImagePath(imagePath)
				}.toBundle()
			}
		}
	}

	class Builder: BundleConvertible {
		private var imagePath: String? = null
		private var file: File? = null

		fun getImagePath(): String? = imagePath
		fun getFile(): File? = file

		fun setImagePath(imagePath: String?) {
			this.imagePath = imagePath
		}

		/**
		 * Fills a new Builder rather than this one, so callers cast the result back to Builder. A
		 * missing bundle or key gives null for either field.
		 */
		override fun fromBundle(bundle: Bundle?): BundleConvertible = Builder().apply {
			imagePath = bundle?.getString(IMAGE_PATH)
			// API 33 and later use the typed getSerializable overload; older versions use a safe
			// cast, so a value of the wrong type also becomes null.
			file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				bundle?.getSerializable(FILE, File::class.java)
			} else {
				(bundle?.getSerializable(FILE) as? File)
			}
		}

		override fun toBundle(): Bundle = bundleOf(IMAGE_PATH to imagePath, FILE to file)

		companion object {
			private const val IMAGE_PATH = "image_path"
			private const val FILE = "file"
		}
	}

	fun setListener(listener: PreviewListener?) {
		this.listener = listener
	}

	/**
	 * Also makes the root visible, so it can be called directly with a bitmap already in hand.
	 */
	fun showBitmap(bitmap: Bitmap) {
		viewBinding.touchImage.scaleType = ImageView.ScaleType.FIT_CENTER
		viewBinding.touchImage.setImageBitmap(bitmap)
		viewBinding.root.visibility = View.VISIBLE
	}

	private fun updatePlayMode(result: Result) {
		playMode = result
		listener?.onPlayModeChanged(result)
	}

	/**
	 * The listener is cleared only when the fragment is being removed, not when it is destroyed
	 * for other reasons.
	 */
	override fun onDestroy() {
		super.onDestroy()
		if (isRemoving) {
			listener = null
		}
	}

	/**
	 * When the fragment has a dialog, closing that dialog reports a CameraCancelledException to
	 * the listener.
	 */
	private fun dismissDialogAndNotify() {
		if (dialogShown) return
		if (dialog != null) {
			runOnDialogClose(onInvoke = {
				listener?.onError(CameraCancelledException())
				false
			})
		}
		dialogShown = true
	}

	private fun loadImageFile() {
		(Builder().fromBundle(arguments) as Builder).getFile()?.let { file ->
			viewLifecycleOwner.lifecycleScope.launch {
				// Decoding runs on the IO dispatcher. The viewLifecycleOwner scope cancels it when
				// the view is destroyed, so showBitmap is not reached with a released binding.
				val bitmap = withContext(Dispatchers.IO) {
					requireContext().fetchBitmap(file)
				}
				showBitmap(bitmap)
			}
		}
	}

	private fun onCloseClick(view: View) {
		listener?.onError(CameraCancelledException())
	}

	private fun onRepeatToggled(
		button: CompoundButton,
		checked: Boolean
	) {
		// Unchecked maps to 1 and checked maps to 0. For example, switching on gives Result(0).
		updatePlayMode(playMode.copy(playMode = if (checked==false) 1 else 0))
		if (checked) {
			longToast(getString(StringRes.disappearing_message_play_infinite))
		} else {
			longToast(getString(StringRes.disappearing_message_play_once))
		}
	}

	private fun longToast(message: String) {
		// Throws IllegalArgumentException if the fragment is not attached.
		requireNotNull(context) { "Context is required!" }
		Toast.makeText(context, message, Toast.LENGTH_LONG).show()
	}

	private fun onDoneClick(view: View) {
		listener?.onSaveRequested(playMode)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val imagePath = (Builder().fromBundle(arguments) as Builder).getImagePath()
		if (imagePath != null) {
			Glide.with(this)
				.load(imagePath)
				.into(viewBinding.touchImage)
		} else {
			loadImageFile()
		}

		dismissDialogAndNotify()

		setupToggleDrawables()

		// Set before the change listener is attached, so restoring the switch triggers neither a
		// toast nor a listener call.
		viewBinding.switchImage.isChecked = playMode.playMode==0

		viewBinding.image.setOnClickListener { onCloseClick(it) }
		viewBinding.switchImage.setOnCheckedChangeListener { button, checked -> onRepeatToggled(button, checked) }
		viewBinding.actionButton.setOnClickListener { onDoneClick(it) }
	}

	private fun setupToggleDrawables() {
		val bg = ContextCompat.getDrawable(requireContext(), DrawableRes.white_round_bg)
		val onceIcon = ContextCompat.getDrawable(requireContext(), DrawableRes.ic_repeat_once)!!
		val infiniteIcon = ContextCompat.getDrawable(requireContext(), DrawableRes.ic_repeat_infinite)!!

		// The checked state is listed first because ColorStateList uses the first state that
		// matches.
		val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
		val colors = intArrayOf(Color.BLACK, Color.WHITE)

		// With the reversed colors, the once icon is white when checked and black when unchecked.
		// The infinite icon is the opposite.
		val onceIconTint = ColorStateList(states, colors.reversedArray())
		val infiniteIconTint = ColorStateList(states, colors)

		androidx.core.graphics.drawable.DrawableCompat.setTintList(infiniteIcon, infiniteIconTint)
		androidx.core.graphics.drawable.DrawableCompat.setTintList(onceIcon, onceIconTint)

		val thumb = StateListDrawable().apply {
			addState(intArrayOf(android.R.attr.state_checked), infiniteIcon)
			addState(intArrayOf(-android.R.attr.state_checked), onceIcon)
		}

		// The white round background sits under the icon, which is inset by 8dp converted to
		// pixels. For example, a density of 2.75 gives 22 px.
		viewBinding.switchImage.setThumbDrawable(LayerDrawable(arrayOf(bg,
			InsetDrawable(thumb, (resources.displayMetrics.density * 8).roundToInt())
		)))
	}
}
