/*
 * Builds the account settings menu from an AccountInfo snapshot plus the verification state of the
 * session's current user. Each row pairs a resource label with a value text. Rows without a linked
 * SSO account get a blue call-to-action from buildLabel, and an unconfirmed pending email gets a
 * second line in the attention color. The rows always come in the order login, password, email,
 * facebook, google, logout, with a verification row before logout only when the user is not
 * verified.
 */
package account

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.account.AccountInfo
import menuitems.addMenuItem
import app.menu2.Menu
import app.resources.Colors
import app.resources.StringRes
import pl.fenrira.core.extensions.medium
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser

/**
 * Account options menu factory
 */
class AccountMenuFactory(
    private val application: Application,
    private val sessionClient: SessionRepository
): SmsReceiver2 {

    /**
     * Resolved once, when the factory is constructed, and reused for every menu build.
     */
    private val activeColor = ContextCompat.getColor(application, Colors.active_blue)

    /**
     * Records the length before appending so the span covers exactly the new text: with 4 chars
     * present, appending "Add" colors 4..7. Inclusive-exclusive means text later inserted at the
     * start takes the color but text added at the end does not.
     */
    private fun SpannableStringBuilder.appendStyled(text: String) {
        val startLength = length
        append(text)
        setSpan(
            ForegroundColorSpan(activeColor),
            startLength,
            length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
    /**
     * The colored text is appended inside the medium block before the builder is frozen.
     */
    private fun buildLabel(text: String) = SpannableStringBuilder().apply {
        medium {
            appendStyled(text)
        }
    }.run {
        // Copying into an immutable SpannedString means later edits to the builder cannot change
        // the menu text.
        SpannedString(this)
    }.run(DecisionTextFactory::fromText)

    override suspend fun buildMenu(
        accountState: AccountInfo
    ) = sessionClient.currentUser {
        // Looks up the current user with a non-zero id, and that user's isVerifed result decides
        // whether the verification row is shown.
        it.id != 0
    }.isVerifed().let { verified ->
        Menu {
            addMenuItem(
                optionId = "login",
                optionLabel = DecisionTextFactory.fromResource(
                    StringRes.account_login
                ),
                optionValue = DecisionTextFactory.fromText(
                    accountState.login
                )
            )
            // The value is a fixed mask and never reflects the real password.
            addMenuItem(
                optionId = "password",
                optionLabel = DecisionTextFactory.fromResource(
                    StringRes.account_password
                ),
                optionValue = DecisionTextFactory.fromText(
                    "*****"
                )
            )
            addMenuItem(
                optionId = "email",
                optionLabel = DecisionTextFactory.fromResource(
                    StringRes.account_email
                ),
                optionValue = when {
                    // A confirmed email wins over a pending one. An empty string counts as
                    // missing, so the pending email is checked next.
                    !accountState.email.isNullOrEmpty() -> {
                        DecisionTextFactory.fromText(accountState.email)
                    }
                    accountState.pendingEmail != null -> {
                        // In this case the pending email is shown as plain text, without the
                        // not-confirmed notice.
                        if(accountState.isPendingNotRegister()){
                            DecisionTextFactory.fromText(accountState.pendingEmail)
                        } else {
                            SpannableStringBuilder()
                                .apply {
                                    append(accountState.pendingEmail).append("\n")
                                    // Unlike activeColor, this color is looked up again on every
                                    // build that reaches this branch.
                                    val waitingColor = ContextCompat.getColor(application, Colors.attention)
                                    // Taken after the email and the newline, so only the notice
                                    // line is colored.
                                    val startLength = length
                                    append(application.getString(StringRes.email_not_confirmed))
                                    setSpan(
                                        ForegroundColorSpan(waitingColor),
                                        startLength,
                                        length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }.run {
                                    SpannedString(this)
                                }.run(DecisionTextFactory::fromText)
                        }
                    }
                    else -> DecisionTextFactory.fromText("")
                }
            )
            addMenuItem(
                optionId = "facebook",
                optionLabel = DecisionTextFactory.fromResource(
                    StringRes.account_facebook_id
                ),
                optionValue = if(accountState.facebookId == null) {
                    // A null id means no account is linked, so the row offers to add one.
                    buildLabel(application.getString(StringRes.account_add_sso))
                } else {
                    DecisionTextFactory.fromText(accountState.facebookId)
                }
            )
            addMenuItem(
                optionId = "google",
                optionLabel = DecisionTextFactory.fromResource(
                    StringRes.account_google_id
                ),
                optionValue = if(accountState.googleId == null) {
                    buildLabel(application.getString(StringRes.account_add_sso))
                } else {
                    // The linked Google email is preferred and the raw id is shown only when no
                    // email is known.
                    DecisionTextFactory.fromText(accountState.googleMail ?: accountState.googleId)
                }
            )
            if(!verified) {
                addMenuItem(
                    optionId = "verification",
                    optionLabel = DecisionTextFactory.fromResource(
                        StringRes.verify
                    )
                )
            }
            // Logout is added unconditionally as the last row.
            addMenuItem(
                optionId = "logout",
                optionLabel = DecisionTextFactory.fromResource(
                    StringRes.account_logout
                )
            )
        }
    }
}
