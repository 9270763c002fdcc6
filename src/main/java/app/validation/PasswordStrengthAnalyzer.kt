/*
 * Scores a password by counting which of four character classes it contains: a digit, an ASCII
 * lowercase letter, an ASCII uppercase letter, or one of !@#$%^&*(). Letters outside ASCII, such
 * as accented ones, count toward no class.
 */
package app.validation

import java.util.regex.Pattern

internal object PasswordStrengthAnalyzer {
    private fun CharSequence.hasDigit() = Pattern.compile("[0-9]").matcher(this).find()
    private fun CharSequence.hasLowercase() = Pattern.compile("[a-z]").matcher(this).find()
    private fun CharSequence.hasUppercase() = Pattern.compile("[A-Z]").matcher(this).find()
    private fun CharSequence.hasSpecial() =
        Pattern.compile("[!@#$%^&*()]").matcher(this).find()

    // Range from the number of met criteria up to the number of all criteria
    fun analyze(password: String): IntRange {
        val digit = password.hasDigit()
        val lowercase = password.hasLowercase()
        val uppercase = password.hasUppercase()
        val special = password.hasSpecial()
        val criteria = listOf(digit, lowercase, uppercase, special)
        // Example: "Abc123" has a digit, a lowercase and an uppercase letter but no special
        // character, so it gives 3..4; the end is always 4.
        return criteria.count(true::equals)..criteria.size
    }
}
