/*
 * Adapts the java.util.Random from getRandom() to RandomBase2. nextInt(from, until) goes through
 * nextInt2, which can be overridden and by default uses RandomBase2's range method.
 */
package random

import java.util.Random

/** A RandomBase2 that draws every value from a java.util.Random. */
abstract class RandomBase : RandomBase2() {
    abstract fun getRandom(): Random

    /**
     * Takes the top bitCount bits of one 32-bit draw, so a bitCount of 3 gives a value from 0 to
     * 7.
     */
    override fun nextBits(bitCount: Int): Int = RandomUtils.takeUpperBits(getRandom().nextInt(), bitCount)

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextInt(until: Int): Int = getRandom().nextInt(until)

    override fun nextInt(from: Int, until: Int): Int = nextInt2(from, until)

    open fun nextInt2(from: Int, until: Int): Int = super.nextInt(from, until)

    override fun nextFloat(): Float = getRandom().nextFloat()
}
