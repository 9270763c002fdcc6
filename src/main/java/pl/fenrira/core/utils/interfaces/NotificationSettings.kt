/*
 * Defines Boolean setting keys and three setting lists, each built on first read and reused
 * afterwards; the in-app and system lists each wrap their entries in one group, while the internal
 * list holds a bare entry.
 */
package pl.fenrira.core.utils.interfaces

object NotificationSettings {

    /**
     * javaObjectType yields the boxed java.lang.Boolean class rather than the primitive boolean.
     */
    val PUSH_ACTIVITY = SettingItem.PropertyKey("push_activity", Boolean::class.javaObjectType)
    val PUSH_FRIEND_ACTIVITY = SettingItem.PropertyKey("push_friend_activity", Boolean::class.javaObjectType)
    val PUSH_MESSAGE = SettingItem.PropertyKey("push_message", Boolean::class.javaObjectType)
    val PUSH_ADVERTISING = SettingItem.PropertyKey("push_advertising", Boolean::class.javaObjectType)
    val PUSH_NOTIFICATION = SettingItem.PropertyKey("push_notification", Boolean::class.javaObjectType)

    val SHAKE_TO_UNDO_ENABLED = SettingItem.PropertyKey("shake_to_undo_enabled", Boolean::class.javaObjectType)

    val IN_APP_INTERNAL = SettingItem.PropertyKey("in_app_internal", Boolean::class.javaObjectType)

    val internalGroupLazy: List<SettingItem> by lazy {

        buildList {
            // Only setting here with an explicit value; the others keep addSetting's null value
            // and rely on defaultValue.
            addSetting(
                SHAKE_TO_UNDO_ENABLED,
                value = true,
                defaultValue = true
            )

        }
    }

    val inAppGroupLazy: List<SettingItem> by lazy {

        buildList {
            // The group's name and label are the same string, as in the system group below.
            add(
                SettingItem.Group(
                    "in_app_notification",
                    "in_app_notification",
                    buildList {
                        addSetting(IN_APP_INTERNAL, defaultValue = true)
                    }
                )
            )
        }
    }

    val systemGroupLazy: List<SettingItem> by lazy {

        buildList {
            add(
                SettingItem.Group(
                    "system_notification",
                    "system_notification",
                    buildList {
                        // Entries keep this insertion order inside the group.
                        addSetting(PUSH_MESSAGE, defaultValue = true)
                        addSetting(PUSH_ACTIVITY, defaultValue = true)
                        addSetting(PUSH_FRIEND_ACTIVITY, defaultValue = true)
                        addSetting(PUSH_ADVERTISING, defaultValue = true)

                    }
                )
            )
        }
    }

}
