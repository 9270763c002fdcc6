/*
 * Write operations on proposal storage: single, bulk and id-returning inserts, plus delete and
 * clear.
 */
package app.database.dao;

import java.util.List;

public interface ProposalWriter {
	void insert(Object model);

	long insertGetId(Object proposalData);

	void clear();

	void delete(Object proposal);

	void insertAll(List items);
}
