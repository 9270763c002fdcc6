/*
 * Declares abstract GiftedStar storage operations: insert, update, delete, lookup by int id
 * returning one object, and a LiveData list of all.
 */
package app.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import pl.fenrira.core.models.GiftedStar;

public abstract class GiftedStarDao {

    public abstract void insert(GiftedStar giftedStar);

    public abstract GiftedStar findById(int id);

    public abstract LiveData<List<GiftedStar>> getAll();

    public abstract void delete(GiftedStar giftedStar);

    public abstract void update(GiftedStar giftedStar);

}
