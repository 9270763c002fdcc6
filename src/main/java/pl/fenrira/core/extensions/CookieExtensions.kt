/*
 * Expires every cookie stored for the given domains by rewriting each name with an empty value and
 * a past expiry date.
 */
@file:JvmName("CookieExtensions")

package pl.fenrira.core.extensions

import android.webkit.CookieManager

fun CookieManager.expireCookies(domain: String) {
    val cookie = getCookie(domain)
        ?: return

    cookie.split(";").forEach {
        val parts = it.split("=")
        if(parts.isNotEmpty()) {
            // Only the name before '=' is kept, and the cookie is set on the dot-prefixed domain.
            setCookie(".$domain", "${parts[0].trim { ch -> ch <= ' ' }}=; Expires=Sat, 01 Jan 2000 00:00:01 GMT")
        }
    }
}
fun CookieManager.expireCookiesForDomains(vararg domains: String) {
    domains.forEach(this::expireCookies)
}
