package pl.fenrira.core.utils

import java.util.regex.Pattern
import pl.fenrira.core.utils.interfaces.Validator

object PrintableAsciiValidator : Validator<String> {

  // Matches one or more printable ASCII characters (space to tilde).
  private val printablePattern = Pattern.compile("[ -~]+")

  override fun validate(value: String): Result<String> {
    // Passes only when every character is printable, so mixed strings and an empty string
    // fail.
    return if (printablePattern.matcher(value).matches()) {
      Result.success(value)
    } else {
      Result.failure(NonPrintableException())
    }
  }

  class NonPrintableException : IllegalArgumentException()
}
