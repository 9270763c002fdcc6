/*
 * Abstract contract for batch-inserting suggestion records and observing them as a Flow.
 */
package app.database.dao;

import pl.fenrira.core.models.UserSuggestionData;

public abstract class UserSuggestionDao {
    public abstract void insertSuggestions(UserSuggestionData... userSuggestionDataArr);

    public abstract kotlinx.coroutines.flow.Flow observeSuggestions();
}
