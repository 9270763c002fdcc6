/*
 * Function object that releases a shake detector. Calling invoke and calling releaseResource do
 * the same thing.
 */
package app.profile

import pl.fenrira.core.utils.interfaces.ShakeDetector

object ReleaseAutoCleared : (ShakeDetector) -> Unit {
    fun releaseResource(detector: ShakeDetector) {
        detector.release()
    }

    override fun invoke(detector: ShakeDetector) {
        releaseResource(detector)
    }
}
