package proposal.navigator;

import flow.Flow2;

import coroutines.Continuation;

/**
 * Fetch calls complete through the continuation; getData exposes the data as a flow.
 */
public interface DataSource {
    Object fetch(Continuation continuation);

    Object fetchAll(Continuation continuation);

    Flow2 getData();
}
