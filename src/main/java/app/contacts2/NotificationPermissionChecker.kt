/*
 * Reports whether the app may post notifications. Below API 33 it always answers true; from API 33
 * on it checks whether the POST_NOTIFICATIONS runtime permission has been granted.
 */
package app.contacts2

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

class NotificationPermissionChecker(
    private val application: Application,
) : NotificationStatusUseCase {

    override suspend fun hasPermission(): Boolean {
        // We don't need permissions before API 33
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            ContextCompat.checkSelfPermission(application, android.Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        }
    }
}
