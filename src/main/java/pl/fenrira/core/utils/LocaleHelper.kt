package pl.fenrira.core.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The app's language: the device's, or one set for the account (the log-in answer's "lang"),
 * kept in preferences with where it came from, and handed to AppCompat as the app's locales.
 */
object LocaleHelper {

    private const val PREFERENCES = "locale_helper"

    /** The app's locale for a language key the server sent: its language alone. */
    fun fromLocale(locale: Locale): Locale = Locale(locale.language)

    fun setUseDeviceLocale(context: Context, useDeviceLocale: Boolean) {
        preferences(context).edit().putBoolean("use_device_locale", useDeviceLocale).apply()
        if (useDeviceLocale) AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    fun setLocale(context: Context, locale: Locale) {
        preferences(context).edit().putBoolean("use_device_locale", false)
            .putString("locale", locale.toLanguageTag()).apply()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale))
    }

    /** Where the locale set last came from (2: the account's language at log-in). */
    fun setLocaleSource(context: Context, source: Int) {
        preferences(context).edit().putInt("locale_source", source).apply()
    }

    private fun preferences(context: Context) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
