/*
 * Holds one DecisionStream and returns that same stream from invokeWith.
 */
package app.feature

import app.paging3.DecisionStream

class ConsumeResultLambda(private val decisionStream: DecisionStream<*, *>) {
    suspend fun invokeWith(): DecisionStream<*, *> {
        return decisionStream
    }
}
