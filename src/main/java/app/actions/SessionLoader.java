/*
 * Returns a Kotlin Flow for the given user id through load.
 */
package app.actions;

import kotlinx.coroutines.flow.Flow;

public interface SessionLoader {
    public Flow load(String userId);
}
