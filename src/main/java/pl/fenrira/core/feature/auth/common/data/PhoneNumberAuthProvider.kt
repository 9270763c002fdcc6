package pl.fenrira.core.feature.auth.common.data

import android.Manifest.permission.READ_PHONE_NUMBERS
import android.content.Context
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import device.DeviceIdType as AuthType

class PhoneNumberAuthProvider(
    fm: FragmentManager,
    lifecycleOwner: LifecycleOwner
) : PermissionAuthProvider(
    AuthType.PHONE_NUMBER,
    fm,
    lifecycleOwner,
    listOf(READ_PHONE_NUMBERS)
) {

    /**
     * An empty number or the literal "0" becomes null, as does a denied permission, so
     * authenticate returns null and caches nothing.
     */
    override fun readIdentifier(ctx: Context): String? = try {
        (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .line1Number?.takeIf { it.isNotEmpty() && it != "0" }
    } catch (e: SecurityException) {
        null
    }
}
