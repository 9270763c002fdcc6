/*
 * Sets a fixed group of default headers on an OkHttp request builder, removing each header before
 * adding it, so calling this twice leaves one value per header.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.os.Build
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.AppHelpers
import okhttp3.Request

fun Request.Builder.addDefaultHeaders(applicationContext: Context, user: User?): Request.Builder {
    val ua = "App-android"
    val cType = "application/x-www-form-urlencoded"
    apply {
        removeHeader("User-Agent")
        addHeader("User-Agent", ua)
        removeHeader("Content-Type")
        addHeader("Content-Type", cType)
        removeHeader("System-Version")
        addHeader("System-Version", Build.VERSION.SDK_INT.toString())
        removeHeader("System-Manufacturer")
        addHeader("System-Manufacturer", "${Build.MANUFACTURER} ${Build.MODEL}")
        // If reading the version code throws, that header stays removed and the remaining headers
        // are still set.
        try {
            removeHeader("Application-Version-Code")
            addHeader(
                "Application-Version-Code",
                AppHelpers.getVersionCode(applicationContext).toString()
            )
        } catch (ignored: Exception) {
        }
        // The token is set only for a user with a non-null sid, and otherwise any token already on
        // the builder is kept.
        val sid = user?.sid
        if (sid != null) {
            removeHeader("Application-Session-Token")
            addHeader("Application-Session-Token", sid)
        }
        removeHeader("Android-Services-Name")
        addHeader("Android-Services-Name", "google")
    }
    return this
}
