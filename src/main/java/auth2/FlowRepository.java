/*
 * Exposes a data Flow and a suspending load that receives a one-argument function block.
 */
package auth2;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;

public interface FlowRepository {
    Flow getData();

    Object loadData(Function1 block, Continuation continuation);
}
