package app.database.dao;

import kotlinx.coroutines.flow.Flow;

/**
 * Adds a Flow-based load to the writer operations.
 */
public interface ProposalDao extends ProposalWriter {
	/**
	 * Returns a Flow that can be subscribed for the ProposalData list
	 */
	Flow load();
}
