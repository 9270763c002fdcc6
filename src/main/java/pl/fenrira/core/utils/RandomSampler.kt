/*
 * Draws count random items from source. An item cannot recur within the next historySize draws,
 * though it can repeat after that; count 0 gives an empty list.
 */
package pl.fenrira.core.utils

object RandomSampler {

    fun sample(source: List<Any?>, historySize: Int, count: Int): List<Any?> {
        val output = ArrayList<Any?>(count)
        val sampleHistory = ArrayList<Any?>(historySize)

        while (output.size < count) {
            // source must hold more distinct items than historySize, or random() throws once every
            // item is in the history, e.g. two items with historySize 2 on the third draw.
            val valueCandidate = source.filter {
                !sampleHistory.contains(it)
            }.random()

            sampleHistory.apply {
                if (this.size >= historySize) {
                    removeAt(0)
                }
                add(valueCandidate)
            }
            output.add(valueCandidate)
        }

        sampleHistory.clear()

        return output
    }

}
