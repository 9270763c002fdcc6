/*
 * Returns the list it was built with on every resolve, and ignores the cancellation signal.
 */
package app.callbacks

import androidx.core.os.CancellationSignal
import pl.fenrira.core.models.LocalImage

class FixedImageSource(private val images: List<LocalImage>) : Resolver {
    override suspend fun resolve(signal: CancellationSignal?): List<LocalImage> = images
}
