/*
 * Supplies display strings for settings items. A fixed set of keys maps to Android string
 * resources resolved through the Context, and any other key falls back to the item's existing
 * label.
 */
package accountui

import android.content.Context
import app.resources.R
import pl.fenrira.core.ui.interfaces.LabelProvider
import pl.fenrira.core.utils.interfaces.NotificationSettings
import pl.fenrira.core.utils.interfaces.SettingItem

class SettingLabelProvider(private val context: Context) : LabelProvider {

    /**
     * The else branch returns from labelFor directly, skipping getString, so unknown keys keep
     * their current label.
     */
    fun labelFor(value: SettingItem): String {
        return context.getString(
            when (value.key) {
                "email_notification" -> R.string.notification_email_label
                "system_notification" -> R.string.notification_push_label
                "in_app_notification" -> R.string.notification_in_app_label
                // Notification keys are matched by enum constant name, so renaming a constant
                // changes which label it receives.
                NotificationSettings.PUSH_ACTIVITY.name -> R.string.notification_push_activity_summary
                NotificationSettings.PUSH_MESSAGE.name -> R.string.notification_push_message_summary
                NotificationSettings.PUSH_FRIEND_ACTIVITY.name -> R.string.notification_push_friend_activity_summary
                NotificationSettings.PUSH_ADVERTISING.name -> R.string.notification_push_advertising_summary
                NotificationSettings.IN_APP_INTERNAL.name -> R.string.notification_in_app_summary
                NotificationSettings.SHAKE_TO_UNDO_ENABLED.name -> R.string.decision_shake_settings_summary
                else -> return value.label
            }
        )
    }

    /**
     * The non-null cast throws ClassCastException for null or for any value that is not a
     * SettingItem.
     */
    override fun getLabel(value: Any?): String = labelFor(value as SettingItem)
}
