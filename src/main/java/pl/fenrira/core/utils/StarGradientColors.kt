package pl.fenrira.core.utils

import android.content.Context
import android.graphics.Color
import pl.fenrira.core.R

/**
 * Utility for loading and retrieving the list of star gradient colors
 */
object StarGradientColors {

    private val excludedResourceIds = listOf<Int>(100)


    /**
     * Static map of gradient array resource IDs to their associated color IDs.
     * This map allows lookup of which gradient group a color ID belongs to,
     * and provides direct access to the corresponding array resource for string retrieval.
     */
    private val gradientColorMap = hashMapOf(
        R.array.StarGradientZero to intArrayOf(-1),
        R.array.StarGradientYellow to intArrayOf(
            43, 15, 44, 86, 96, 25, 54, 91, 95, 201, 205, 209, 210, 227, 228, 233
        ),
        R.array.StarGradientOrange to intArrayOf(
            16, 45, 84, 85, 26, 89, 90, 61, 66, 71, 98, 203, 204, 206, 211, 217, 219, 232, 245
        ),
        R.array.StarGradientViolet to intArrayOf(
            17, 46, 18, 55, 27, 72, 93, 207, 223, 225, 226,
        ),
        R.array.StarGradientBlue to intArrayOf(
            11, 41, 212,
        ),
        R.array.StarGradientNavyBlue to intArrayOf(
            19, 29, 88, 70, 220, 221, 222,
        ),
        R.array.StarGradientOceanBlue to intArrayOf(
            12, 21, 51, 202, 208, 213, 224, 243, 244,
        ),
        R.array.StarGradientGreen to intArrayOf(
            42, 13, 14, 22, 52, 23, 65, 94, 218,
        ),

        R.array.StarGradientGrey to intArrayOf(
            20, 87, 30, 92, 97, 4, 214, 215, 216, 231, 234, 235
        ),
        R.array.StarGradientBlueViolet to intArrayOf(
            56, 58, 62
        ),
        R.array.StarGradientOrangeGreen to intArrayOf(
            24, 53, 63, 64, 69, 229, 230
        ),
        R.array.StarGradientBlueGreenOrange to intArrayOf(
            68, 2, 73, 74, 75
        ),
        R.array.StarGradientRainbow to intArrayOf(
            67, 3
        )
    )


    /**
     * Keyed by color ID, not by gradient group, so IDs in the same group each hold their own copy.
     */
    private val colorCache = hashMapOf<Int, IntArray>()

    /**
     * Loads the full list of gradient star colors from a string array resource
     */
    fun loadColorArray(context: Context, gradientResArrayId: Int): IntArray {
        return context.resources.getStringArray(gradientResArrayId).map {
            // Unparseable entries become 0, which is transparent.
            it.parseColorOrDefault() ?: 0
        }.toIntArray()
    }

    fun getColorsForResource(
        context: Context, colorResId: Int,
        returnReversed: Boolean = false

    ): IntArray? {
        // Excluded IDs return an empty array and are never cached.
        if (excludedResourceIds.contains(colorResId)) return intArrayOf()
        // An empty cached array counts as a miss, so IDs with no group are looked up again on
        // every call.
        if ((colorCache[colorResId] ?: intArrayOf()).isEmpty()) {
            val colors = getStringArrayForGroup(context, colorResId).mapNotNull {
                // With a default of 0, mapNotNull drops nothing; bad strings become 0 rather than
                // being removed.
                it.parseColorOrDefault(0)
            }
            colorCache[colorResId] = colors.toIntArray()
        }

        return if (returnReversed) {
            // Reversing builds a new array, so the cached array keeps its order.
            colorCache[colorResId]?.reversed()?.toIntArray()
        } else {
            colorCache[colorResId]
        }
    }

    fun getColorsWithFallback(
        context: Context,
        colorResId: Int,
        returnReversed: Boolean = false,
        fallbackColorResId: Int? = 11
    ): IntArray? {
        val colorsResult = getColorsForResource(context, colorResId, returnReversed)
        return when {
            // One colour or none cannot form a gradient, so the fallback group is used; a null
            // fallback returns null.
            colorsResult == null || colorsResult.size <= 1 -> {
                return fallbackColorResId?.let { getColorsForResource(context, it, returnReversed) }
            }
            else -> colorsResult
        }
    }

    /**
     * Retrieves the gradient color group containing the specified color ID,
     * then returns the corresponding string array from resources.
     * This enables direct access to the string resources associated with a color's gradient group.
     *
     * @param context Context used to access the resources
     * @param gradientResId The color ID whose gradient group is being looked up
     *
     * @return Array of color strings for the gradient group containing the specified color,
     *         or empty array if no matching gradient group is found
     */
    fun getStringArrayForGroup(context: Context, gradientResId: Int): Array<String> {
        if (excludedResourceIds.contains(gradientResId)) return emptyArray()
        // The first group containing the ID wins; an ID not listed in any group yields an empty
        // array.
        return gradientColorMap.entries.firstOrNull {
            it.value.contains(gradientResId)
        }?.let {
            context.resources.getStringArray(it.key)
        } ?: emptyArray()
    }

    private fun String.parseColorOrDefault(defaultColor: Int? = null): Int? {
        return try {
            Color.parseColor(this)
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
