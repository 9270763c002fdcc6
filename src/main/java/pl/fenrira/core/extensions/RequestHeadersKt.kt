package pl.fenrira.core.extensions

import android.content.Context
import android.os.Build
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.AppHelpers
import wc.f0_2

fun f0_2.a_2.addDefaultHeaders(applicationContext: Context, user: User?): f0_2.a_2 {
    val ua = "App-android"
    val cType = "application/x-www-form-urlencoded"
    apply {
        // Each header is removed before it is added so repeated calls replace values instead of
        // stacking duplicates.
        f("User-Agent")
        a("User-Agent", ua)
        f("Content-Type")
        a("Content-Type", cType)
        f("System-Version")
        a("System-Version", Build.VERSION.SDK_INT.toString())
        f("System-Manufacturer")
        a("System-Manufacturer", "${Build.MANUFACTURER} ${Build.MODEL}")
        // A failure to read the version code only drops this header; the request is still built.
        try {
            f("Application-Version-Code")
            a(
                "Application-Version-Code",
                AppHelpers.getVersionCode(applicationContext).toString()
            )
        } catch (ignored: Exception) {
        }
        val sid = user?.sid
        // The session token header is sent only for a user with a non-null sid.
        if (sid != null) {
            f("Application-Session-Token")
            a("Application-Session-Token", sid)
        }
        f("Android-Services-Name")
        a("Android-Services-Name", "google")
    }
    return this
}
