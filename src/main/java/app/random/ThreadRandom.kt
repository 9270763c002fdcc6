/*
 * Backs the random base with the calling thread's ThreadLocalRandom, so draws share no generator
 * or lock.
 */
package app.random

import random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandom : RandomBase() {

    override fun nextInt2(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun getRandom(): Random = ThreadLocalRandom.current()
}
