package pl.fenrira.core.utils

import java.util.regex.Pattern
import pl.fenrira.core.utils.interfaces.Validator

object PrintableAsciiValidator : Validator<String> {

  // Matches a single printable ASCII character (space to tilde).
  private val printablePattern = Pattern.compile("[ -~]")

  override fun validate(value: String): Result<String> {
    // Passes when at least one character is printable, so mixed strings pass and an empty string
    // fails.
    return if (printablePattern.matcher(value).find()) {
      Result.success(value)
    } else {
      Result.failure(NonPrintableException())
    }
  }

  class NonPrintableException : IllegalArgumentException()
}
