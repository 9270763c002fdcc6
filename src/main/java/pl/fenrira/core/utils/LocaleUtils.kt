/*
 * A locale counts as empty only when it is non-null with an empty language tag; null gives false.
 */
package pl.fenrira.core.utils

import java.util.Locale

fun isEmptyLocale(locale: Locale?): Boolean = hasEmptyLanguageTag(locale)

private fun hasEmptyLanguageTag(locale: Locale?): Boolean= locale?.toLanguageTag()?.isEmpty() == true
