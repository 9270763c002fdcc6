package account

import app.account.AccountInfo
import app.menu2.Menu2

/** Builds the account settings' option list from the account's data. */
interface SmsReceiver2 {
    suspend fun buildMenu(accountState: AccountInfo): Menu2
}
