/*
 * Both forms, infix and plain, pass the flag test to BitmaskUtils.hasFlag.
 */
package pl.fenrira.core.extensions

@JvmName("hasFlagInfix")
infix fun Int.hasFlag(flag: Int): Boolean = BitmaskUtils.hasFlag(this, flag)

fun hasFlag(mask: Int, flag: Int): Boolean = BitmaskUtils.hasFlag(mask, flag)
