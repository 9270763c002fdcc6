package app.database.dao;

/**
 * A DAO whose whole table can be wiped.
 */
public interface ClearableDao {
    void clear();
}
