/*
 * HAL-style paging links (self, next, prev, first, last), each wrapping a nullable href. Gson
 * fills only the @Expose fields, while type is set separately to one of the HalSource constants.
 */
package pl.fenrira.core.models

import androidx.annotation.IntDef
import com.google.gson.annotations.Expose

data class Hal(
    @Expose
    var self: HalItem? = null,
    @Expose
    var next: HalItem? = null,
    @Expose
    var prev: HalItem? = null,
    @Expose
    var first: HalItem? = null,
    @Expose
    var last: HalItem? = null,
    @HalSource
    var type: Int = HalSource.UNKNOWN
) {

    @Retention(AnnotationRetention.BINARY)
    @IntDef(value = [HalSource.UNKNOWN, HalSource.VIEWERS, HalSource.REGULARS])
    annotation class HalSource {
        companion object {
            /**
             * The default type until a caller names the list the links came from.
             */
            const val UNKNOWN: Int = -1
            const val VIEWERS: Int = 1
            const val REGULARS: Int = 2
        }
    }

    data class HalItem(
        @Expose
        var href: String? = null
    )
}
