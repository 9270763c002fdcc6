/*
 * Fetches a tagged service from AuthApi, returning null unless it is a clazz instance.
 */
package app.auth

import auth2.AuthApi

object ServiceLookup {
    fun <T> getService(api: AuthApi, clazz: Class<T>, tag: String): T? {
        return (api.authenticate(tag) ?: return null).takeIf(clazz::isInstance)?.let(clazz::cast)
    }
}
