/*
 * Opens ChangeAvatarActivity with the given URI as the "photoUri" extra and reports success once
 * it is started, without waiting for any result.
 */
package app.actions

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import pl.fenrira.core.ui.ChangeAvatarActivity

class AvatarChangeLauncher(
    private val activity: FragmentActivity,
) : AdRequestor {

    override suspend fun request(photoUri: String): Result<Unit> {
        val intent =
            Intent(activity, ChangeAvatarActivity::class.java).apply {
                putExtra("photoUri", photoUri)
            }

        activity.startActivity(intent)

        return Result.success(Unit)
    }
}
