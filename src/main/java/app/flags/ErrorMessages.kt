package app.flags

import android.content.Context
import android.text.Spanned
import android.webkit.URLUtil
import app.resources.StringRes
import pl.fenrira.core.extensions.mapUrlSpans
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.utils.UiState
import autherror.AuthException

object ErrorMessages {

	/**
	 * Parses the text as HTML and rewrites every link that URLUtil rejects as a full URL by
	 * appending it to the site root.
	 */
	private fun linkedHtml(s: String): Spanned {
		val spanned = s.toHtmlSpanned()
		// Relative links are resolved against the site root
		return spanned.mapUrlSpans { link ->
			if (!URLUtil.isValidUrl(link))
				"https://community.example$link"
			else
				link
		}
	}

	/**
	Returns the title string for a [UiState].
	If a custom [AuthException] is to be displayed, it is getting mapped to a predefined error.
	Otherwise, the [Throwable.getMessage] is getting returned.
	 */
	@JvmStatic
	fun describeError(context: Context, uiState: UiState?): CharSequence? {
		// Any state other than Error gives null. An Error with a null error also gives null
		// through the safe call.
		return if (uiState is UiState.Error) {
			when (val e = uiState.throwable) {
				is AuthException -> describeException(context, e)
				else -> e?.message
			}
		} else null
	}

	/**
	Returns the description string for a [UiState].
	If a custom [AuthException] is to be displayed, it is getting mapped to a predefined error.
	Otherwise, the [Throwable.getMessage] is getting returned.
	 */
	@JvmStatic
	fun describeErrorSubtitle(context: Context, uiState: UiState?): CharSequence? {
		// Same mapping as describeError, but takes the description half. For a non-auth error,
		// title and subtitle are the same message.
		return if (uiState is UiState.Error) {
			when (val e = uiState.throwable) {
				is AuthException -> describeExceptionSubtitle(context, e)
				else -> e?.message
			}
		} else null
	}

	@JvmStatic
	fun describeException(context: Context, exception: AuthException): CharSequence? {
		// Only the title half of the pair is used, so both strings are still built.
		return buildErrorMessage(exception.reason, context).first
	}

	@JvmStatic
	fun describeExceptionSubtitle(context: Context, exception: AuthException): CharSequence? {
		return buildErrorMessage(exception.reason, context).second
	}

	/**
	 * Maps each reason to a (title, description) pair. A null first element means the reason has
	 * no title, as for Unknown, Inactive and Banned.
	 */
	private fun buildErrorMessage(reason: AuthException.Reason, context: Context): Pair<String?, CharSequence?> {
		val res = context.resources
		return when (reason) {
			is AuthException.Reason.Unknown -> null to linkedHtml(reason.message)
			is AuthException.Reason.NotFound -> {
				val name = reason.account.name
				res.getString(StringRes.login_error_not_found_title, name) to
						res.getString(StringRes.login_error_not_found_description, name)
			}

			is AuthException.Reason.WrongPassword ->
				res.getString(StringRes.login_error_wrong_password_title) to
						res.getString(StringRes.login_error_wrong_password_description)

			is AuthException.Reason.OldPassword ->
				res.getString(StringRes.login_error_old_password_title) to
						linkedHtml(reason.text)

			is AuthException.Reason.IdentityAmbiguous -> {
				res.getString(StringRes.login_error_identity_ambiguous_title) to
						res.getString(StringRes.login_error_identity_ambiguous_description)
			}

			is AuthException.Reason.Inactive ->
				null to
						res.getString(StringRes.login_error_account_inactive)

			is AuthException.Reason.Spammer -> {
				res.getString(StringRes.login_error_account_is_spamer_title) to
						res.getString(StringRes.login_error_account_is_spamer_description)
			}

			is AuthException.Reason.Banned ->
				null to
						res.getString(StringRes.login_error_account_banned)

			is AuthException.Reason.TooManyAttempts -> {
				// The attempt count passed to the title is the literal 5, not a value from the
				// reason.
				res.getString(StringRes.login_error_too_many_attempts_title, 5) to
						res.getString(StringRes.login_error_too_many_attempts_description)

			}
		}
	}
}
