package interceptors

/** The default headers of the legacy client. */
class HeaderInterceptor : HeadersInterceptor()
