/*
 * Shows a banner while the system has the app's notifications turned off; the banner's switch
 * opens the system notification settings for the app. Below the banner, each Single item from
 * BooleanPreferenceViewModel.toggleFlow becomes a switch saved through saveToggle. The banner is
 * set only in onViewCreated, so it reflects the permission as it was when the view was created.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.BooleanPreferenceViewModel
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.databinding.SwitchLinearBinding
import app.resources.LayoutIds
import app.resources.ResourceIds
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
        // The banner's switch leads to the system's notification settings of the app
        val allowed = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        // The banner is visible only while notifications are blocked, and its switch mirrors the
        // same flag, so whenever the banner is visible the switch is unchecked.
        viewBinding.contentLayout.isVisible = !allowed
        viewBinding.labelText.setText(R.string.notification_permission_off)
        viewBinding.switchView.isChecked = allowed
        // A click only opens the system screen; the permission itself is changed there.
        viewBinding.switchView.setOnClickListener {
            startActivity(requireContext().createNotificationSettingsIntent())
        }

        // Throws if the layout has no view with this id. Apart from group titles, which
        // showSettings adds, items that are not Single add nothing.
        showSettings(view.findViewById<FrameLayout>(ResourceIds.container)!!, viewModel.toggleFlow) { item ->
            if (item is SettingItem.Single) addView(SwitchCompat(requireContext()).apply {
                text = item.label
                // A stored value that is not Boolean, or a missing value without a Boolean
                // default, shows the switch off.
                isChecked = (item.value ?: item.defaultValue) as? Boolean ?: false
                isEnabled = item.isEnabled
                setOnCheckedChangeListener { _, checked -> viewModel.saveToggle(item, checked) }
            })
        }
    }
}
