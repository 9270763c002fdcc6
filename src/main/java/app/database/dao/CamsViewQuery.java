/*
 * Declares abstract data operations with no bodies: an untyped observe-all Flow, update and insert
 * methods, and an Integer Flow keyed by an int state.
 */
package app.database.dao;

import kotlinx.coroutines.flow.Flow;
import pl.fenrira.core.models.LiveTip;

public abstract class CamsViewQuery {

    public abstract Flow observeAll();

    public abstract void update(Object obj);

    public abstract long insertGetId(Object obj);

    public abstract Flow<Integer> observeValueSum(int state);

    public abstract long insert(LiveTip tip);
}
