/*
 * Holds a float buffer sized by the product of the shape dimensions; reshape swaps the shape and
 * keeps the leading values.
 */
package app.tensor

class Tensor(shape: IntArray) {

    private var shape = shape
    val rank: Int
        get() = shape.size
    private var size = shape.size()
    var data: FloatArray = FloatArray(size)
        private set

    fun getDim(i: Int): Int = shape[i]

    fun reshape(shape: IntArray) {
        this.shape = shape
        val nSize: Int = shape.size()
        val fs = FloatArray(nSize)
        // Shape [2,3] to [4] keeps the first 4 of 6 values; growing pads with zeros.
        System.arraycopy(data, 0, fs, 0, Math.min(size, nSize))
        size = nSize
        data = fs
    }

    companion object ShapeMath {
        private fun IntArray.size(): Int {
            if (isEmpty())
                throw UnsupportedOperationException("Empty array can't be reduced.")
            return reduce { el1, el2 -> el1 * el2 }
        }
    }

}
