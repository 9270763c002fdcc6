/*
 * Declares single and full coroutine fetches plus a Flow of data.
 */
package proposal.navigator;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

public interface DataSource {
    Object fetch(Continuation continuation);

    Object fetchAll(Continuation continuation);

    Flow getData();
}
