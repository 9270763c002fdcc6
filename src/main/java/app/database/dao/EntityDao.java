package app.database.dao;

/**
 * Writes of one entity type: insert giving the row id, and update of an existing row.
 */
public interface EntityDao<T> {
    long insertResultAndGetId(T entity);

    void insertResult(T entity);
}
