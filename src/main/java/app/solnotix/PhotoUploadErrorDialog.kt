/*
 * Shows a dialog listing the files whose upload failed for one upload key. onViewCreated wires the
 * close click and binds the RecyclerView to a ListDispatcher. It then reads the key from the
 * fragment arguments through UploadErrorArgs and looks up that upload's state flow. From each
 * successful result it submits the files that carry an error message, and each submission suspends
 * until the list is applied, so later emissions wait their turn.
 */
package app.solnotix

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import app.contract.RequestFactory
import app.contract.UploadKey
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.R
import binding.ListDispatcher
import binding.bindList
import app.databinding.ListBinding3
import pl.fenrira.core.extensions.addPaddingDp
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.sync.upload.FileResult
import pl.fenrira.core.sync.upload.UploadResult
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.ViewBindingDelegates

class PhotoUploadErrorDialog : HiltLayoutFragmentBase(R.layout.dialog_photo_upload_error) {

	private val viewBinding by ViewBindingDelegates.viewDataBinding<ListBinding3>(this)
	
	companion object {
		// Items are matched by fileName and their contents always count as unchanged, so a row
		// whose errorMessage changes under the same name is not redrawn.
		private val diffCallback = object : DiffUtil.ItemCallback<FileResult>() {
			override fun areContentsTheSame(oldItem: FileResult, newItem: FileResult) = true
			override fun areItemsTheSame(oldItem: FileResult, newItem: FileResult) = oldItem.fileName == newItem.fileName
		}
		// Every row uses the same layout, whatever the view type or position.
		@LayoutRes
		private fun itemLayoutFor(viewType: Any, position: Int): Int = R.layout.item_photo_upload
	}
	
	private var dispatcher: ListDispatcher by autoClearedValue()
	
	@Inject
	lateinit var fileUploader: RequestFactory
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		viewBinding.imageView.setClickListenerWhileStarted(viewLifecycleOwner) { dismissAllowingStateLoss() }
		
		val itemList = viewBinding.itemList
		itemList.addPaddingDp(8)
		
		dispatcher = itemList.bindList(
			viewLifecycleOwner,
			diffCallback,
			Companion::itemLayoutFor
		)
		
		launchInViewLifecycle {
			val context = UploadErrorArgs().fromBundle(arguments) as UploadErrorArgs
			// With no uploadKey in the arguments nothing is looked up and the list stays empty.
			val uploadKey = context.uploadKey ?: return@launchInViewLifecycle
			
			val syncState = fileUploader.lookup(uploadKey)
			
			// Non-Success emissions are dropped, and from each Success only files with a non-null
			// errorMessage are kept.
			syncState.filterIsInstance<UploadResult.Success>()
				.map { result -> result.data.filter { it.errorMessage != null } }
				.onEach { list ->
					// Suspends until the dispatcher reports that the list has been applied.
					suspendCoroutine<Unit> { continuation ->
						dispatcher.submitList(list) { continuation.resume(Unit) }
					}
				}
				.launchIn(this)
		}
	}
	
	class UploadErrorArgs : BundleConvertible {
		var uploadKey: String? = null
		
		override fun fromBundle(bundle: Bundle?): UploadErrorArgs? {
			return UploadErrorArgs().apply {
				// A missing bundle or missing "uploadKey" entry leaves uploadKey null; otherwise
				// the stored string is wrapped in UploadKey and its name is kept.
				uploadKey = bundle?.getString("uploadKey")?.let { key ->
					UploadKey(key)
				}?.name
			}
		}
		
		override fun toBundle(): Bundle? {
			// With no key set this returns null rather than an empty bundle.
			val key = uploadKey ?: return null
			return bundleOf("uploadKey" to key)
		}
		
		companion object
	}
}
