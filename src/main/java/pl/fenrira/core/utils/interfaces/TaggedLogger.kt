/*
 * Forwards to the delegate, appending the tag to messages but not to errors.
 */
package pl.fenrira.core.utils.interfaces

class TaggedLogger(private val tag: String, private val delegate: Logger) : Logger {

    override fun log(message: String) {
        delegate.log("$message tag=$tag")
    }

    override fun logError(ex: Throwable) {
        delegate.logError(ex)
    }

}
