/*
 * Abstract base for DAOs that can be cleared and that expose LiveData looked up by an integer key.
 */
package app.database.dao;

import androidx.lifecycle.LiveData;

public abstract class AbstractObservableDao implements ClearableDao {
  public abstract LiveData observe(int key);

  @Override
  public abstract void clear();
}
