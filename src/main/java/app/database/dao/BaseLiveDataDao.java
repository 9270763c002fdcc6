/*
 * Abstract base that adds a LiveData query for observing all records to the ProposalWriter
 * operations.
 */
package app.database.dao;

import androidx.lifecycle.LiveData;

public abstract class BaseLiveDataDao implements ProposalWriter {
    public abstract LiveData observeAll();
}
