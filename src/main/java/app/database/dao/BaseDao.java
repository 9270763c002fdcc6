package app.database.dao;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Whole-table access of one entity type: observe all rows, add, remove, wipe.
 */
public interface BaseDao<T> {
    void clear();

    void insertAll(List<T> items);

    void delete(T item);

    Flow<List<T>> load();
}
