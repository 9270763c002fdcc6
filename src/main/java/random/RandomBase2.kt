package random

import java.io.Serializable
import platform.PlatformSupport

/**
 * Base class for generating random values.
 */

abstract class RandomBase2 {

    /**
     * Generates an integer random value between 0
     * (inclusive) and [until] (exclusive).
     */
    abstract fun nextInt(until: Int): Int

    /**
     * Generates an integer random value uniformly distributed between [from]
     * (inclusive) and [until] (exclusive).
     */
    open fun nextInt(from: Int, until: Int): Int {
        RandomUtils.checkRangeBounds(from, until)
        val n = until - from

        // n is positive for a normal range; n == Int.MIN_VALUE means until - from overflowed, e.g.
        // from = -2^31, until = 0.
        return if (n > 0 || n == Int.MIN_VALUE) {
            // True only for powers of two, e.g. n = 8: the result is the low 3 random bits plus
            // from.
            if (-n and n == n) {
                val bits = RandomUtils.log2(n)
                nextBits(bits) + from
            } else {
                var v: Int
                do {
                    // The unsigned shift yields a non-negative value from 0 to 2^31 - 1.
                    val bits = nextInt().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                v + from
            }
        } else {
            // The width overflowed Int, so the code draws full-range values until one lands in
            // [from, until).
            var rnd: Int
            do {
                rnd = nextInt()
            } while (rnd !in from until until)
            rnd
        }
    }

    /**
     * Generates [bitCount] random bits in the low bits of the returned integer.
     */
    abstract fun nextBits(bitCount: Int): Int

    /**
     * Generates the next pseudo-random Int number.
     */
    abstract fun nextInt(): Int

    /**
    * Generates the next pseudo-random Float number.
    */
    abstract fun nextFloat(): Float


    /**
     * The default random number generator; delegates to the platform-dependent implementation.
     */
    companion object DefaultRandom : RandomBase2(), Serializable {

        /**
         * Resolved once, on first access of the companion; every call below delegates to this
         * instance.
         */
        private val implementation: RandomBase2 = PlatformSupport.instance.createFallback()

        /**
         * Returns platform-dependent default instance of `RandomBase2`.
         */
        @JvmStatic
        fun getDefault(): RandomBase2 = implementation

        override fun nextBits(bitCount: Int) = getDefault().nextBits(bitCount)
        override fun nextFloat() = getDefault().nextFloat()
        override fun nextInt() = getDefault().nextInt()
        override fun nextInt(until: Int) = getDefault().nextInt(until)
        override fun nextInt(from: Int, until: Int) = getDefault().nextInt(from, until)

        /**
         * Serialization writes a marker object, and readResolve maps it back to the singleton
         * instead of a copy.
         */
        private fun writeReplace(): Any = SerializedDefault

        private object SerializedDefault : Serializable {
            private fun readResolve(): Any = DefaultRandom
        }
    }
}
