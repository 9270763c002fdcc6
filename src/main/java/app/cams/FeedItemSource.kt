/*
 * Defines a callable source whose flow emits lists of feed items, each a header, a normal or
 * special live room, or a banner ad.
 */
package app.cams

import android.content.Context
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.NormalLiveRoom
import pl.fenrira.core.models.SpecialLiveRoom
import pl.fenrira.core.ui.interfaces.TextProvider
import kotlinx.coroutines.flow.Flow

// Abstraction for obtaining feed items.
interface FeedItemSource {
    sealed interface Item {
        /**
         * Header exposes its text by delegating TextProvider to the wrapped message.
         */
        data class Header(private val message: TextProvider): Item, TextProvider by message
        data class Normal(val room: NormalLiveRoom): Item
        data class Special(val room: SpecialLiveRoom): Item
        data class Ad(val banner: Banner): Item
    }

    operator fun invoke(): Flow<List<Item>>
}
