/*
 * Supplies the app's version code, read from the application through AppHelpers, as a string.
 */
package account

import android.app.Application
import pl.fenrira.core.utils.AppHelpers

class VersionProvider(private val application: Application): WebContentProvider {

    override fun invoke(): String {
        return AppHelpers.getVersionCode(application).toString()
    }

}
