package pl.fenrira.core.utils

/**
 * Picks background colours for the gifts shown on a profile.
 */
object ColorPicker {

    /**
     * One colour for each of the first [limit] of [total] items, taken from [palette] in a random
     * order; a colour repeats only once the palette is used up. An empty palette gives transparent.
     */
    fun pickColors(palette: List<Int>, limit: Int, total: Int): List<Int> {
        val count = minOf(limit, total).coerceAtLeast(0)
        if (palette.isEmpty()) return List(count) { 0 }
        val shuffled = palette.shuffled()
        return List(count) { shuffled[it % shuffled.size] }
    }
}
