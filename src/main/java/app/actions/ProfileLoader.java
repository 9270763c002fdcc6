/*
 * Returns a Kotlin Flow for the given user id through load.
 */
package app.actions;

import kotlinx.coroutines.flow.Flow;

public interface ProfileLoader {
    public Flow load(String userId);
}
