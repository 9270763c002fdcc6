/*
 * Supplies the telephony device ID as the identifier, after the base class has requested
 * READ_PHONE_STATE.
 */
package pl.fenrira.core.feature.auth.common.data

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import device.DeviceIdType as AuthType

class ImeiAuthProvider(
    fm: FragmentManager,
    lifecycleOwner: LifecycleOwner
) : PermissionAuthProvider(
    AuthType.IMEI,
    fm,
    lifecycleOwner,
    listOf(READ_PHONE_STATE)
) {

    override fun readIdentifier(ctx: Context): String? = try {
        @Suppress("DEPRECATION")
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
    } catch (e: SecurityException) {
        // A denied permission gives null, so authenticate returns null without caching and does
        // not throw.
        null
    }
}
