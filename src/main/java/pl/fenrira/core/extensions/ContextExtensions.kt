/*
 * Context helpers that check whether a context can still be used, read its primary locale, map its
 * application info to a DeviceType, fetch its launch intent and run a block under an optional
 * theme.
 */
@file:JvmName("ContextExtensions")

package pl.fenrira.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import java.util.Locale

fun Context?.isAlive(): Boolean = when(this) {
    is Activity -> !this.isDestroyed && !this.isFinishing
    null -> false
    else -> true
}

fun Context.getLocale(): Locale {
    // On N and later the first entry of the locale list is the primary locale; older versions
    // expose a single locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        this.resources.configuration.locale
    }
}

fun Context.getAppInfo(): DeviceType =
    try {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).run(DeviceType::fromApplicationInfo)
    } catch (e: Exception) {
        DeviceType.PhoneType
    }

fun Context.getLaunchIntent(): Intent? =
    packageManager?.getLaunchIntentForPackage(packageName)

// A themeId of 0 runs the block with this context unchanged
fun <T> Context.runWithThemedContext(@StyleRes themeId: Int, block: Context.() -> T): T =
    (if (themeId != 0) ContextThemeWrapper(this, themeId) else this).block()
