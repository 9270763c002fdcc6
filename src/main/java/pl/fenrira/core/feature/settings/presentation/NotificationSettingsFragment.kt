package pl.fenrira.core.feature.settings.presentation

import accountui.BooleanPreferenceViewModel
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.SwitchLinearBinding
import app.resources.LayoutIds
import app.resources.ResourceIds
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import pl.fenrira.core.extensions.createNotificationSettingsIntent
import pl.fenrira.core.utils.interfaces.SettingItem
import pl.fenrira.core.utils.viewBinding

/**
 * The notification settings (route notification_settings): a banner while the system blocks the
 * app's notifications, and a switch for each notification setting, under its group's title.
 */
class NotificationSettingsFragment : NotificationSettingsHiltFragment(LayoutIds.fragment_notification_settings) {

    private val viewModel: BooleanPreferenceViewModel by viewModels()
    private val viewBinding: SwitchLinearBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        view.findViewById<FrameLayout>(ResourceIds.container)!!.addView(list)

        // The banner's switch leads to the system's notification settings of the app
        val allowed = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        viewBinding.contentLayout.isVisible = !allowed
        viewBinding.labelText.setText(R.string.notification_permission_off)
        viewBinding.switchView.isChecked = allowed
        viewBinding.switchView.setOnClickListener {
            startActivity(requireContext().createNotificationSettingsIntent())
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.toggleFlow.collect { items ->
                    list.removeAllViews()
                    addItems(list, items)
                }
            }
        }
    }

    private fun addItems(list: LinearLayout, items: List<*>) {
        items.forEach { item ->
            when (item) {
                is SettingItem.Group -> {
                    list.addView(AppCompatTextView(requireContext()).apply { text = item.label })
                    addItems(list, item.value)
                }
                is SettingItem.Single -> list.addView(SwitchCompat(requireContext()).apply {
                    text = item.label
                    isChecked = (item.value ?: item.defaultValue) as? Boolean ?: false
                    isEnabled = item.isEnabled
                    setOnCheckedChangeListener { _, checked -> viewModel.saveToggle(item, checked) }
                })
                else -> Unit
            }
        }
    }
}
