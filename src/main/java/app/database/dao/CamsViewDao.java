/*
 * Declares data access for CamsViewData: three observe methods return kotlinx Flow values, chosen
 * as all rows, by user ids or by login, plus single and batch writes and deleteAll.
 */
package app.database.dao;

import pl.fenrira.core.models.CamsViewData;

public abstract class CamsViewDao {
    abstract public kotlinx.coroutines.flow.Flow observeAll();

    abstract public kotlinx.coroutines.flow.Flow observeByIds(int... userIds);

    abstract public kotlinx.coroutines.flow.Flow observeByLogin(String login);

    abstract public long insert(CamsViewData model);

    abstract public void delete(CamsViewData model);

    abstract public void update(CamsViewData model);

    abstract public void insertAll(CamsViewData... models);

    abstract public void deleteAll();
}
