/*
 * Gives RandomBase a java.util.Random per thread, which each thread creates on its first call.
 */
package random

import java.util.Random

class ThreadLocalRandomSource : RandomBase() {
    class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random? = Random()
    }

    private val threadLocal = RandomThreadLocal()

    override fun getRandom(): Random = threadLocal.get()
}
