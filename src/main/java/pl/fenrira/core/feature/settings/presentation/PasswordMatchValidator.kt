/*
 * Returns a text when the repeated password is non-empty and equal to the password, and null
 * otherwise.
 */
package pl.fenrira.core.feature.settings.presentation

import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import app.resources.StringRes

class PasswordMatchValidator {
    suspend operator fun invoke(
        password: String,
        againPassword: String
    ): TextProvider? {
        return when {
            // For example, "abc" and "abc" give the text; "abc" with "abd" or with "" gives null,
            // and so do two empty strings.
            againPassword.isNotEmpty() && password == againPassword -> DecisionTextFactory.fromRes(StringRes.change_password_no_diff)
            else -> null
        }
    }
}
