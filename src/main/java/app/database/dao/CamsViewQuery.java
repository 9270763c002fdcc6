package app.database.dao;

import kotlinx.coroutines.flow.Flow;

/**
 * Flow-based reads of cam views. The Flows are raw types, so element types are left to
 * implementations.
 */
public abstract class CamsViewQuery implements ClearableDao {

    public abstract Flow observeById(int id);

    public abstract Flow observeAll();

}
