package app.auth

import auth2.AuthApi

fun <T> AuthApi.getService(clazz: Class<T>, tag: String): T? {
    // Returns null when authenticate gives null or an object that is not of clazz, instead of
    // throwing on cast.
    return (authenticate(tag) ?: return null).takeIf(clazz::isInstance)?.let(clazz::cast)
}
