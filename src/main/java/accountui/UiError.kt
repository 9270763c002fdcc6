/*
 * Pairs an error code with its display text; toString shows both.
 */
package accountui

import pl.fenrira.core.ui.interfaces.TextProvider

data class UiError(
  val code: String,
  val message: TextProvider,

  ) {
  override fun toString(): String = "Error(code=$code, message=$message)"
}
