package random

/** Range checks and bit helpers for the random sources. */
object RandomUtils {
    fun checkRangeBounds(from: Int, until: Int) =
        require(until > from) { "Random range is empty: [$from, $until)." }

    /** Floor of log2 for a positive value; 8 gives 3. */
    fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)

    /** The top [bitCount] bits of [value], moved down to the low bits. */
    fun takeUpperBits(value: Int, bitCount: Int): Int =
        value.ushr(32 - bitCount) and (-bitCount).shr(31)
}
