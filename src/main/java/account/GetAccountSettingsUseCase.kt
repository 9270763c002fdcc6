package account

import app.account.AccountInfo
import app.feature.FeatureResult

/** Loads the signed-in user's account data (login, e-mail and the linked sign-ins) from the server. */
fun interface GetAccountSettingsUseCase {
    suspend operator fun invoke(): FeatureResult<AccountInfo>
}
