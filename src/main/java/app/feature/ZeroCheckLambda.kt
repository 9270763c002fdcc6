/*
 * Returns true only for 0, and any other Int, negatives included, gives false.
 */
package app.feature

class ZeroCheckLambda {
    suspend fun invokeWith(i: Int): Boolean {
        return i == 0
    }
}
