package interceptors

/** The legacy client's logging switch: logs calls, with headers when enabled. */
class ToggleInterceptor(enabled: Boolean) : LoggingInterceptor(enabled) {
    companion object {
        @JvmStatic
        fun create(enabled: Boolean): ToggleInterceptor = ToggleInterceptor(enabled)
    }
}
