/*
 * Chooses a device type from the APP_TYPE string in the application's manifest meta-data: only
 * "tablet" maps to TabletType, while missing meta-data, a missing key or any other value falls
 * back to PhoneType.
 */
package pl.fenrira.core.extensions

import android.content.pm.ApplicationInfo

@Suppress("unused")
sealed class DeviceType {
    companion object {
        fun fromApplicationInfo(info: ApplicationInfo): DeviceType {
            return when (info.metaData?.getString(
                "APP_TYPE",
                PhoneType.typeName
            )) {
                PhoneType.typeName -> PhoneType
                TabletType.typeName -> TabletType
                else -> PhoneType
            }
        }
    }

    object PhoneType : DeviceType() {
        val typeName = "phone"
    }

    object TabletType : DeviceType() {
        val typeName = "tablet"
    }
}
