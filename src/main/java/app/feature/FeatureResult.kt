package app.feature

sealed class FeatureResult {
    class Loading: FeatureResult()
    /**
     * status is 1 or 0 when built through the factory methods.
     */
    data class Success(val status: Int, val data: Any?): FeatureResult()
    data class Error(val error: Throwable, val data: Any?): FeatureResult()

    companion object Factory {
        fun loading(): FeatureResult {
            return Loading()
        }

        /**
         * Despite its name, the default gives status 0, unlike success(), which always gives 1.
         */
        fun successWithStatus(data: Any?, status: Boolean = false): FeatureResult {
            return Success(if (status) 1 else 0, data)
        }

        fun success(data: Any?): FeatureResult {
            return Success(1, data)
        }

        /**
         * The message is wrapped in a plain Exception so callers always receive a Throwable.
         */
        fun errorFromMessage(message: String, data: Any? = null): FeatureResult {
            return Error(Exception(message), data)
        }

        fun errorFromThrowable(throwable: Throwable, data: Any? = null): FeatureResult {
            return Error(throwable, data)
        }
    }
}
