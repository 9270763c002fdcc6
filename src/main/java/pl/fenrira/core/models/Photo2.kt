package pl.fenrira.core.models

/**
 * A source that also carries owner and photo ids as longs.
 */
interface Photo2 : Photo1 {
    val ownerId: Long
    val photoId: Long
}
