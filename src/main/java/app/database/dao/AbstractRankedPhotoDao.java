package app.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Tip ranking rows: replace them, observe the first size of them by rank, wipe them.
 */
public abstract class AbstractRankedPhotoDao {
    public abstract void insertAll(List items);

    public abstract LiveData observeRanked(int size);

    public abstract void clear();
}
