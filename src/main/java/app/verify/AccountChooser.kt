/*
 * Shows the system account chooser limited to Google accounts and suspends until it returns,
 * yielding the picked account name.
 */
package app.verify

import android.accounts.AccountManager
import androidx.fragment.app.FragmentActivity
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import pl.fenrira.core.extensions.launchAndAwaitResult

class AccountChooser(private val activity: FragmentActivity) : AccountSelector {

    override suspend fun encode(): String? {
        val result = activity.launchAndAwaitResult(
            StartActivityForResult(),
            AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null)
        )

        // Null when no result, no data intent or no account name extra comes back.
        return result?.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
    }
}
