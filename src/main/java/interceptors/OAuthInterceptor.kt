package interceptors

/** The session token interceptor of the v3 client. */
class OAuthInterceptor(required: Boolean) : AuthInterceptor(required) {
    companion object {
        @JvmStatic
        fun create(required: Boolean): OAuthInterceptor = OAuthInterceptor(required)
    }
}
