/*
 * Sealed model of the entries a navigator steps through, each exposing an itemId and a value. User
 * wraps a User1 with navigation params, Null is the empty entry, Loading stands for pending
 * content with an optional error, and Last marks the end by navigator name. The mutable index
 * starts at NO_INDEX until a caller assigns a position.
 */
package pl.fenrira.core.models

import app.feature.MatchMode
import java.util.concurrent.TimeUnit

sealed class NavigatorItem {
    companion object {
        const val NO_INDEX = -1
        const val NO_ID = -1L
    }

    abstract val itemId: Long
    abstract val value: Any?
    var index: Int = NO_INDEX

    data class User(
        override val itemId: Long,
        override val value: User1,
        val params: Params = Params()
    ) :
        NavigatorItem(), User1 by value {
        data class Params(
            val selectedPhotoId: Long = 0,
            val commentNow: Boolean = false,
            val menuNow: Boolean = false,
            val single: Boolean = false,
            val provider: String = "",
            val editModule: String? = null,
            val photoGalleryNow: Int = 0,
            val filterStrategy: MatchMode = MatchMode.Respect
        )
    }

    object Null : NavigatorItem() {
        /**
         * Matches NO_ID.
         */
        override val itemId: Long = -1L
        override val value: Any? = null
    }

    data class Loading(
        override val itemId: Long = -2L,
        override val value: Any = LoadingData(stableId = System.nanoTime()),
        val error: Throwable? = null
    ) : NavigatorItem()

    data class Last(val navigatorName: String) : NavigatorItem() {
        // Expires one hour after creation so the id stays unique among items
        override val itemId: Long = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)
        override val value: String = navigatorName
    }
}
