/*
 * Lets the user pick a notification group in a dialog and reports the choice to a view model
 * shared across the notifications navigation graph. The groups and the initial selection come from
 * navigation arguments. Pressing the close button posts the picked group as a navigation
 * destination.
 */
package pl.renlabex.app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import app.search2.NotificationFilterDialogArgs
import app.solnotix.BaseDialogFragment
import app.databinding.NotificationFilterBinding
import app.feature.NotificationsViewModel
import pl.renlabex.app.R
import pl.fenrira.core.models.NotificationGroup
import pl.fenrira.core.utils.autoClearedValue

class NotificationFilterDialog : BaseDialogFragment() {
    /**
     * Scoped to the destination_notifications graph, so other screens in that graph see the same
     * instance and its posted destinations.
     */
    private val viewModel by navGraphViewModels<NotificationsViewModel>(R.id.destination_notifications)

    private var binding: NotificationFilterBinding by autoClearedValue()

    private val navArgs by navArgs<NotificationFilterDialogArgs>()

    private val groups: List<NotificationGroup> get() = navArgs.items.toList()
    /**
     * With an empty items array, groups[0] throws, both here and in handleApply.
     */
    private val defaultGroup: NotificationGroup get() = navArgs.selected ?: groups[0]

    private fun handleApply(view: View) {
        // Falls back to the first group when nothing is selected
        val group = binding.typesList.selectedValue.value ?: groups[0]
        viewModel.postDestination(
            NotificationsViewModel.Destination.GroupDestination.GroupSelectedDestination(group)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = NotificationFilterBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Lets bound LiveData in the layout update while the view lives.
        binding.lifecycleOwner = viewLifecycleOwner;
        // Must be set here, before onViewCreated reads binding.
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.setOnClickListener { handleApply(it) }
        // Preselects the argument's group, or the first group when none was passed.
        binding.typesList.setDataAndSelect(groups, defaultGroup)

    }
}
