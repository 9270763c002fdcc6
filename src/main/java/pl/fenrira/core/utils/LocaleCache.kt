package pl.fenrira.core.utils

import java.util.Locale

/** Remembers the last locale handed in; isCached is true when the locale is taken in now (differs from the one held). */
class LocaleCache {
    private var last: Locale? = null

    @Synchronized
    fun isCached(locale: Locale): Boolean? {
        if (locale == last) return false
        last = locale
        return true
    }
}
