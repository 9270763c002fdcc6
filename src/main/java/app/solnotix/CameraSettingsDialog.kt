package app.solnotix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import app.databinding.RadioGroupBinding2
import app.feature.BroadcastViewModel
import app.resources.LayoutIds
import pl.fenrira.core.extensions.DefaultCreationExtrasProvider
import pl.fenrira.core.extensions.ViewModelStoreProvider
import pl.fenrira.core.utils.autoClearedValue

/**
 * Camera options of a broadcast (audio source, video quality). Shown by the broadcast settings
 * sheet, so it shares the BroadcastViewModel that sheet takes from its own parent.
 */
class CameraSettingsDialog : BaseDialogFragment() {

    private val viewModel by createViewModelLazy(
        BroadcastViewModel::class,
        ViewModelStoreProvider { requireParentFragment().requireParentFragment() },
        DefaultCreationExtrasProvider(this),
        null
    )

    private var binding by autoClearedValue<RadioGroupBinding2>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<RadioGroupBinding2>(inflater, LayoutIds.dialog_camera_settings, container, false)!!
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return binding.root
    }

    companion object {
        fun create() = CameraSettingsDialog()
    }
}
