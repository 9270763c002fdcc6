/*
 * Redeclares the inherited clear() as abstract, so each concrete subclass must supply its own
 * implementation.
 */
package app.database.dao;

public abstract class AbstractMessageDiffStore extends BaseLiveDataDao {
    @Override
    public abstract void clear();
}
