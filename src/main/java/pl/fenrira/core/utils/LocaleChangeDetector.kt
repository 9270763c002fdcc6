package pl.fenrira.core.utils

import java.util.Locale

class LocaleChangeDetector {

    private var lastLocale: Locale? = null

    /**
     * Updates detector state using the provided [locale].
     * Returns `null` for the first locale observation, `true` when locale changed,
     * and `false` when locale remained unchanged.
     */
    fun update(locale: Locale): Boolean? {
        val previous = lastLocale
        // The first observation only stores the locale and reports null.
        return if (previous == null) {
            lastLocale = locale
            null
        } else {
            val changed = localesDiffer(previous, locale)
            if (changed) {
                // lastLocale is replaced only on a change.
                lastLocale = locale
            }
            changed
        }
    }

    private fun localesDiffer(previous: Locale, current: Locale): Boolean {
        if (current == previous) {
            return false
        }
        // Treats "en_US" and "en-us" style spellings as the same locale; Locale("en", "US")
        // normalises to "en-us".
        if (normalizeLocale(previous) == normalizeLocale(current)) {
            return false
        }
        // The last check compares language tags ignoring case.
        return !previous.toLanguageTag().equals(current.toLanguageTag(), ignoreCase = true)
    }

    private fun normalizeLocale(locale: Locale): String {
        return locale.toString().replace("_", "-").lowercase(Locale.ROOT)
    }
}
