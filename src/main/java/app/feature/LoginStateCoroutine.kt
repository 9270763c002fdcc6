/*
 * Reports whether the given feature result is in its Loading state.
 */
package app.feature

private class LoginStateCoroutine {
    suspend operator fun invoke(state: FeatureResult<*>) : Boolean {
        return state is FeatureResult.Loading
    }
}
