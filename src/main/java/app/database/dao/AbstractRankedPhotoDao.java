package app.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import pl.fenrira.core.models.TipRank;

/**
 * Tip ranking rows: replace them, observe the first size of them by rank, wipe them.
 */
public abstract class AbstractRankedPhotoDao {
    public abstract void insertAll(List items);

    public abstract LiveData<List<TipRank>> observeRanked(int size);

    public abstract void clear();
}
