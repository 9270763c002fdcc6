/*
 * Abstract DAO base that re-declares the inherited clear() as abstract, so every concrete subclass
 * must implement it.
 */
package app.database.dao;

public abstract class AbstractClearableDao extends BaseLiveDataDao {
	/**
	 * Clears storage
	 */
	@Override
	public abstract void clear();
}
