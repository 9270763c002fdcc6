package app.menu2

import java.io.Serializable

/** Spacing strategies between items. */
sealed interface ItemSpacing : Serializable {

    /** Default spacing. */
    data object DefaultSpacing : ItemSpacing {
        /**
         * Fixed label so logs and serialized state show the spacing kind without a class name.
         */
        override fun toString(): String = "Default"
    }

    /** Spread spacing. */
    data object SpreadSpacing : ItemSpacing {
        override fun toString(): String = "Spread"
    }

    /**
     * Spacing for a list of items.
     *
     * @param layoutId Layout ID.
     * @param spacingPx Spacing dimension in pixels.
     */
    data class ListSpacing(
        val layoutId: Int,
        val spacingPx: Int,
    ) : ItemSpacing {
        /**
         * Lists both fields by name, matching the generated data class form under a shorter type
         * label.
         */
        override fun toString(): String = "List(layoutId=$layoutId, spacingPx=$spacingPx)"
    }

    /**
     * Spacing for items laid out in spans.
     *
     * @param spanCount number of spans.
     * @param padding padding.
     * @param spacingPx spacing dimension in pixels.
     */
    data class FlexSpacing(
        val spanCount: Int,
        val padding: Int = 0,
        val spacingPx: Int = 0,
    ) : ItemSpacing {
        /**
         * Padding and spacing default to 0, so a bare span count prints zeros for both.
         */
        override fun toString(): String = "Flex(spanCount=$spanCount, padding=$padding, spacingPx=$spacingPx)"
    }

    /**
     * Spacing driven by a separator.
     *
     * @param separatorId Optional identifier of the separator.
     */
    data class SeparatedSpacing(
        val separatorId: Int?,
    ) : ItemSpacing {
        /**
         * A null separator prints as "separatorId=null".
         */
        override fun toString(): String = "Separated(separatorId=$separatorId)"
    }
}
