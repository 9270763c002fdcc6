/*
 * Merges several resolvers' results into one list in the given resolver order, then keeps only the
 * first item for each distinctBy key.
 */
package app.callbacks

import androidx.core.os.CancellationSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.fenrira.core.models.LocalImage

class DistinctImageSource(private vararg val getters: Resolver, val distinctBy: (LocalImage) -> Any) :
    Resolver {

    /**
     * With no resolvers it returns at once, without switching to the IO dispatcher.
     */
    override suspend fun resolve(signal: CancellationSignal?): List<LocalImage> = if (getters.isEmpty()) emptyList() else {
        withContext(Dispatchers.IO) {
            getters
                .fold(mutableListOf<LocalImage>(), { list, source ->
                    list.also {
                        list += source.resolve(signal) as List<LocalImage>
                    }
                })
                .distinctBy(distinctBy)
        }
    }
}
