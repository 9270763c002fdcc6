package platform

import exception.ThrowableSuppressor

/** The running platform's own helpers: throwable suppression and the default random source. */
object PlatformSupport {
    @JvmField
    val instance: ThrowableSuppressor = object : ThrowableSuppressor() {}
}
